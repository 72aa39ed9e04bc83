package util;

/**
 * Class with helper functions to manage strings.
 *
 */
public abstract class StringHelpers {
    /**
     * Function that tells if one string has content.
     *
     * @param   str     String that will be analyzed.
     * @return  boolean saying if the string has a content or not.
     */
    public static boolean isNotEmpty(String str){
        // Null is tested first so equals never runs on null; whitespace-only strings count as
        // content.
        return (str != null && !str.equals("") && str.length() > 0);
    }
}
