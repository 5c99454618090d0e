/*
 * Carries out horizontal scrolling for a StatisticScrollView on the handler's looper thread.
 * Message code 2 follows the OverScroller's current x, code 3 scrolls by the pixel delta in arg1,
 * and code 4 jumps toward the end of the bar list. Whatever the code, scrollX is then clamped
 * between zero and an upper bound derived from the bar count, and a redraw is posted. The view's
 * fields are read directly, so bar sizes and items must be set before messages arrive.
 */
package com.sellarel.cloud.prepregnant.widget;

import android.os.Handler;
import android.os.Message;

class StatisticScrollHandler extends Handler {
    final StatisticScrollView owner;

    StatisticScrollHandler(StatisticScrollView view) {
        this.owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2: {
                this.owner.scrollTo(owner.scroller.getCurrX(), 0);
            }
            break;
            case 3: {
                this.owner.scrollBy(msg.arg1, 0);
            }
            break;
            case 4: {
                if (this.owner.items != null) {
                    // This is the content width past the axis: edge margin plus one 48 dp step per
                    // item (30 dp bar + 18 dp spacing). With 10 items that is 15 + 480 = 495 dp,
                    // in pixels.
                    float scrollX = this.owner.edgeMargin + (this.owner.items.length) * (this.owner.barWidth + owner.barSpacing);
                    // The jump happens only when the content is wider than the plot area. The
                    // clamp below then trims it to the allowed maximum.
                    if (scrollX >= this.owner.getMaxScrollX()) {
                        this.owner.scrollTo((int) (scrollX), 0);
                    }
                }
            }
            break;
            default:
                break;
        }
        if (this.owner.getScrollX() < 0) {
            this.owner.scrollTo(0, 0);
        }
        // getBarStartX already adds scrollX, so subtracting it leaves a fixed offset. Adding one
        // step per bar after the first gives the last bar's left edge in content coordinates.
        float barMaxScrollX = this.owner.getBarStartX()
                + this.owner.edgeMargin - this.owner.getScrollX();
        if (this.owner.items != null && this.owner.items.length > 0) {
            barMaxScrollX = barMaxScrollX
                    + (this.owner.barWidth + owner.barSpacing)
                    * (this.owner.items.length - 1);
        }
        // getMaxScrollX also cancels scrollX and equals the plot width, so scrollX may not pass
        // the last bar's position minus that width.
        if (this.owner.getScrollX() > barMaxScrollX - this.owner.getMaxScrollX()) {
            this.owner.scrollTo((int) (barMaxScrollX - this.owner.getMaxScrollX()), 0);
        }

        this.owner.postInvalidate();
    }
}
