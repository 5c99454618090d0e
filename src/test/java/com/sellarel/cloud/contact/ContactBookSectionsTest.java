package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;

import com.sellarel.cloud.contact.adapter.AdapterListFriend;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact book's order: sections by pinyin initial, cared-for friends first, '#' after Z,
 * friends still waiting for consent last; names within a section by pinyin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactBookSectionsTest {

	static ContactPerson person(int id, String name, boolean care, int state) {
		ContactPerson p = new ContactPerson();
		p.setId(id);
		p.setNickname(name);
		p.setCare(care);
		p.setStateFlag(state);
		return p;
	}

	@Test
	public void sectionsCareFirstThenPinyinThenHashThenPending() {
		AdapterListFriend adapter = new AdapterListFriend(RuntimeEnvironment.getApplication());
		List<ContactPerson> all = new ArrayList<>(Arrays.asList(
				person(1, "张三", true, 2), person(2, "刘备", false, 2), person(3, "李四", false, 2),
				person(4, "阿明", false, 2), person(5, "Bob", false, 2), person(6, "9号", false, 2),
				person(7, "赵六", false, 1)));
		adapter.showContacts(all);

		List<String> keys = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			keys.add(adapter.getIndex().getIndex().keyAt(i));
		}
		assertEquals(Arrays.asList("!", "A", "B", "L", "Z", "[", "\\"), keys);
		// the cared-for friend is also in its letter section; within a section names go by pinyin
		assertEquals("张三", ((ContactPerson) adapter.getChild(0, 0)).getDisplayName());
		assertEquals("李四", ((ContactPerson) adapter.getChild(3, 0)).getDisplayName());
		assertEquals("刘备", ((ContactPerson) adapter.getChild(3, 1)).getDisplayName());
		assertEquals("赵六", ((ContactPerson) adapter.getChild(6, 0)).getDisplayName());
		assertEquals(1, adapter.getChildrenCount(6));
	}
}
