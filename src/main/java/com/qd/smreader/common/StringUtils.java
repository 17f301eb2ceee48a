/*
 * Decodes HTML entities with a regex pass: each match is swapped for its decoded text, and the
 * rest is copied through unchanged.
 */
package com.qd.smreader.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for strings that come from the server.
 */
public class StringUtils {

    /**
     * Group 1 is the name between & and ;. The numeric form accepts hex digits even without x, so
     * "&#1a;" matches, then fails decimal parsing and is kept as written.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[xX]?[0-9a-fA-F]+|[a-zA-Z]+);");

    /**
     * Unescapes the HTML entities in text from the server: the named ones (amp, lt, gt, quot, apos,
     * nbsp) and numeric ones (decimal or hex). Unknown entities stay as they are.
     */
    public static String convert(String text) {
        // null comes back as null, and text with no & comes back as the same string without a
        // regex pass.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value;
            if (name.charAt(0) == '#') {
                boolean hex = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X');
                try {
                    // Example: "&#65;" and "&#x41;" both give "A". A number too large for an int
                    // or outside the code point range throws an IllegalArgumentException
                    // (NumberFormatException is a subclass of it), and the entity then stays as
                    // written.
                    value = new String(Character.toChars(Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10)));
                } catch (IllegalArgumentException e) {
                    value = m.group();
                }
            } else {
                switch (name) {
                    case "amp": value = "&"; break;
                    case "lt": value = "<"; break;
                    case "gt": value = ">"; break;
                    case "quot": value = "\""; break;
                    case "apos": value = "'"; break;
                    case "nbsp": value = "\u00a0"; break;
                    default: value = m.group();
                }
            }
            // quoteReplacement stops a decoded $ or \ from being read as a group reference by
            // appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
