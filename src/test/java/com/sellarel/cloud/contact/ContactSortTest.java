/*
 * Checks the section keys in two ways: ContactIndexer.getInitial on single names, and a laid-out
 * AssortView fed touch events whose listener records each label, its key and the end of the
 * gesture.
 */
package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.LetterSelectListener;
import com.sellarel.cloud.contact.sort.SortMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Section keys: a name's pinyin initial (other characters under '#'), and the letter bar reports
 * the same keys for its symbols.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactSortTest {

	@Test
	public void initialIsThePinyinLetterOrHashForOtherCharacters() {
		assertEquals("Z", ContactIndexer.getInitial("张三"));
		assertEquals("L", ContactIndexer.getInitial("刘备"));
		assertEquals("B", ContactIndexer.getInitial("bob"));
		// '[' and '\\' follow 'Z' in character order and '!' comes before 'A', so plain key order
		// puts cared-for first and '#' and pending after Z.
		assertEquals("[", ContactIndexer.getInitial("9号"));
	}

	@Test
	public void letterBarReportsTheSectionKeysOfItsSymbols() {
		AssortView bar = new AssortView(RuntimeEnvironment.getApplication());
		bar.setMode(SortMode.ALL);
		// Exactly 30 by 300 pixels, so each of the 30 labels is 10 pixels high.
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
		// y 285 is row 28, as 15 was row 1; 295 below is row 29.
		touch(bar, MotionEvent.ACTION_MOVE, 285);
		touch(bar, MotionEvent.ACTION_MOVE, 295);
		// Lifting on the same row adds no label, only end.
		touch(bar, MotionEvent.ACTION_UP, 295);
		assertEquals("☆=! #=[ 〓=\\ end", got.toString());
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x 10 lies inside the 30-pixel width; down and event time share one clock reading.
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
