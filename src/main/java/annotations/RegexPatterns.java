/*
 * Constants tagged TextSyntax("RegExp"), all empty strings; only regexW lacks private, so only it
 * is readable elsewhere in the package.
 */
package annotations;

class RegexPatterns {
    @TextSyntax("RegExp")
    private final static String TEXT = "";
    @TextSyntax("RegExp")
    private final static String WIDTH = "";
    @TextSyntax("RegExp")
    private final static String regexS = "";
    @TextSyntax("RegExp")
    private final static String regexT = "";
    @TextSyntax("RegExp")
    private final static String regexU = "";
    @TextSyntax("RegExp")
    private final static String regexV = "";
    @TextSyntax("RegExp")
    final static String regexW = "";

}
