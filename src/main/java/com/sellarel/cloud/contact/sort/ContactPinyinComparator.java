/*
 * Orders contacts by display name, comparing the two names character by character over their
 * shared length. At the first differing pair, characters that both have pinyin readings are
 * ordered by their first reading, and the scan continues when those readings match. Otherwise the
 * raw char codes decide. If the shared part gives no answer, the shorter name comes first.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactPinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so both arguments must be ContactPerson with non-null display
        // names, or the cast or the length call throws.
        return compareContacts((ContactPerson) o1, (ContactPerson) o2);
    }

    public int compareContacts(ContactPerson o1, ContactPerson o2) {
        String currentStr = o1.getDisplayName();
        String otherStr = o2.getDisplayName();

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
                        // Readings carry pinyin4j's tone digit, so characters with the same sound
                        // but different tones still differ here; ma1 sorts before ma3.
                        if (!currentPinyin.equals(otherPinyin)) {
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
     * Returns the first reading pinyin4j lists, or null when it has none for c.
     */
    private String toPinyin(char c) {
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyin == null ? null : pinyin[0];
    }
}
