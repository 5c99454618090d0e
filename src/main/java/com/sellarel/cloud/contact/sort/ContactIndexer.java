/*
 * Groups contacts under a one-character key taken from the first character of their display name.
 * The key characters match those produced by the index bar's labelToChar.
 */
package com.sellarel.cloud.contact.sort;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactIndexer {

    /**
     * Keys each contact by getInitial of its display name, so every name must be non-empty.
     */
    private KeyExtractor<String, ContactPerson> keyFunction = new KeyExtractor<String, ContactPerson>() {
        @Override
        public String extractKey(ContactPerson contact) {
            return getInitial(contact.getDisplayName());
        }
    };

    /**
     * 联系人索引
     */
    private GroupedIndex<String, ContactPerson> index = new GroupedIndex<String, ContactPerson>(keyFunction);

    /**
     * 优先获取姓名拼音的首写字母，当不存在首字母的时候，获取姓名的第一个字符
     */
    public static String getInitial(String name) {
        String letter = null;

        // charAt(0) requires a non-null, non-empty name. A space, '!' or '\\' stays as its own
        // key. A character with a pinyin reading maps to the upper-cased first letter of that
        // reading, so zhang1 gives 'Z'. a-z and A-Z give the upper-case letter, and anything else
        // gives '['.
        int firstChar = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray((char) firstChar);
        if (firstChar == ' ') {
            letter = String.valueOf(' ');
        } else if (firstChar == '!') {
            letter = String.valueOf('!');
        } else if (firstChar == '\\') {
            letter = String.valueOf('\\');
        } else if (pinyin == null) {
            //将所有英文字符的姓名使用大写字母表示
            if (firstChar >= 97 && firstChar <= 122) {
                firstChar = firstChar - 32;
            }
            if (firstChar >= 65 && firstChar <= 90) {
                // is pure English character
                letter = String.valueOf((char) firstChar);
            } else {
                // is other character
                letter = String.valueOf('[');
            }
        } else {
            // is Chinese
            letter = String.valueOf((char) (pinyin[0].charAt(0) - 32));
        }
        if (letter == null) {
            letter = String.valueOf('[');
        }
        return letter;
    }

    /**
     * Returns the live index, not a copy.
     */
    public GroupedIndex<String, ContactPerson> getIndex() {
        return index;
    }

}
