package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.cloud.contact.adapter.AdapterListFriend;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.LetterSelectListener;
import com.sellarel.cloud.contact.sort.SortMode;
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
 * friends still waiting for consent last; the letter bar reports the same section keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactSortTest {

	static ContactPerson person(int id, String name, boolean care, int state) {
		ContactPerson p = new ContactPerson();
		p.setId(id);
		p.setNickname(name);
		p.setCare(care);
		p.setStateFlag(state);
		return p;
	}

	@Test
	public void initialIsThePinyinLetterOrHashForOtherCharacters() {
		assertEquals("Z", ContactIndexer.getInitial("张三"));
		assertEquals("L", ContactIndexer.getInitial("刘备"));
		assertEquals("B", ContactIndexer.getInitial("bob"));
		assertEquals("[", ContactIndexer.getInitial("9号"));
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

	@Test
	public void letterBarReportsTheSectionKeysOfItsSymbols() {
		AssortView bar = new AssortView(RuntimeEnvironment.getApplication());
		bar.setMode(SortMode.ALL);
		bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 30, 300);
		final StringBuilder got = new StringBuilder();
		bar.setListener(new LetterSelectListener() {
			@Override
			public void onLetterSelected(String letter, int index, char alpha) {
				got.append(letter).append('=').append(alpha).append(' ');
			}

			@Override
			public void onSelectionEnd() {
				got.append("end");
			}
		});
		// 30 labels on 300 px: row 1 is the star (cared-for), row 28 is '#', row 29 the pending mark
		touch(bar, MotionEvent.ACTION_DOWN, 15);
		touch(bar, MotionEvent.ACTION_MOVE, 285);
		touch(bar, MotionEvent.ACTION_MOVE, 295);
		touch(bar, MotionEvent.ACTION_UP, 295);
		assertEquals("☆=! #=[ 〓=\\ end", got.toString());
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
