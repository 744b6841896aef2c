/*
 * Describes what an annotated parameter or method means, with two boolean switches. CLASS
 * retention keeps it in class files but out of runtime reflection.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Documented
public @interface ArgumentDoc {
    @markers.FixedText
    String argValueDoc = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";
    @markers.FixedText
    String thisKeyword = "this";
    @markers.FixedText
    String containerValueDoc = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";
    @markers.FixedText
    String returnValueDoc = "The return value of this method";
    @markers.FixedText
    String thisKeywordAlt = "this";

    boolean allowNull() default false;
    // The defaults reuse the constant texts above, which annotation types make implicitly public,
    // static and final.
    String containerDoc() default containerValueDoc;
    String argDoc() default argValueDoc;
    boolean checkFlag() default false;
}
