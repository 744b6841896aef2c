/*
 * Method marker with optional value text and a requiresAuth switch, defaulting to empty and false,
 * kept only in class files.
 */
package markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
@Documented
public @interface MethodTag {
    String value() default "";
    boolean requiresAuth() default false;
}
