/*
 * Turns HTML-like content into markup made of text elements and raw img tags. Text runs between
 * img tags are escaped and wrapped in a text element that carries an optional color, size and
 * extra attributes, while each img tag is copied unchanged. toRichText builds the opening tag once
 * through textOpenTag, appendTextSize and appendAttributes, then walks the img matches; escapeXml
 * wraps each <, > and & in a CDATA section.
 */
package com.lornevel.stulibrary.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextBuilder {
    private static final String CDATA_LT = "<![CDATA[<]]>";
    private static final String CDATA_GT = "<![CDATA[>]]>";
    private static final String CDATA_AMP = "<![CDATA[&]]>";


    private static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("([<>&])");


    /**
     * Records every match position first, then replaces from left to right in a copy. offset holds
     * how much earlier replacements have lengthened the text, so a match at original index p sits
     * at p + offset. In a<b&c, the & at 3 is replaced at 3 plus the growth from replacing the <.
     */
    public  static String escapeXml(String str) {
        StringBuffer sb = new StringBuffer(str);
        SparseArray<String> positions = new SparseArray<>();
        Matcher m = SPECIAL_CHARS_PATTERN.matcher(str);
        while (m.find()) {
            positions.append(m.start(), m.group());
        }
        int offset = 0;
        for (int i = 0; i < positions.size(); i++) {
            int pos = positions.keyAt(i);
            String cdataContent = positions.get(pos);
            String replacement = FormatUtils.concat("<![CDATA[", cdataContent, "]]>");
            int start = pos + offset;
            int end = start + cdataContent.length();
            sb.replace(start, end, replacement);
            offset += (replacement.length() - cdataContent.length());
        }
        return sb.toString();
    }

    /**
     * A non-empty color gives <text textColor="..." and otherwise just <text ; both end in a space
     * so the next attribute can follow.
     */
    private static String textOpenTag(String color) {
        String result;
        if (!TextUtils.isEmpty(color)) {
            result = "<text textColor=\"" + color + "\" ";
        } else {
            result = "<text ";
        }
        return result;
    }

    private static String appendTextSize(String tag, int textSize) {
        String result = tag;
        // Only positive sizes are written, so the -1 from translate adds nothing.
        if (textSize > 0) {
            result = tag + "textSize = \"" + textSize + "\" ";
        }
        return result;
    }

    /**
     * Each entry is appended as key="value" plus a space, in the map's iteration order, and the
     * tag is closed with >.
     */
    private static String appendAttributes(String tag, Map<String, String> attributes) {
        StringBuilder stringBuilder = new StringBuilder(tag);
        if (attributes != null && attributes.size() > 0) {
            for (Map.Entry<String, String> value : attributes.entrySet()) {
                stringBuilder.append(value.getKey()).append("=\"").append(value.getValue())
                        .append("\" ");
            }
        }
        stringBuilder.append(">");
        return stringBuilder.toString();
    }

    public static String toRichText(String rawContent, String color, int textSize, Map<String, String> attributes) {
        if (rawContent == null) {
            return "";
        }
        // The match is lazy, so an img tag ends at its first >.
        String imgRegExp = "(<img(.*?)>)";
        // Self-closing br tags, including spaced forms such as < br />, are removed before
        // splitting; a plain <br> without a slash stays.
        rawContent = rawContent.replaceAll("(<(\\s*br\\s*)/>)", "");

        Pattern p = Pattern.compile(imgRegExp);
        String rawStr;
        String oldText;
        int start = 0;
        int end = 0;
        StringBuilder richText = new StringBuilder();

        String textOpenTag = textOpenTag(color);
        textOpenTag = appendTextSize(textOpenTag, textSize);
        textOpenTag = appendAttributes(textOpenTag, attributes);

        Matcher matcher = p.matcher(rawContent);

        // Each match appends the preceding text run, escaped and wrapped even when it is empty,
        // then the img tag unchanged; end marks where the next run begins.
        while (matcher.find()) {
            start = matcher.start();
            String text = rawContent.substring(end, start);
            end = matcher.end();
            rawStr = matcher.group();
            oldText = text;

            richText.append(textOpenTag)
                    .append(escapeXml(oldText))
                    .append("</text>")
                    .append(rawStr);

        }

        // end stays 0 only when no img matched, since any match ends past index 0. In that case
        // the whole input becomes one element, so with default styling hi gives <text >hi</text>
        // and an empty input gives <text ></text>. Otherwise hi<img src=x>yo gives <text
        // >hi</text><img src=x><text >yo</text>.
        if (end == 0) {
            richText = richText.append(textOpenTag)
                    .append(escapeXml(rawContent))
                    .append("</text>");
        } else if (end < rawContent.length()) {
            // text after the last image
            richText.append(textOpenTag)
                    .append(escapeXml(rawContent.substring(end)))
                    .append("</text>");
        }

        return richText.toString();
    }

    public static String toRichTextSimple(String rawContent, String color, int textSize) {
        return toRichText(rawContent, color, textSize, null);
    }


    /**
     * Uses default styling: no color, no size and no extra attributes, so the opening tag is just
     * <text >.
     */
    public static String translate(String target) {
        return toRichTextSimple(target,null,-1);
    }
}
