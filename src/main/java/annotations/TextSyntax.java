/*
 * Declares a field annotation that is kept in class files but not visible at run time.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the syntax (such as "RegExp") of the text a field holds. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
@Documented
public @interface TextSyntax {
    /**
     * The syntax name, such as "RegExp"; it has no default, so every use must give one.
     */
    String value();
}
