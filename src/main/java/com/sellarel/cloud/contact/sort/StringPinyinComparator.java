/*
 * Applies the same ordering as ContactPinyinComparator directly to strings. It compares character
 * by character over the common length, using first pinyin readings for differing characters that
 * both have one and raw char codes otherwise. When the common part is equal, the shorter string
 * comes first.
 */
package com.sellarel.cloud.contact.sort;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringPinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be non-null Strings, or the cast or the length call throws.
        return compareStrings((String) o1, (String) o2);
    }

    public int compareStrings(String currentStr, String otherStr) {
        int len = currentStr.length() < otherStr.length() ? currentStr.length() : otherStr.length();
        for (int i = 0; i < len; i++) {
            char current = currentStr.charAt(i);
            char other = otherStr.charAt(i);

            // 4-byte Unicode codepoints
            if (Character.isSupplementaryCodePoint(current)
                    || Character.isSupplementaryCodePoint(other)) {
                ++i;
            }

            // The characters differ
            if (current != other) {
                // If the characters are CJK, see if their pinyin
                // representations differ
                if (!Character.isSupplementaryCodePoint(current)
                        && !Character.isSupplementaryCodePoint(other)) {
                    String currentPinyin = toPinyin(current);
                    String otherPinyin = toPinyin(other);

                    // If we could do a pinyin conversion, compare
                    // represenataions
                    if (currentPinyin != null && otherPinyin != null) {
                        if (!currentPinyin.equals(otherPinyin)) {
                            // For example, 李 (li3) against 张 (zhang1) compares the two readings
                            // and puts 李 first.
                            return currentPinyin.compareTo(otherPinyin);
                        }
                    } else {
                        // No pinyin representation; just return on difference
                        return current - other;
                    }
                } else {
                    return current - other;
                }
            }
        }

        return currentStr.length() - otherStr.length();
    }

    /**
     * Returns the first listed reading, or null when pinyin4j has none for c, as with Latin
     * letters and digits.
     */
    private String toPinyin(char c) {
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyin == null ? null : pinyin[0];
    }
}
