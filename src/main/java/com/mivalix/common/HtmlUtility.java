package com.mivalix.common;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The html utility class.  A collection of common utility methods.
 *
 */
public class HtmlUtility {

    /*
     * The APPLE ICON Text
     */
    private static final String APPLE_TOUCH_ICON_TXT =
        "<link href=\"/_si_/iphone.png\" rel=\"apple-touch-icon\"/>\n";

    /*
     * The FAV ICON url
     */
    private static final String FAV_ICON_LINK_TXT =
        "<LINK REL=\"shortcut icon\" HREF=\"/_si_/favicon.ico\"/>\n"
            + "<LINK REL=\"icon\" HREF=\"/_si_/favicon.ico\" TYPE=\"image/x-icon\"/>\n";

    /**
     * The script format.
     */
    private static final String SCRIPT_TXT = "<script type=\"text/javascript\" src=\"/_w_/%s\"></script>";

    /**
     * The style format.
     */
    private static final String LINK_TXT = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/_w_/%s\"/>";

    /**
     * Private Constructor.
     */
    private HtmlUtility() {
    }

    /**
     * Remove a tag in the html page.
     * 
     * @param aHtml
     *            the html page.
     * @param aTag
     *            the tag to remove.
     * @return the new html page.
     */
    public static String removeTag(String aHtml, String aTag) {
        // The begin marker has no closing ">", so it matches the tag with attributes, e.g. "<div
        // class=x>". It also matches any tag whose name starts with aTag. The end marker must
        // match exactly, including case.
        String aBeginTag = "<" + aTag;
        String aEndTag = "</" + aTag + ">";
        return removeTags(aHtml, aBeginTag, aEndTag);
    }

    /**
     * Remove a tag in the html page.
     * 
     * @param aHtml
     *            the html page.
     * @param aBeginTag
     *            the begin tag.
     * @param aEndTag
     *            the end tag.
     * @return the new html page.
     */
    private static String removeTags(String aHtml, String aBeginTag, String aEndTag) {
        String aNew = "";
        // With no begin marker the input string itself is returned.
        int i = aHtml.indexOf(aBeginTag);
        if (i < 0) {
            return aHtml;
        }
        while (i >= 0) {
            // The end marker is searched from the begin marker onward, so everything from the
            // begin marker through the first end marker after it is dropped. With a nested tag of
            // the same name, the removal stops at the inner close. Example: "a<x>b</x>c" with tag
            // "x" gives "ac".
            int j = aHtml.indexOf(aEndTag, i);
            if (j >= 0) {
                aNew = aNew + aHtml.substring(0, i);
                // Continue on the remainder after the end marker; aNew holds everything kept so
                // far.
                aHtml = aHtml.substring(j + aEndTag.length());
                i = aHtml.indexOf(aBeginTag);
                if (i < 0) {
                    // No further begin marker: keep the tail. Since i is now negative, the loop
                    // ends.
                    aNew = aNew + aHtml;
                }
            } else {
                // Unterminated tag: keep the rest as is.
                aNew = aNew + aHtml;
                break;
            }
        }
        return aNew;
    }

    /**
     * Remove html comments.
     * 
     * @param aHtmlPage
     *            the html page.
     * @return the new html page.
     */
    public static String removeComments(String aHtmlPage) {
        // Comments do not nest; the first "-->" after "<!--" ends the removal.
        return removeTags(aHtmlPage, "<!--", "-->");
    }

    /**
     * Make sure a file path is wrappable.
     * 
     * @param aPath
     *            the file path.
     * @return the new file path.
     */
    public static String addPathWordBreaks(String aPath) {
        // No inserted "<wbr>" contains a later pattern, so no break is added twice. Both a raw
        // backslash and the "&#92;" that convertNoBr writes for one get a break. Example:
        // "a/b.txt" gives "a/<wbr>b.<wbr>txt".
        return aPath.replace("/", "/<wbr>").replace("\\", "\\<wbr>").replace(".", ".<wbr>")
                .replace("&#92;", "&#92;<wbr>");
    }

    /**
     * Url encode function.
     * 
     * @param aString
     *            the string to url encode.
     * @return the resultant string.
     */
    public static String urlEncode(String aString) {
        if (aString == null) {
            return null;
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20". Null in
            // gives null out.
            return URLEncoder.encode(aString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this wrap only keeps the exception
            // unchecked for callers.
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert the string without changing cr.
     * 
     * @param aString
     *            the string to convert.
     * @return the converted string.
     */
    public static String convertNoBr(String aString) {
        if (aString == null) {
            return aString;
        }
        // The ampersand is replaced first. If it came later, the "&" inside "&lt;" and the other
        // entities would itself become "&amp;", so "<" would end up as "&amp;lt;". Single quotes
        // and newlines pass through unchanged.
        return aString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\\", "&#92;");
    }

    /**
     * Convert the given string to a html string.
     * 
     * @param aString
     *            the string to convert.
     * @return the converted string.
     */
    public static String convert(String aString) {
        if (aString == null) {
            return aString;
        }
        // Newlines become "<br>" only after escaping, so the inserted tag is not turned into
        // "&lt;br&gt;". A "\r" before the newline is kept.
        return convertNoBr(aString).replace("\n", "<br>");
    }

    /**
     * Get the style sheet.
     * 
     * @param aFileName
     *            the filename.
     * @return the style sheet tag.
     */
    public static String getStyleSheet(String aFileName) {
        // The name is placed after "/_w_/" as given, with no escaping. It is a format argument, so
        // a "%" in it is not read as a format code.
        return String.format(LINK_TXT, aFileName);
    }

    /**
     * Get the java script tag.
     * 
     * @param aFileName
     *            the file name.
     * @return the java script tag.
     */
    public static String getJavaScript(String aFileName) {
        // As with getStyleSheet, the name goes after "/_w_/" as given.
        return String.format(SCRIPT_TXT, aFileName);
    }

    /**
     * Convert a string.
     * 
     * @param aStr
     *            the string to convert.
     * @return the converted string
     */
    public static String fromHTMLToString(String aStr) {
        // Only the forms listed below are decoded: "&#x" with two uppercase hex digits, plus
        // "&#39;", "&amp;" and "&nbsp;". Forms such as "&#x3c;" or "&#60;" stay as they are.
        // "&amp;" is replaced last, so "&amp;#x41;" becomes "&#x41;" and not "A". Null in gives
        // null out.
        if (aStr == null) {
            return null;
        }
        // @formatter:off
        return aStr.replace("&#x09;", "\t").replace("&#x10;", "\n").replace("&#x20;", "").replace("&#x21;", "!")
                .replace("&#x22;", "\"").replace("&#x23;", "#").replace("&#x24;", "$").replace("&#x25;", "%")
                .replace("&#x26;", "&").replace("&#x27;", "'").replace("&#39;", "'").replace("&#x28;", "(")
                .replace("&#x29;", ")").replace("&#x2A;", "*").replace("&#x2B;", "+").replace("&#x2C;", ",")
                .replace("&#x2D;", "-").replace("&#x2E;", ".").replace("&#x2F;", "/").replace("&#x30;", "0")
                .replace("&#x31;", "1").replace("&#x32;", "2").replace("&#x33;", "3").replace("&#x34;", "4")
                .replace("&#x35;", "5").replace("&#x36;", "6").replace("&#x37;", "7").replace("&#x38;", "8")
                .replace("&#x39;", "9").replace("&#x3A;", ":").replace("&#x3B;", ";").replace("&#x3C;", "<")
                .replace("&#x3D;", "=").replace("&#x3E;", ">").replace("&#x3F;", "?").replace("&#x40;", "@")
                .replace("&#x41;", "A").replace("&#x42;", "B").replace("&#x43;", "C").replace("&#x44;", "D")
                .replace("&#x45;", "E").replace("&#x46;", "F").replace("&#x47;", "G").replace("&#x48;", "H")
                .replace("&#x49;", "I").replace("&#x4A;", "J").replace("&#x4B;", "K").replace("&#x4C;", "L")
                .replace("&#x4D;", "M").replace("&#x4E;", "N").replace("&#x4F;", "O").replace("&#x50;", "P")
                .replace("&#x51;", "Q").replace("&#x52;", "R").replace("&#x53;", "S").replace("&#x54;", "T")
                .replace("&#x55;", "U").replace("&#x56;", "V").replace("&#x57;", "W").replace("&#x58;", "X")
                .replace("&#x59;", "Y").replace("&#x5A;", "Z").replace("&#x5B;", "[").replace("&#x5C;", "\\")
                .replace("&#x5D;", "]").replace("&#x5E;", "^").replace("&#x5F;", "_").replace("&#x60;", "`")
                .replace("&#x61;", "a").replace("&#x62;", "b").replace("&#x63;", "c").replace("&#x64;", "d")
                .replace("&#x65;", "e").replace("&#x66;", "f").replace("&#x67;", "g").replace("&#x68;", "h")
                .replace("&#x69;", "i").replace("&#x6A;", "j").replace("&#x6B;", "k").replace("&#x6C;", "l")
                .replace("&#x6D;", "m").replace("&#x6E;", "n").replace("&#x6F;", "o").replace("&#x70;", "p")
                .replace("&#x71;", "q").replace("&#x72;", "r").replace("&#x73;", "s").replace("&#x74;", "t")
                .replace("&#x75;", "u").replace("&#x76;", "v").replace("&#x77;", "w").replace("&#x78;", "x")
                .replace("&#x79;", "y").replace("&#x7A;", "z").replace("&#x7B;", "{").replace("&#x7C;", "|")
                .replace("&#x7D;", "}").replace("&#x7E;", "~").replace("&#x7F;", "\u007f").replace("&#x80;", "\u20ac")
                .replace("&#x81;", "\u0081").replace("&#x82;", "\u201a").replace("&#x83;", "\u0192")
                .replace("&#x84;", "\u201e").replace("&#x85;", "\u2026").replace("&#x86;", "\u2020")
                .replace("&#x87;", "\u2021").replace("&#x88;", "\u02c6").replace("&#x89;", "\u2030")
                .replace("&#x8A;", "\u0160").replace("&#x8B;", "\u2039").replace("&#x8C;", "\u0152")
                .replace("&#x8D;", "\u008d").replace("&#x8E;", "\u017d").replace("&#x8F;", "\u008f")
                .replace("&#x90;", "\u0090").replace("&#x91;", "\u2018").replace("&#x92;", "\u2019")
                .replace("&#x93;", "\u201c").replace("&#x94;", "\u201d").replace("&#x95;", "\u2022")
                .replace("&#x96;", "\u2013").replace("&#x97;", "\u2014").replace("&#x98;", "\u02dc")
                .replace("&#x99;", "\u2122").replace("&#x9A;", "\u0161").replace("&#x9B;", "\u203a")
                .replace("&#x9C;", "\u0153").replace("&#x9D;", "\u009d").replace("&#x9E;", "\u017e")
                .replace("&#x9F;", "\u0178").replace("&#xA0;", "").replace("&#xA1;", "\u00a1")
                .replace("&#xA2;", "\u00a2").replace("&#xA3;", "\u00a3").replace("&#xA4;", "\u00a4")
                .replace("&#xA5;", "\u00a5").replace("&#xA6;", "\u00a6").replace("&#xA7;", "\u00a7")
                .replace("&#xA8;", "\u00a8").replace("&#xA9;", "\u00a9").replace("&#xAA;", "\u00aa")
                .replace("&#xAB;", "\u00ab").replace("&#xAC;", "\u00ac").replace("&#xAD;", "\u00ad")
                .replace("&#xAE;", "\u00ae").replace("&#xAF;", "\u00af").replace("&#xB0;", "\u00b0")
                .replace("&#xB1;", "\u00b1").replace("&#xB2;", "\u00b2").replace("&#xB3;", "\u00b3")
                .replace("&#xB4;", "\u00b4").replace("&#xB5;", "\u00b5").replace("&#xB6;", "\u00b6")
                .replace("&#xB7;", "\u00b7").replace("&#xB8;", "\u00b8").replace("&#xB9;", "\u00b9")
                .replace("&#xBA;", "\u00ba").replace("&#xBB;", "\u00bb").replace("&#xBC;", "\u00bc")
                .replace("&#xBD;", "\u00bd").replace("&#xBE;", "\u00be").replace("&#xBF;", "\u00bf")
                .replace("&#xC0;", "\u00c0").replace("&#xC1;", "\u00c1").replace("&#xC2;", "\u00c2")
                .replace("&#xC3;", "\u00c3").replace("&#xC4;", "\u00c4").replace("&#xC5;", "\u00c5")
                .replace("&#xC6;", "\u00c6").replace("&#xC7;", "\u00c7").replace("&#xC8;", "\u00c8")
                .replace("&#xC9;", "\u00c9").replace("&#xCA;", "\u00ca").replace("&#xCB;", "\u00cb")
                .replace("&#xCC;", "\u00cc").replace("&#xCD;", "\u00cd").replace("&#xCE;", "\u00ce")
                .replace("&#xCF;", "\u00cf").replace("&#xD0;", "\u00d0").replace("&#xD1;", "\u00d1")
                .replace("&#xD2;", "\u00d2").replace("&#xD3;", "\u00d3").replace("&#xD4;", "\u00d4")
                .replace("&#xD5;", "\u00d5").replace("&#xD6;", "\u00d6").replace("&#xD7;", "\u00d7")
                .replace("&#xD8;", "\u00d8").replace("&#xD9;", "\u00d9").replace("&#xDA;", "\u00da")
                .replace("&#xDB;", "\u00db").replace("&#xDC;", "\u00dc").replace("&#xDD;", "\u00dd")
                .replace("&#xDE;", "\u00de").replace("&#xDF;", "\u00df").replace("&#xE0;", "\u00e0")
                .replace("&#xE1;", "\u00e1").replace("&#xE2;", "\u00e2").replace("&#xE3;", "\u00e3")
                .replace("&#xE4;", "\u00e4").replace("&#xE5;", "\u00e5").replace("&#xE6;", "\u00e6")
                .replace("&#xE7;", "\u00e7").replace("&#xE8;", "\u00e8").replace("&#xE9;", "\u00e9")
                .replace("&#xEA;", "\u00ea").replace("&#xEB;", "\u00eb").replace("&#xEC;", "\u00ec")
                .replace("&#xED;", "\u00ed").replace("&#xEE;", "\u00ee").replace("&#xEF;", "\u00ef")
                .replace("&#xF0;", "\u00f0").replace("&#xF1;", "\u00f1").replace("&#xF2;", "\u00f2")
                .replace("&#xF3;", "\u00f3").replace("&#xF4;", "\u00f4").replace("&#xF5;", "\u00f5")
                .replace("&#xF6;", "\u00f6").replace("&#xF7;", "\u00f7").replace("&#xF8;", "\u00f8")
                .replace("&#xF9;", "\u00f9").replace("&#xFA;", "\u00fa").replace("&#xFB;", "\u00fb")
                .replace("&#xFC;", "\u00fc").replace("&#xFD;", "\u00fd").replace("&#xFE;", "\u00fe")
                .replace("&#xFF;", "\u00ff").replace("&amp;", "&").replace("&nbsp;", " ");
        // @formatter:on
    }

    /**
     * Get the intrinsic meta data.
     * 
     * @return the intrinsic meta data.
     */
    public static String getMeta() {
        // Repeats the no-cache rules of addNoCacheHeader as meta tags for clients that read them
        // from the page. The expiry date lies in the past, so the page is stale at once.
        StringBuilder aBuilder = new StringBuilder();
        aBuilder.append("<META HTTP-EQUIV=\"Content-type\" CONTENT=\"text/html; charset=UTF-8\"/>\n");
        aBuilder.append("<META HTTP-EQUIV=\"X-UA-Compatible\" CONTENT=\"IE=10\"/>\n");
        aBuilder.append("<META HTTP-EQUIV=\"CACHE-CONTROL\" CONTENT=\"NO-CACHE\"/>\n");
        aBuilder.append("<META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\"/>\n");
        aBuilder.append("<META HTTP-EQUIV=\"EXPIRES\" CONTENT=\"Mon, 26 Jul 1997 05:00:00 GMT\"/>\n");
        aBuilder.append("<META NAME=\"AUTHOR\" CONTENT=\"Sampleco\"/>\n");
        aBuilder.append("<META NAME=\"COPYRIGHT\" CONTENT=\"&copy; 2013 Sampleco\"/>\n");
        aBuilder.append(FAV_ICON_LINK_TXT);
        return aBuilder.toString();
    }

    /**
     * Get the meta data for a IPhone.
     * 
     * @return the meta data.
     */
    public static String getMetaIPhone() {
        StringBuilder aBuilder = new StringBuilder();
        aBuilder.append(APPLE_TOUCH_ICON_TXT);
        aBuilder.append("<meta name=\"viewport\" content=\"user-scalable=no\"/>\n");
        // The last tag has no trailing newline, unlike the block from getMeta.
        aBuilder.append("<meta name=\"format-detection\" content=\"telephone=no\"/>");
        return aBuilder.toString();
    }

    /**
     * Get the meta data for a IPad.
     * 
     * @return the meta data.
     */
    public static String getMetaIPad() {
        StringBuilder aBuilder = new StringBuilder();
        aBuilder.append(APPLE_TOUCH_ICON_TXT);
        aBuilder.append("<meta name=\"viewport\" content=\"user-scalable=no\"/>\n");
        // Same content as getMetaIPhone; the extra space before "=" does not change the attribute.
        aBuilder.append("<meta name =\"format-detection\" content=\"telephone=no\"/>");
        return aBuilder.toString();
    }

    /**
     * Get the doc type.
     * 
     * @return the doc type.
     */
    public static String getDocType() {
        return "<!DOCTYPE HTML>";
    }

    /**
     * Add no cache headers to a response.
     * 
     * @param aRequest
     *            the HttpServletRequest
     * @param aResponse
     *            the HttpServletResponse
     */
    public static void addNoCacheHeader(HttpServletRequest aRequest, HttpServletResponse aResponse) {
        // addHeader appends, so a second call sends each header twice instead of replacing it.
        aResponse.addHeader("CACHE-CONTROL", "NO-CACHE, NO-STORE, MUST-REVALIDATE, MAX-AGE=0");
        aResponse.addHeader("EXPIRES", "Mon, 26 Jul 1997 05:00:00 GMT");
        aResponse.addHeader("PRAGMA", "NO-CACHE");
    }

    /**
     * Convert a color to a rgba value.
     * 
     * @param aBackgroundColor
     *            the color to convert.
     * @return the RGBA value.
     */
    public static String toRGBA(Color aBackgroundColor) {
        // A null color yields null.
        if (aBackgroundColor != null) {
            try {
                Integer r = aBackgroundColor.getRed();
                Integer g = aBackgroundColor.getGreen();
                Integer b = aBackgroundColor.getBlue();
                Integer a = aBackgroundColor.getAlpha();
                // Each colour channel is written as an int from 0 to 255 and alpha scaled to 0 to
                // 1, as CSS reads it. Example: Color(255,0,0) gives "rgba(255,0,0,1.0)".
                return "rgba(" + r + "," + g + "," + b + "," + a / 255f + ")";
            } catch (NumberFormatException e) {
                // Do nothing and return null.
            }
        }
        return null;
    }

}
