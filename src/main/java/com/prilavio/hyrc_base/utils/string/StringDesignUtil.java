/*
 * Builds styled text for Android text views by coloring, and sometimes bolding, chosen parts of a
 * string. The SpannableStringBuilder overloads either mark the first occurrence of each keyword in
 * one string or join several strings, pairing keywords or pieces with colors by position in the
 * arrays. The getSpanned overloads wrap text in font tags and pass the markup to Html.fromHtml.
 * The matcherSearchText overloads color every literal match of a keyword, or of each given
 * character.
 */
package com.prilavio.hyrc_base.utils.string;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringDesignUtil {
    /**
     * Colors the range from startIndex up to but not including endIndex. If the range is empty,
     * negative or runs past the end, the text comes back with no span rather than throwing: for
     * "price 12 yuan" with 6 and 8, only "12" is colored.
     */
    public static SpannableStringBuilder getSpannableStringBuilder(String str, int color, int startIndex, int endIndex) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        if (startIndex >= 0 && endIndex > startIndex && endIndex <= str.length()) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
            spannableStringBuilder.setSpan(redSpan, startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    //canot handle null and invalid parms,please aware before use
    public static SpannableStringBuilder getSpannableStringBuilder(String str, String[] keyWord, int[] colorAry) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        if (keyWord != null) {
            for (int i = 0; i < keyWord.length; i++) {
                String key = keyWord[i];
                // Keywords and colors pair by index, so a keyword with no color at its index, an
                // empty keyword or one absent from str is skipped. Only the first occurrence is
                // colored, since indexOf finds just that one: for "price 12 yuan" and "12" the
                // span is 6 to 8.
                if (!TextUtils.isEmpty(key) && str.contains(key) && colorAry != null && colorAry.length > i) {
                    int start = str.indexOf(key);
                    int end = start + key.length();
                    if (end > start && end <= str.length()) {
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(colorAry[i]);
                        spannableStringBuilder.setSpan(redSpan, start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableStringBuilder;
    }

    //canot handle null and invalid parms,please aware before use
    public static SpannableStringBuilder getSpannableStringBuilder(String str, String[] keyWord, int[] colorAry, boolean isBold) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        if (keyWord != null) {
            for (int i = 0; i < keyWord.length; i++) {
                String key = keyWord[i];
                // A keyword with an entry at the same index in colorAry gets that color, and is
                // also bolded when isBold is set.
                if (!TextUtils.isEmpty(key) && str.contains(key) && colorAry != null && colorAry.length > i) {
                    int start = str.indexOf(key);
                    int end = start + key.length();
                    if (end > start && end <= str.length()) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorAry[i]), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (isBold) {
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            // The bold span is exclusive-inclusive, so text later inserted right
                            // at the keyword's end also turns bold, while the color span does not
                            // grow to cover it.
                            spannableStringBuilder.setSpan(styleSpan, start, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }
        return spannableStringBuilder;
    }


    //canot handle null and invalid parms,please aware before use
    public static SpannableStringBuilder getSpannableStringBuilder(String str, String[] keyWord, int color, boolean isBold) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        if (keyWord != null) {
            for (int i = 0; i < keyWord.length; i++) {
                String key = keyWord[i];
                if (!TextUtils.isEmpty(key) && str.contains(key)) {
                    int start = str.indexOf(key);
                    int end = start + key.length();
                    if (end > start && end <= str.length()) {
                        // Here one color serves every keyword. Both branches set the same color
                        // span, so isBold only adds the bold span on top of it.
                        if (isBold) {
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            spannableStringBuilder.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                            spannableStringBuilder.setSpan(redSpan, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                            spannableStringBuilder.setSpan(redSpan, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        return spannableStringBuilder;
    }

    //canot handle null and invalid parms,please aware before use
    public static SpannableStringBuilder getSpannableStringBuilder(String[] str, int[] colorAry) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (str != null) {
            for (int i = 0; i < str.length; i++) {
                // start is read before appending, so each span covers exactly its own piece:
                // {"Total: ", "5"} gives spans 0 to 7 and 7 to 8. Pieces past the end of colorAry
                // are still appended, just left uncolored.
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(str[i]);
                if (colorAry != null && colorAry.length > i) {
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(colorAry[i]);
                    spannableStringBuilder.setSpan(redSpan, start, spannableStringBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableStringBuilder;
    }

    public static Spanned getSpanned(String str, String keyWord, String color) {
        // String.replace swaps every occurrence, not just the first, and color goes into the tag
        // unquoted, so "#FF0000" yields <font color=#FF0000>. Any markup already in str is parsed
        // by fromHtml as well.
        String html = str.replace(keyWord, "<font color=" + color + ">" + keyWord + "</font>");
        return Html.fromHtml(html);
    }

    //canot handle null and invalid parms,please aware before use
    public static Spanned getSpanned(String str, String[] keyWord, String[] color) {
        if (keyWord != null && color != null) {
            for (int i = 0; i < keyWord.length; i++) {
                if (color.length > i) {
                    // Each keyword is replaced in turn on the string as rewritten so far. A
                    // keyword with no color at its index stays plain text.
                    str = str.replace(keyWord[i], "<font color=" + color[i] + ">" + keyWord[i] + "</font>");
                }
            }
        }
        return Html.fromHtml(str);
    }

    /**
     * 利用正则表达式截取字符串中的关键字  高亮显示
     *
     * @param color 　颜色
     * @param str   　字符串
     * @param keyWord      　关键字
     * @return SpannableString
     */
    public static SpannableString matcherSearchText(int color, String str, String keyWord) {
        SpannableString spannableString = new SpannableString(str);
        // keyWord is quoted, so characters such as . or ( match only themselves. Every match is
        // colored, not just the first.
        Pattern p = Pattern.compile(Pattern.quote(keyWord));
        Matcher m = p.matcher(spannableString);
        // find resumes after the previous match, so matches never overlap: in "aaa" the keyword
        // "aa" colors only 0 to 2.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 利用正则表达式截取字符串中的关键字  高亮显示
     *
     * @param color 　颜色
     * @param str   　字符串
     * @param keyWordAry      　关键字数组
     * @return SpannableString
     */
    public static SpannableString matcherSearchText(int color, String str, char[] keyWordAry) {
        // A null array yields null rather than uncolored text, so callers must check the result.
        if (keyWordAry == null) return null;
        SpannableString spannableString = new SpannableString(str);
        // Each character is searched on its own: in "abca" the array {'a','b'} colors positions 0,
        // 3 and 1 with separate one-character spans. A repeated character adds a second span on
        // the same positions.
        for (int i = 0; i < keyWordAry.length; i++) {
            // Each character becomes its own quoted one-character pattern, so . matches only a dot.
            Pattern p = Pattern.compile(Pattern.quote(keyWordAry[i] + ""));
            Matcher m = p.matcher(spannableString);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    //canot handle null and invalid parms,please aware before use
    public static Spanned getSpanned(String[] str, String[] color) {
        StringBuffer stringBuffer = new StringBuffer();
        if (str != null && color != null) {
            for (int i = 0; i < str.length; i++) {
                // Unlike the builder overload that joins pieces, a piece with no color at its
                // index is left out of the result entirely.
                if (color.length > i) {
                    stringBuffer.append("<font color=" + color[i] + ">" + str[i] + "</font>");
                }
            }
        }
        return Html.fromHtml(stringBuffer.toString());
    }
}
