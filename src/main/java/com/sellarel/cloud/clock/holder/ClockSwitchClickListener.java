/*
 * Handles a tap on a clock row's switch. It flips the clock's switch state in place. When the
 * holder was given a ClockUpdater, it passes the clock to addOrUpdateClock and shows any non-empty
 * text sent back as a toast, using the owning holder's context.
 */
package com.sellarel.cloud.clock.holder;

import android.text.TextUtils;
import android.view.View;

import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.controller.ClockUpdater;
import com.sellarel.cloud.clock.controller.TextCallback;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;

class ClockSwitchClickListener implements View.OnClickListener {

	final ClockViewHolder owner;
	final Clock	clock;
	final Object	listener;

	ClockSwitchClickListener(ClockViewHolder owner, Clock clock, Object listener) {
		this.owner = owner;
		this.clock = clock;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {

		Logger.trace("health_clock", "current:" + (clock == null ? "object is null" : clock.toString()));

		// The flip happens on the same Clock object the row was bound with, so the item holds the
		// new state even when no updater is supplied.
		clock.setSwitchState(!clock.isSwitchState());

		if (listener != null && listener instanceof ClockUpdater) {

			((ClockUpdater) listener).addOrUpdateClock(clock, new TextCallback() {

				@Override
				public void onText(String text) {

					if (!TextUtils.isEmpty(text)) {
						ToastUtils.show(owner.context, text);
					}

				}
			});
		}

	}
}
