/*
 * Orders contacts by the lower-cased string PinyinUtils.getInitial returns for each display name.
 * The strings are compared character by character, with lower-case letters ahead of every other
 * character, and the contact id decides when the strings match. Arguments that are not both
 * ContactPerson give -1, as does any exception.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.framework.util.PinyinUtils;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Comparator;
import java.util.Locale;

public class ContactNameComparator<T> implements Comparator<T> {
    @Override
    public int compare(T lhs, T rhs) {
        if (!(lhs instanceof ContactPerson) || !(rhs instanceof ContactPerson)) {
            return -1;
        }

        ContactPerson lhsPerson = (ContactPerson) lhs;
        ContactPerson rhsPerson = (ContactPerson) rhs;
        try {
            String lname = lhsPerson.getDisplayName();
            String rname = rhsPerson.getDisplayName();

            //将其姓名合并到数组中，再做依次比较
            String lname_heap = lname == null ? "" : PinyinUtils.getInitial(lname);
            // A null name is treated as an empty string and never passed to PinyinUtils.
            lname_heap = lname_heap.toLowerCase(Locale.CHINA);

            String rname_heap = rname == null ? "" : PinyinUtils.getInitial(rname);
            rname_heap = rname_heap.toLowerCase(Locale.CHINA);

            int lmax = lname_heap.length() > rname_heap.length() ? lname_heap
                    .length() : rname_heap.length();

            if (lname_heap.length() == 0 || rname_heap.length() == 0) {
                return lname_heap.length() > 0 ? 1 : rname_heap.length() > 0 ? -1 : 0;
            }

            // Walks both strings in step. For example, "ab" against "abc" takes two equal steps to
            // lindex 2, which ends only the left string, so -1 is returned and the shorter string
            // sorts first.
            int lindex = 0;
            while (lindex < lmax) {

                // Both initial strings are non-empty here; an empty one sorts first above.
                char lChar = lname_heap.charAt(lindex);
                char rChar = rname_heap.charAt(lindex);
                //第一次比较字符属性，如果属性类型一致，则直接得到结果
                int result = compareChars(lChar, rChar);
                if (result != 0) {
                    return result;
                }

                lindex++;

                //当单个字符属性一致时，若左操作数长度已到达边界，则左操作数的字符长度要小于右操作数的字符长度，因此认为右操作数比左操作数大。
                if (lindex >= lname_heap.length() && lindex < rname_heap.length()) {
                    return -1;
                }

                //若已到了字符长度的边界，同时左操作数的字符长度要大于右操作数的字符长度，因此认为左操作数比右操作数大。
                if (lindex >= rname_heap.length() && lindex < lname_heap.length()) {
                    return 1;
                }

                //两个操作数同时到达字符长度边界时，按照Id的大小进行排序
                if (lindex >= rname_heap.length() || lindex >= lname_heap.length()) {
                    // Equal initials fall back to id. Equal ids give 0.
                    return lhsPerson.getId() > rhsPerson.getId() ? 1
                            : lhsPerson.getId() < rhsPerson.getId() ? -1 : 0;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception yields -1.
            return -1;
        }

        // Not reached: the loop above always returns.
        return 0;
    }


    /**
     * 比较两个字符，小写字母排在其它字符之前
     */
    private int compareChars(char lChar, char rChar) {
        // Two lower-case letters, or two other characters, are compared by code. In a mixed pair
        // the letter wins, so 'z' sorts before '1'.
        return isLowerAlpha(lChar) ? isLowerAlpha(rChar) ? compareCodes(lChar,
                rChar) : -1 : isLowerAlpha(rChar) ? 1 : compareCodes(lChar, rChar);
    }

    /**
     * True for 'a' through 'z' inclusive, so upper-case letters count as other characters.
     */
    public boolean isLowerAlpha(int c) {
        return c > 'a' - 1 && c < 'z' + 1;
    }

    /**
     * Returns only -1, 0 or 1, never the raw difference.
     */
    public int compareCodes(int lc, int rc) {
        return lc > rc ? 1 : lc < rc ? -1 : 0;
    }
}
