/*
 * A horizontal date stepper with a previous arrow, a center view showing currentTime, and a next
 * arrow. tryPrevious and tryNext first check the limit at the current step's granularity. shiftBy
 * then moves the time, notifies the value listener and then the select listener, and refresh
 * redraws the text and the arrow visibility. minTime and maxTime start unbounded. Subclasses
 * change the center view, text and icons through the protected hooks, which run during
 * construction.
 */
package com.sellarel.cloud.comp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.pregnancy.R;

import java.util.Calendar;
import java.util.Locale;

public class DateSwitchView extends LinearLayout {

    public static final String TAG = DateSwitchView.class.getSimpleName();

    /**
     * step stays null when the one-argument constructor is used, since only readAttributes sets
     * it; canGoBackTo then returns false and shiftBy leaves the time unchanged.
     */
    private DateStep step;
    private float textSize;

    protected String format;

    private View centerView;
    /**
     * 超出边界后，隐藏前后按钮。
     */
    protected boolean hideOnLimit = false;

    /**
     * 当前时间
     */
    private long currentTime;
    /**
     * 最大时间
     */
    private long maxTime;
    /**
     * 最小时间
     */
    private long minTime;

    private ValueChangeListener valueListener;
    private SelectListener selectListener;
    NavigationListener navigationListener;

    /**
     * Package-private so ButtonClickListener can change their visibility after a click.
     */
    ImageView prevButton;
    ImageView nextButton;

    public void setValueListener(ValueChangeListener listener) {
	this.valueListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
	this.selectListener = listener;
    }

    ValueChangeListener getValueListener() {
	return valueListener;
    }

    public DateSwitchView setNavigationListener(NavigationListener navigationListener) {
	this.navigationListener = navigationListener;
	return this;
    }

    public DateSwitchView(Context context) {
	super(context);
	currentTime = System.currentTimeMillis();
	maxTime = Long.MAX_VALUE;
	minTime = Long.MIN_VALUE;

	initLayout();
	refresh();
    }

    public DateSwitchView(Context context, AttributeSet attrs) {
	super(context, attrs);
	currentTime = System.currentTimeMillis();
	maxTime = Long.MAX_VALUE;
	minTime = Long.MIN_VALUE;

	// readAttributes must precede initLayout, which uses textSize in the default center view.
	// refresh must follow initLayout, since it needs the buttons and the center view.
	readAttributes(attrs);
	initLayout();
	refresh();
    }

    private void readAttributes(AttributeSet attrs) {
	TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.switchDate);
	// Values are read by index within switchDate. step falls back to SECOND, textSize to sp_14,
	// and hideOnLimit keeps its current value when absent. An unknown step number makes fromValue
	// throw.
	step = DateStep.fromValue(t.getInt(0, DateStep.SECOND.value));
	textSize = t.getDimension(3, getResources().getDimension(R.dimen.sp_14));
	format = t.getString(4);
	hideOnLimit = t.getBoolean(1, hideOnLimit);
	t.recycle();
    }

    private synchronized void createButtons() {
	// The null checks keep existing buttons, so a second call creates nothing.
	if (prevButton == null) {
	    prevButton = new ImageView(getContext());
	    prevButton.setPadding(5, 5, 5, 5);
	    prevButton.setOnClickListener(new ButtonClickListener(DateSwitchView.this, SwitchDirection.PREV));
	    prevButton.setImageResource(getPrevIconRes());
	}

	if (nextButton == null) {
	    nextButton = new ImageView(getContext());
	    nextButton.setPadding(5, 5, 5, 5);
	    nextButton.setOnClickListener(new ButtonClickListener(DateSwitchView.this, SwitchDirection.NEXT));
	    nextButton.setImageResource(getNextIconRes());
	}
    }

    private void updateButtonVisibility() {
	// Passing false keeps refresh from firing limit callbacks. INVISIBLE, unlike GONE, keeps the
	// arrow's space so the center view does not shift.
	if (canMoveBackward(false) == false && hideOnLimit == true) {
	    prevButton.setVisibility(View.INVISIBLE);
	} else {
	    prevButton.setVisibility(View.VISIBLE);
	}

	if (canMoveForward(false) == false && hideOnLimit == true) {
	    nextButton.setVisibility(View.INVISIBLE);
	} else {
	    nextButton.setVisibility(View.VISIBLE);
	}
    }

    protected int getPrevIconRes() {
	return R.drawable.ic_arrow_left;
    }

    protected int getNextIconRes() {
	return R.drawable.ic_arrow_right;
    }

    protected View createCenterView() {
	LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	TextView textView = new TextView(getContext());
	params.weight = 1;
	textView.setLayoutParams(params);
	textView.setGravity(Gravity.CENTER);
	// Size is in raw pixels, as read from the dimension attribute.
	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	textView.setTextColor(Color.parseColor("#525F79"));
	return textView;
    }

    protected void updateText() {
	// Assumes centerView is a TextView; a subclass that builds another center view must also
	// override this method, as DatePregnancySwitchView does.
	String dateStr = DateUtils.formatDate(getCurrentTime(), format);
	((TextView) centerView).setText(dateStr);
    }

    private void initLayout() {
	setOrientation(HORIZONTAL);
	setGravity(Gravity.CENTER);
	createButtons();
	addView(prevButton);

	View centerView = createCenterView();
	// A null center view is skipped, leaving only the two arrows.
	if (centerView != null) {
	    this.centerView = centerView;
	    addView(this.centerView);
	}

	addView(nextButton);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Height becomes EXACTLY the given size whatever its mode, so a height of at most 120 px is
	// measured as exactly 120 px.
	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    public void refresh() {
	updateText();
	updateButtonVisibility();
    }

    public boolean tryPrevious(boolean allowCallback) {
	boolean result;
	if (canMoveBackward(allowCallback)) {
	    shiftBy(-1);
	    result = true;
	} else {
	    result = false;
	}
	return result;
    }

    protected boolean canMoveBackward(boolean allowCallback) {
	return canGoBackTo(currentTime, allowCallback);
    }

    protected boolean canGoBackTo(long time, boolean allowCallback) {
	boolean result = false;
	if (step != null) {
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(time);
	    Calendar yearCompareCalendar = Calendar.getInstance();
	    yearCompareCalendar.setTimeInMillis(minTime);

	    // Long.MIN_VALUE marks no lower limit, so any move back is allowed.
	    if (minTime == Long.MIN_VALUE) {
		result = true;
	    } else if (step == DateStep.YEAR && calendar.get(Calendar.YEAR) <= yearCompareCalendar.get(Calendar.YEAR)) {
		if (getValueListener() != null && allowCallback) {
		    getValueListener().onLimitReached(LimitEvent.REACH_MINIMUM);
		}
	    } else if (step == DateStep.MONTH && (calendar.get(Calendar.YEAR) < yearCompareCalendar.get(Calendar.YEAR) || (calendar.get(Calendar.YEAR) == yearCompareCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) <= yearCompareCalendar.get(Calendar.MONTH)))) {
		if (getValueListener() != null && allowCallback) {
		    getValueListener().onLimitReached(LimitEvent.REACH_MINIMUM);
		}
	    } else if (step == DateStep.DAY && (calendar.get(Calendar.YEAR) < yearCompareCalendar.get(Calendar.YEAR) || (calendar.get(Calendar.YEAR) == yearCompareCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) < yearCompareCalendar.get(Calendar.MONTH)) || (calendar.get(Calendar.YEAR) == yearCompareCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == yearCompareCalendar.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) <= yearCompareCalendar.get(Calendar.DAY_OF_MONTH)))) {
		if (getValueListener() != null && allowCallback) {
		    getValueListener().onLimitReached(LimitEvent.REACH_MINIMUM);
		}
	    } else {
		result = true;
	    }
	}
	return result;
    }

    protected boolean canMoveForward(boolean allowCallback) {
	return isBelowMaximum(currentTime, allowCallback);
    }

    public boolean isBelowMaximum(long time, boolean allowCallback) {
	boolean result;
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(time);

	Calendar yearCompareCalendar = Calendar.getInstance();
	yearCompareCalendar.setTimeInMillis(maxTime);

	// Mirrors canGoBackTo against maxTime but has no sentinel check: Long.MAX_VALUE is compared as
	// a calendar date far in the future.
	if (step == DateStep.YEAR && calendar.get(Calendar.YEAR) >= yearCompareCalendar.get(Calendar.YEAR)) {
	    if (getValueListener() != null && allowCallback) {
		getValueListener().onLimitReached(LimitEvent.REACH_MAXIMUM);
	    }
	    result = false;
	} else if (step == DateStep.MONTH && (calendar.get(Calendar.YEAR) > yearCompareCalendar.get(Calendar.YEAR) || (calendar.get(Calendar.YEAR) == yearCompareCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) >= yearCompareCalendar.get(Calendar.MONTH)))) {
	    if (valueListener != null && allowCallback) {
		valueListener.onLimitReached(LimitEvent.REACH_MAXIMUM);
	    }
	    result = false;
	} else if (step == DateStep.DAY && (calendar.get(Calendar.YEAR) > yearCompareCalendar.get(Calendar.YEAR) || (calendar.get(Calendar.YEAR) == yearCompareCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) > yearCompareCalendar.get(Calendar.MONTH)) || (calendar.get(Calendar.YEAR) == yearCompareCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == yearCompareCalendar.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) >= yearCompareCalendar.get(Calendar.DAY_OF_MONTH)))) {
	    if (getValueListener() != null && allowCallback) {
		getValueListener().onLimitReached(LimitEvent.REACH_MAXIMUM);
	    }

	    result = false;
	} else if (currentTime >= maxTime) {
	    if (valueListener != null && allowCallback) {
		valueListener.onLimitReached(LimitEvent.REACH_MAXIMUM);
	    }
	    result = false;
	} else {
	    result = true;
	}
	return result;
    }

    public boolean tryNext(boolean allowCallback) {
	boolean result;
	if (canMoveForward(allowCallback)) {
	    shiftBy(1);
	    result = true;
	} else {
	    result = false;
	}
	return result;
    }

    public void shiftBy(int amount) {
	// Calendar.add clamps the day, so one month on from day 31 lands on day 30 of a 30-day month.
	// Only YEAR, MONTH and DAY move the time; other steps leave it unchanged but still notify.
	Calendar calendar = Calendar.getInstance(Locale.CHINA);
	calendar.setTimeInMillis(currentTime);
	if (step != null) switch (step) {
	case YEAR:
	    calendar.add(Calendar.YEAR, amount);
	    break;
	case MONTH:
	    calendar.add(Calendar.MONTH, amount);
	    break;
	case DAY:
	    calendar.add(Calendar.DAY_OF_MONTH, amount);
	    break;
	}
	currentTime = calendar.getTimeInMillis();

	// Listeners run before refresh, so they see the new time while the text still shows the old
	// one.
	if (valueListener != null) {
	    valueListener.onValueChanged(currentTime);
	}

	if (selectListener != null) {
	    selectListener.onSelected(DateSwitchView.this);
	}

	refresh();
    }

    public void setCurrentTime(long currentTime) {
	// No clamping to minTime or maxTime and no listener calls; only the display updates.
	this.currentTime = currentTime;
	refresh();
    }

    public synchronized long getCurrentTime() {
	return currentTime;
    }

    public void setMaxTime(long maxTime) {
	this.maxTime = maxTime;
	refresh();
    }

    public void setMinTime(long minTime) {
	this.minTime = minTime;
	refresh();
    }

}
