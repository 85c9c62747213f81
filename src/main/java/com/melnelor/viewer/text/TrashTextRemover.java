/*
 * Tidies text that was wrapped into short lines and measures text by its non-space characters.
 * removeTrashText and removeTrashTextIntoBuffer run the same four regex passes in the same order,
 * sharing one static matcher field that each pass reassigns. countNonSpaceChar and
 * getOriginalIndex let callers relate positions in cleaned text to the raw content by counting
 * characters that are not whitespace.
 */
package com.melnelor.viewer.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrashTextRemover {
    private static Matcher matcher;
    /**
     * A line break between two characters, the first not whitespace, a period, a comma or a quote,
     * is removed with no space, so "abc\nxyz" becomes "abcxyz" while "end.\nNext" keeps its break.
     */
    private static Pattern trashNewLineCharPattern = Pattern
            .compile("([^\\s\\.,'\"])\\r?\\n[ \\t]*[\\r\\n]*([\\S])");
    /**
     * The same join when spaces or tabs come before the break, except that one space is kept: "abc
     * \nxyz" becomes "abc xyz".
     */
    private static Pattern trashNewLineSpaceCharPattern = Pattern
            .compile("([^\\s\\.,'\"])[ \\t]+\\r?\\n[ \\t]*[\\r\\n]*([\\S])");
    private static Pattern multiSpacePattern = Pattern.compile("[ \\t]+");
    /**
     * The class is the union of \r, \n, space and tab. Runs of three or more of these become
     * "\n\n".
     */
    private static Pattern multiNewLineCharPattern = Pattern.compile("[\\r\\n \\t]{3,}");
    private static Pattern spacePattern = Pattern.compile("[\\s\\r\\n]");
    private static Pattern startWithSpacePattern = Pattern.compile("^[\\s]+");

    public static String removeTrashText(String content) {
        // Spaces and tabs are collapsed first, so the later passes only ever see a single space
        // before a line break.
        TrashTextRemover.matcher = TrashTextRemover.multiSpacePattern.matcher(content);
        content = TrashTextRemover.matcher.replaceAll(" ");
        TrashTextRemover.matcher = TrashTextRemover.trashNewLineCharPattern
                .matcher(content);
        content = TrashTextRemover.matcher.replaceAll("$1$2");
        TrashTextRemover.matcher = TrashTextRemover.trashNewLineSpaceCharPattern
                .matcher(content);
        content = TrashTextRemover.matcher.replaceAll("$1 $2");
        TrashTextRemover.matcher = TrashTextRemover.multiNewLineCharPattern.matcher(content);
        // Runs last, after the joins, so a paragraph gap such as ".\n \n" (three characters)
        // becomes ".\n\n"; a bare "\n\n" is left alone.
        content = TrashTextRemover.matcher.replaceAll("\n\n");
        return content;
    }

    public static StringBuffer removeTrashTextIntoBuffer(String content) {
        TrashTextRemover.matcher = TrashTextRemover.multiSpacePattern.matcher(content);

        StringBuffer sb = new StringBuffer();
        while (TrashTextRemover.matcher.find()) {
            TrashTextRemover.matcher.appendReplacement(sb, " ");
        }
        TrashTextRemover.matcher.appendTail(sb);

        TrashTextRemover.matcher = TrashTextRemover.trashNewLineCharPattern.matcher(sb);

        // Each pass reads the previous buffer through its matcher, so its output goes into a fresh
        // buffer rather than the one being matched.
        sb = new StringBuffer();
        while (TrashTextRemover.matcher.find()) {
            TrashTextRemover.matcher.appendReplacement(sb, "$1$2");
        }
        TrashTextRemover.matcher.appendTail(sb);

        TrashTextRemover.matcher = TrashTextRemover.trashNewLineSpaceCharPattern.matcher(sb);

        sb = new StringBuffer();
        while (TrashTextRemover.matcher.find()) {
            TrashTextRemover.matcher.appendReplacement(sb, "$1 $2");
        }
        TrashTextRemover.matcher.appendTail(sb);

        TrashTextRemover.matcher = TrashTextRemover.multiNewLineCharPattern.matcher(sb);

        sb = new StringBuffer();
        while (TrashTextRemover.matcher.find()) {
            TrashTextRemover.matcher.appendReplacement(sb, "\n\n");
        }
        TrashTextRemover.matcher.appendTail(sb);
        return sb;
    }

    /**
     * Counts the non-space characters of filteredText as N, then walks content backwards until N
     * such characters are seen and returns how many characters it walked, so content.length()
     * minus the result is where that tail starts. For content "ab c\nd" and filteredText "c d", N
     * is 2, the walk passes d, the newline and c, and it returns 3; index 6 - 3 = 3 is the c.
     */
    public static int getOriginalIndex(String content, String filteredText) {
        int index = 0;
        filteredText = TrashTextRemover.spacePattern.matcher(filteredText).replaceAll("");
        int desiredCharCount = filteredText.length();
        int charCount = 0;
        for (int i = content.length() - 1; i >= 0; --i) {
            char ch = content.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r') {
                ++charCount;
            }
            ++index;
            if (desiredCharCount <= charCount) {
                break;
            }
        }
        // If content holds fewer than N such characters, the whole length is returned.
        return index;
    }

    /**
     * Counts chars other than space, tab, CR, LF and form feed. "a b\n" gives 2.
     */
    public static int countNonSpaceChar(String s) {
        int length = s.length();
        char c;
        for (int i = length - 1; i >= 0; --i) {
            c = s.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f') {
                --length;
            }
        }
        return length;
    }

    public static String removeStartsWhiteSpaceChar(String data) {
        // Without MULTILINE, ^ matches only at the start of the input, so only the leading run is
        // removed.
        return TrashTextRemover.startWithSpacePattern.matcher(data).replaceAll("");
    }
}
