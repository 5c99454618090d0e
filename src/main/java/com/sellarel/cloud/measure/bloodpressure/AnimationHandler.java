/*
 * Handles timer messages for the blood pressure measure fragment. Values 0 to 2 switch the help
 * image, 3 slides the indicator toward the guide view and 5 calls moveIndicator; any other value
 * does nothing.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.mcloud.R;

class AnimationHandler extends Handler {
final BloodPressureMeasureFragment fragment;
AnimationHandler(BloodPressureMeasureFragment bloodPressureMeasureFragment) {
	super();
	fragment=bloodPressureMeasureFragment;
}

@Override
public void handleMessage(Message msg) {
	super.handleMessage(msg);
	switch (msg.what) {
	case 0:
		fragment.stateImage.setImageResource(R.drawable.help_bloodpressure_1);
		break;
	case 1:
		fragment.stateImage.setImageResource(R.drawable.help_bloodpressure_2);
		break;
	case 2:
		fragment.stateImage.setImageResource(R.drawable.help_bloodpressure_3);
		break;
	case 3: // 将指示灯移动到引导视图处
		// Stops any running indicator animation before a new slide starts.
		fragment.indicatorImage.clearAnimation();
		// Uses layout positions when the guide's left edge is nonzero. The offset is guide left
		// minus indicator right plus half the anchor width, e.g. 300 - 100 + 40/2 = 220.
		if(fragment.guideView.getLeft()!=0){	
			ImageAnimator.slideRight((ImageView) fragment.indicatorImage,
					(fragment.guideView.getLeft() - fragment.indicatorImage.getRight() + fragment.anchorView
							.getWidth() / 2));
		}else{
			// Otherwise falls back to on-screen x coordinates, and skips the slide when the
			// guide's screen x is also 0.
			int[] imgLocation=new int[2];
			int[] guideLocaton=new int[2];
			fragment.indicatorImage.getLocationOnScreen(imgLocation);
			fragment.guideView.getLocationOnScreen(guideLocaton);
			if(guideLocaton[0]==0){
				break;
			}
			ImageAnimator.slideRight((ImageView) fragment.indicatorImage,
					(guideLocaton[0] - imgLocation[0] + fragment.anchorView.getWidth() / 2));
		}
		break;
	case 5:
		fragment.moveIndicator(fragment.guideView);
		break;
	}
}
}
