/*
 * Handles a press on one arrow of a DateSwitchView: it asks the view to step back or forward, then
 * sets that arrow's visibility, then tells the navigation listener.
 */
package com.sellarel.cloud.comp.widget;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final DateSwitchView view;
	private SwitchDirection direction;

	ButtonClickListener(DateSwitchView view, SwitchDirection dir) {
		this.view = view;
		this.direction = dir;
	}

	@Override
	public void onClick(View v) {
		switch (this.direction) {
		case PREV:
			// Press on Left Button.
			boolean canNavigate = this.view.tryPrevious(true);
			// Keeps the arrow shown unless the move failed while hideOnLimit is set.
			if (canNavigate || OnLimitCauseHide(this.view)) {
				view.prevButton.setVisibility(View.VISIBLE);
			} else {
				view.prevButton.setVisibility(View.INVISIBLE);
			}

			// The navigation listener is called whether or not the move happened.
			if (view.navigationListener != null) {
				view.navigationListener.onPrevious();
			}
			break;
		case NEXT:
			// Press on Right Button.
			boolean canGoNext = this.view.tryNext(true);
			if (canGoNext || OnLimitCauseHide(this.view)) {
				view.nextButton.setVisibility(View.VISIBLE);
			} else {
				view.nextButton.setVisibility(View.INVISIBLE);
			}

			if (view.navigationListener != null) {
				view.navigationListener.onNext();
			}
			break;
		}
	}

	private boolean OnLimitCauseHide(DateSwitchView switchView) {
		return !switchView.hideOnLimit;
	}

}
