package com.lanmetra.util;

/**
 * Cleans XML fragments before they are parsed on their own.
 */
public class MarkupUtils {

    /**
     * Trims the markup and drops a leading XML declaration unless keepDeclaration is set. Null
     * stays null.
     */
    public static String normalize(String markup, boolean keepDeclaration) {
        if (markup == null) return null;
        String result = markup.trim();
        if (!keepDeclaration && result.startsWith("<?xml")) {
            int end = result.indexOf("?>");
            result = end >= 0 ? result.substring(end + 2).trim() : result;
        }
        return result;
    }
}
