/*
 * Starts the repeat chooser with a weekday mask in its extra, ticks the first list row, confirms
 * through onClick with a view carrying the confirm button's id, and reads the result the activity
 * set. With bit 0 for Sunday, 62 sets bits 1 to 5, and ticking row 0 adds bit 0, which gives 63.
 */
package com.sellarel.cloud.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The repeat chooser as the clock editor opens it (extra "repeatition", request 4): ticking a
 * weekday and confirming hands the new weekday mask back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockRepeatChooserTest {

	@Test
	public void tickingSundayOnAWorkdayClockHandsBackTheNewMask() {
		Intent intent = new Intent().putExtra("repeatition", 62);
		ActivityController<ActivityClockRepeatChooser> controller = Robolectric
				.buildActivity(ActivityClockRepeatChooser.class, intent).setup();
		ActivityClockRepeatChooser chooser = controller.get();
		ListView list = (ListView) chooser.findViewById(R.id.clock_repetition_list);
		// There is one row per weekday.
		assertEquals(7, list.getAdapter().getCount());

		// The null view at position 0 is passed to the list's item click listener, and it ticks
		// the row for bit value 1.
		list.performItemClick(null, 0, 0);
		// Idling the main looper runs anything the click posted before the confirm is handled.
		shadowOf(Looper.getMainLooper()).idle();
		// A plain view given the right action bar button's id is enough for onClick to hand the
		// mask back, so the action bar does not need to be inflated.
		View confirm = new View(chooser);
		confirm.setId(R.id.id_sugar_actionbar_button_right);
		chooser.onClick(confirm);

		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals(63, shadowOf(chooser).getResultIntent().getIntExtra("repeatition", 0));
	}
}
