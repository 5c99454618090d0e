/*
 * Draws an app-bar header: a white background, a gradient area whose lower edge curves down to the
 * middle, and a thin line under the view with id lactate that fades in as the header collapses.
 * Once attached under an AppBarLayout, it registers a listener that stores each vertical offset.
 * The listener moves children by their collapse mode and fades, rotates or shifts descendants
 * tagged "alpha", "rotate" or "scroll", then redraws. Window insets are kept in lastInsets; they
 * push children below the status bar and place the status bar scrim. A scrim alpha, set at once or
 * animated by setExpanded, decides whether draw paints the two scrims.
 */
package com.sellarel.cloud.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.sellarel.component.coordinate.ValueAnimatorCompat;
import com.sellarel.component.coordinate.AnimatorFactory;
import com.sellarel.component.coordinate.AnimatorUpdateListener;
import com.sellarel.component.coordinate.AppBarLayout;
import android.support.design.widget.CollapsingTextHelper;
import com.sellarel.component.coordinate.AnimationUtils;
import com.sellarel.component.coordinate.OnOffsetChangedListener;
import com.sellarel.component.coordinate.ThemeUtils;
import android.support.v4.widget.ViewGroupUtils;
import com.sellarel.component.coordinate.ViewOffsetHelper;
import com.sellarel.pregnancy.R;

/**
 * 首页用的可停靠的布局
 */
public class HomeCollapsingLayout extends FrameLayout {

	/**
	 * Reused by onLayout to hold the title target's bounds, measured in this layout's coordinates.
	 */
	private final Rect targetRect = new Rect();
	/**
	 * Width in pixels of the indicator strip: 1.5dp, so 4.5px at a density of 3.
	 */
	private final float lineWidth = TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
    /**
     * The indicator strip starts this far (10dp) above the bottom of the indicator view.
     */
    private final float indicatorBottomGap = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
    private final Paint indicatorPaint;
    private final Paint backgroundPaint;

    /**
     * 20dp in pixels. draw subtracts it from the scroll range, and updateChildViews adds it to the
     * offset before dividing by the range.
     */
    private int collapsedOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());

    /**
     * How far the clip path's side edges stop above the bottom; the curve then dips to meet the
     * bottom at half the width.
     */
    private float curveHeight = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

    /**
     * Margins that inset the expanded text bounds set in onLayout.
     */
    private int startMargin;
	private int topMargin;
	private int endMargin;
	private int bottomMargin;

    /**
     * Set to false by the offset listener when the offset reaches the whole expand range, and to
     * true otherwise.
     */
    boolean titleEnabled = true;
    private View targetView;
    /**
     * Recomputed in each onLayout while collapsing is enabled; it decides whether draw asks the
     * text helper to paint.
     */
    private boolean targetVisible;

	/**
	 * Starts false; while false, onLayout and the offset listener skip all text helper work.
	 */
	private boolean collapsingEnabled;
    /**
     * Gets onResume each time an offset change leaves the header fully collapsed.
     */
    Refreshable listener;

    final CollapsingTextHelper collapsingHelper;

    /**
     * Built on first use from the size at that moment, then reused by every later draw.
     */
    private Path clipPath;

	private Drawable contentScrim;
	private Drawable statusBarScrim;
	/**
	 * Alpha from 0 to 255; at 0 neither scrim is painted.
	 */
	private int scrimAlpha;

	private boolean refreshPending = true;
	/**
	 * Starts false, so a first setExpanded(false) does nothing.
	 */
	private boolean expanded;
	private ValueAnimatorCompat scrimAnimator;

	private OnOffsetChangedListener offsetListener;

	/**
	 * Last offset from the AppBarLayout. Pin and scroll offsets use its negation, and draw uses
	 * its absolute value.
	 */
	int verticalOffset;

	public HomeCollapsingLayout(Context context) {
		this(context, null);
	}

	public HomeCollapsingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    /**
     * Created lazily by getGradientPaint, because its shader needs this view's size.
     */
    private Paint gradientPaint;

    public HomeCollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

        ThemeUtils.checkTheme(context);

        /**
         * 初始化指示线条的paint
         */
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setColor(Color.parseColor("#fadcd9"));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

		collapsingHelper = new CollapsingTextHelper(this);
		collapsingHelper.setTextSizeInterpolator(AnimationUtils.TEXT_INTERPOLATOR);

		// ViewGroups skip their own drawing by default; without this call, draw would not paint
		// the background, gradient and indicator.
		setWillNotDraw(false);

        // Routes inset dispatches to applyWindowInsets, which stores them and consumes them.
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return applyWindowInsets(insets);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // The offset listener and minimum-height change apply only when the direct parent is an
        // AppBarLayout.
        if (parent instanceof AppBarLayout) {
            // The listener is created once and reused when the view is re-attached.
            if (offsetListener == null) {
                offsetListener = new CollapsingOffsetListener(this);
            }
            final AppBarLayout appBar = (AppBarLayout) parent;
            appBar.setAutoMinimumHeight(false);
            // Add an offset change listener to the AppBarLayout
            appBar.addOnOffsetChangedListener(offsetListener);
        }

        // We're attached, so lets request an inset dispatch
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        final ViewParent parent = getParent();

        // Runs before super so the listener is removed from the same parent it was added to.
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }

        super.onDetachedFromWindow();
    }

    WindowInsetsCompat lastInsets;

    /**
     * Compares by reference, so only a new insets object sets lastInsets and requests a layout.
     * The insets are consumed either way, so no child receives them.
     */
    private WindowInsetsCompat applyWindowInsets(final WindowInsetsCompat insets) {
        if (lastInsets != insets) {
            lastInsets = insets;
            requestLayout();
        }

        // Return the insets, but have all the inset consumed since we don't pass it
        // down our view tree.
        return insets.consumeSystemWindowInsets();
    }


    /**
     * Uses getBottom, the bottom in the parent's coordinates, so it matches the height when the
     * top is 0. Example: width 1080, bottom 600, curveHeight 45 goes from (0,0) down to (0,555),
     * curves to (540,600), then to (1080,555), and up to (1080,0). Filling closes the shape along
     * the top.
     */
    private Path getClipPath() {
        if (clipPath == null) {
            clipPath = new Path();
            clipPath.moveTo(0, 0);
            clipPath.lineTo(0, getBottom() - curveHeight);
            // getWidth() / 4 is integer division, so control points are rounded down to whole
            // pixels.
            clipPath.quadTo(getWidth() / 4, getBottom(), getWidth() / 2, getBottom());
            clipPath.quadTo(3 * getWidth() / 4, getBottom(), getWidth(), getBottom() - curveHeight);
            clipPath.lineTo(getWidth(), 0);
        }
        return clipPath;
    }

    private Paint getGradientPaint() {
        if (gradientPaint == null) {
            gradientPaint = new Paint();
            gradientPaint.setAntiAlias(true);
            gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The gradient runs diagonally from the top-left corner to the bottom-right and clamps
            // outside that span.
            Shader shader = new LinearGradient(0.0F, getTop(), getWidth(), getBottom(),
                    new int[]{Color.parseColor("#fea7a1"), Color.parseColor("#f77c93")},
                    new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
            gradientPaint.setShader(shader);
        }
        return gradientPaint;
    }


    @Override
    public void draw(Canvas canvas) {
        // The white fill first leaves white wherever the curved gradient does not reach, including
        // below the curve.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        canvas.drawPath(getClipPath(), getGradientPaint());
        int topInset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
        // Example: height 600, minimum height 300 and top inset 60 give a scrollRange of 240.
        final int scrollRange = getHeight() - ViewCompat.getMinimumHeight(this) - topInset;
        float indicatorCollapsedOffset = collapsedOffset;

        // Continuing the example with collapsedOffset 60, the divisor is 180. An offset of -90
        // gives 0.5, and -180 or beyond is clamped to 1.
        float fraction = Math.abs(((float)verticalOffset) / (scrollRange - indicatorCollapsedOffset));
        fraction = Math.max(0F,Math.min(1.0F,fraction));

        // Looked up once and cached; the search repeats on each draw until the view is found.
        if(indicatorView == null){
            indicatorView = findViewById(R.id.lactate);
        }

        if (indicatorView != null) {
            // The line's x is the indicator's left margin plus half its width, which is its center
            // when its left edge equals that margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
            int center = indicatorView.getWidth() / 2;
            float left = layoutParams.leftMargin + center;
            canvas.save();
            canvas.clipPath(getClipPath());
            canvas.clipRect(left - lineWidth / 2, indicatorView.getBottom() - indicatorBottomGap,
                    left + lineWidth / 2, getHeight(), Region.Op.INTERSECT);
            // Example: a fraction of 0.5 gives alpha (int) 127.5, which is 127.
            indicatorPaint.setAlpha((int) (255 * fraction));
            canvas.restore();


            // Fills a strip lineWidth wide with white. The strip runs from indicatorBottomGap
            // above the indicator's bottom down to this layout's bottom, and it is cut to the
            // curved shape. The indicator line is then drawn over it at the current alpha.
            canvas.save();
            canvas.clipPath(getClipPath());
            canvas.clipRect(left -lineWidth / 2,indicatorView.getBottom() - indicatorBottomGap,left + lineWidth / 2,getHeight(), Region.Op.INTERSECT);
            canvas.drawColor(Color.WHITE);
            canvas.drawPaint(indicatorPaint);
            canvas.restore();

        }

        // Children are drawn after the custom background, gradient and indicator, so they sit on
        // top of them.
        super.draw(canvas);

        // The content scrim is also drawn before each child in drawChild. Here it is drawn once
        // more over all children.
        if (contentScrim != null && scrimAlpha > 0) {
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
        }
        // Let the collapsing text helper draw its text
        if (collapsingEnabled && targetVisible) {
            collapsingHelper.draw(canvas);
        }

        // Now draw the status bar scrim
        if (statusBarScrim != null && scrimAlpha > 0) {
            final int insetTop = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
            if (insetTop > 0) {
                // The bounds move down by -verticalOffset so the scrim tracks the status bar as
                // the layout scrolls. Example: inset 60 and offset -100 give a top of 100 and a
                // bottom of 160.
                statusBarScrim.setBounds(0, -verticalOffset, getWidth(), insetTop - verticalOffset);
                statusBarScrim.mutate().setAlpha(scrimAlpha);
                statusBarScrim.draw(canvas);
            }
        }
    }

    @Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Paints the scrim under each child as that child is drawn.
        if(contentScrim!=null && scrimAlpha > 0){
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
        }

		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Keeps the content scrim covering the whole view after each size change.
		if (contentScrim != null) {
			contentScrim.setBounds(0, 0, w, h);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (collapsingEnabled && targetView != null) {
			// 更新 CollapsingHeader是否可见
			targetVisible = ViewCompat.isAttachedToWindow(targetView)
					&& targetView.getVisibility() == VISIBLE;

			if (targetVisible) {
				// Converts the target's rectangle from its own coordinates into this layout's
				// coordinates.
				ViewGroupUtils.getDescendantRect(this, targetView, targetRect);
				// The collapsed box keeps the target's width and height and is bottom-aligned to
				// b, the bottom edge in the parent's coordinates.
				collapsingHelper.setCollapsedBounds(
						targetRect.left,
						b - targetRect.height() - 0, // 修正margin的bottom处
						targetRect.right,
						b - 0);


				// In RTL, the start and end margins swap sides in the expanded bounds.
				final boolean isRtl =
						ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

				// Set the expanded bounds depending on the positioning parent Gravity
				if (isRtl) {
					collapsingHelper.setExpandedBounds(endMargin, targetRect.bottom + topMargin,
							r - l - startMargin,
							b - t - bottomMargin);
				} else {
					collapsingHelper.setExpandedBounds(startMargin, targetRect.bottom + topMargin,
							r - l - endMargin,
							b - t - bottomMargin);
				}
				// The helper needs recalculate after its bounds change before its next draw.
				collapsingHelper.recalculate();
			}
		}

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			// A child that does not fit system windows and starts inside the top inset is pushed
			// down by the inset. Example: inset 60 and child top 0 give a top of 60.
			if (lastInsets != null && !ViewCompat.getFitsSystemWindows(child)) {
				final int top = lastInsets.getSystemWindowInsetTop();
				if (child.getTop() < top) {
					// If the child isn't set to fit system windows but is drawing within the inset
					// offset it down
					ViewCompat.offsetTopAndBottom(child, top);
				}
			}

			// Records the child's laid-out position, so later offsets from the listener are
			// relative to it.
			getOffsetHelper(child).onViewLayout();
		}
        // The minimum height is reset to 100dp on every layout; the offset listener reads it to
        // compute the expand range.
        int px = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 100, getResources().getDisplayMetrics());
        setMinimumHeight(px);
	}

	public WindowInsetsCompat getLastInsets() {
		return lastInsets;
	}

	/**
	 * Keeps one helper per view in the view's tag under R.id.offset_helper, so its recorded
	 * position survives across calls.
	 */
	private static ViewOffsetHelper getOffsetHelper(View view) {
		ViewOffsetHelper offsetHelper = (ViewOffsetHelper) view.getTag(R.id.offset_helper);
		if (offsetHelper == null) {
			offsetHelper = new ViewOffsetHelper(view);
			view.setTag(R.id.offset_helper, offsetHelper);
		}
		return offsetHelper;
	}
	
	/**
	 * 通过这个方法来控制toolbar的折叠或者打开
	 *
	 * @param expanded
	 */

	public void setExpanded(boolean expanded) {
		// Animates only after the first layout and outside the layout editor; otherwise the alpha
		// jumps.
		setExpanded(expanded, ViewCompat.isLaidOut(this) && !isInEditMode());
	}

	public void setExpanded(boolean expanded, boolean animate) {
		// Does nothing when the state is unchanged. Expanded maps to a scrim alpha of 255 and
		// collapsed maps to 0.
		if (this.expanded != expanded) {
            if (animate) {
                animateScrimTo(expanded ? 0xFF : 0);
            } else {
                setScrimAlpha(expanded ? 0xFF : 0);
            }
			this.expanded = expanded;
		}
	}

	/**
	 * The animator is created once with a 600 ms duration. Its interpolator is picked from the
	 * direction of the first animation and then kept.
	 */
	private void animateScrimTo(int alpha) {
		if (scrimAnimator == null) {
			scrimAnimator = AnimatorFactory.createAnimator();
			scrimAnimator.setDuration(600);
			scrimAnimator.setInterpolator(
					alpha > scrimAlpha ? AnimationUtils.SHOW_INTERPOLATOR : AnimationUtils.HIDE_INTERPOLATOR
			);
			scrimAnimator.setUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimatorCompat animator) {
					setScrimAlpha(animator.getAnimatedIntValue());
				}
			});
		} else if (scrimAnimator.isRunning()) {
			// A running animation is cancelled so the new one starts from the current scrimAlpha.
			scrimAnimator.cancel();
		}
		scrimAnimator.setIntValues(scrimAlpha, alpha);
		scrimAnimator.start();
	}

	final void setScrimAlpha(int alpha) {
		// Invalidates only on a real change, so repeated equal values do not cause redraws.
		if (alpha != scrimAlpha) {
			final Drawable contentDrawable = contentScrim;
			scrimAlpha = alpha;
            ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Passes this view's drawable state to each stateful scrim and invalidates once if either
		// one changed.
		final int[] state = getDrawableState();
		boolean changed = false;

		Drawable d = statusBarScrim;
		if (d != null && d.isStateful()) {
			changed |= d.setState(state);
		}
		d = contentScrim;
		if (d != null && d.isStateful()) {
			changed |= d.setState(state);
		}

		if (changed) {
			invalidate();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets the scrims invalidate and schedule through this view.
		return super.verifyDrawable(who) || who == contentScrim || who == statusBarScrim;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams are accepted, so every child carries collapseMode and
		// parallaxMultiplier.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(super.generateDefaultLayoutParams());
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public boolean isTitleEnabled() {
		return titleEnabled;
	}

    /**
     * Per-child collapse settings: mode 0 and a parallax multiplier of 0.5 unless the XML
     * attributes set them.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        int collapseMode = 0;
        float parallaxMultiplier = 0.5f;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Reads the collapse attributes from XML and recycles the TypedArray.
            TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.CollapsingAppBarLayout_LayoutParams);
            collapseMode = ta.getInt(R.styleable.CollapsingAppBarLayout_LayoutParams_layout_collapseMode,
                    0);
            setParallaxMultiplier(ta.getFloat(R.styleable.CollapsingAppBarLayout_LayoutParams_layout_collapseParallaxMultiplier,
                    0.5f));
            ta.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }


        public void setParallaxMultiplier(float multiplier) {
            parallaxMultiplier = multiplier;
        }

    }

	/**
	 * The listener is built in onAttachedToWindow with this same layout, so collapsingLayout and
	 * HomeCollapsingLayout.this are the same instance.
	 */
	private class CollapsingOffsetListener implements OnOffsetChangedListener {

        final HomeCollapsingLayout collapsingLayout;

        public CollapsingOffsetListener(HomeCollapsingLayout collapsingLayout) {
            super();
            this.collapsingLayout = collapsingLayout;
        }

        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {

            // Stored so draw can compute the indicator fraction and the status bar scrim position.
            HomeCollapsingLayout.this.verticalOffset = verticalOffset;

            final int insetTop = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;

            for (int i = 0, z = collapsingLayout.getChildCount(); i < z; i++) {
                final View child = collapsingLayout.getChildAt(i);
                // This cast relies on checkLayoutParams, which accepts only this class's
                // LayoutParams.
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final ViewOffsetHelper offsetHelper = getOffsetHelper(child);

                // Children whose mode is neither pin nor parallax are left where they are.
                switch (lp.collapseMode) {
                    case CollapseMode.COLLAPSE_MODE_PIN:{
                        // Once the scroll passes the child's top minus the inset, the offset
                        // cancels the scroll. Example: top 200, inset 60 and offset -300 meet the
                        // test (300 >= 140) and give an offset of 100.
                        if (-verticalOffset >= child.getTop() - insetTop) {
                            offsetHelper.setTopAndBottomOffset(-verticalOffset - child.getTop() + insetTop - insetTop);
                        } else {
                            offsetHelper.setTopAndBottomOffset(0);
                        }
                        break;
                    }
                    case CollapseMode.COLLAPSE_MODE_PARALLAX: {
                        // Example: offset -200 with a multiplier of 0.5 moves the child down 100,
                        // so it scrolls at half speed.
                        offsetHelper.setTopAndBottomOffset((int) (-verticalOffset * lp.parallaxMultiplier));
                        break;
                    }
                }
            }


            // Example: height 600 and minimum height 300 give a range of 300.
            float expandRange = collapsingLayout.getHeight() - collapsingLayout.getMinimumHeight();

            // setScrollListener() must be called before the first offset change, because the
            // listener is used here without a null check. It refetches only once fully collapsed,
            // where the title (read by ActivityMain's back key) turns off.
            titleEnabled = Math.abs(verticalOffset) / (expandRange - insetTop) != 1;
            if (!titleEnabled) {
                listener.onResume();
            }
            // Passes the raw offset and the range down to every tagged descendant.
            updateChildViews(collapsingLayout, verticalOffset,expandRange);
            // Requests a redraw so the status bar scrim follows the new offset.
            if (statusBarScrim != null) {
                ViewCompat.postInvalidateOnAnimation(collapsingLayout);
            }

            final int insetStart = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
            int minHeightWithStatusBar = collapsingLayout.getMinimumHeight() + insetStart;

            if (collapsingEnabled && collapsingHelper != null) {

                float offset = (collapsingLayout.getHeight() - insetStart - minHeightWithStatusBar - expandRange);

                float collapsedPercent = 1 - offset / (collapsingLayout.getHeight() - expandRange - minHeightWithStatusBar - insetStart);
                collapsedPercent = Math.max(0f, Math.min(1.0f, collapsedPercent));

                collapsingHelper.setExpansionFraction(collapsedPercent);

                // Update the collapsed bounds
                int leftOffset = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                collapsingHelper.setCollapsedBounds(leftOffset,
                        verticalOffset + insetStart + (int) collapsingHelper.getCollapsedTextHeight() + 16,
                        (int) (getHeight() - verticalOffset - insetStart - 1.2f * expandRange),
                        (int) (verticalOffset + insetStart + (int) collapsingHelper.getCollapsedTextHeight() + 16 + collapsingHelper.getCollapsedTextHeight() - 0.5f * expandRange));
            }
        }
    }

    private View indicatorView;

	/**
	 * Walks the whole subtree depth-first and checks every view's String tag. "alpha" and "rotate"
	 * must match exactly; any tag that contains "scroll" is shifted.
	 */
	final void updateChildViews(ViewGroup group, int top, float target) {
        if(group==null) return;
        final int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);

            if (child instanceof ViewGroup){
                updateChildViews((ViewGroup) child, top,target);
            }
            if (child != null && child.getTag() != null
                    && child.getTag() instanceof String) {
                String tag = (String) child.getTag();

                if (child.getTag().equals("alpha")) {
                    // Example: collapsedOffset 60, top -90 and target 300 give 1 - 30/300 = 0.9.
                    // Any result below 0.4 snaps to 0.
                    float alphaF = Math.max(0, Math.min(1, 1 - Math.abs(collapsedOffset + top) / target));
                    if (alphaF < 0.4) {
                        alphaF = 0.0f;
                    }

                    // Each call starts a short animation toward the new alpha rather than setting
                    // it at once.
                    ViewCompat.animate(child).alpha(alphaF);
                    ViewCompat.postInvalidateOnAnimation(child);
                }
                if (child.getTag().equals("rotate")) {
                    // Example: with the numbers above, 0.1 * 180 - 180 is -162. That is within 20
                    // degrees of 180, so it snaps to 180. Values within 20 degrees of 0 snap to 0.
                    float rotate = (Math.abs(collapsedOffset + top) / target) * 180 - 180;
                    if (Math.abs(rotate) < 20) {
                        rotate = 0;
                    }
                    if (Math.abs(Math.abs(rotate) - 180) < 20) {
                        rotate = 180;
                    }
                    ViewCompat.animate(child).rotation(rotate);
                    ViewCompat.postInvalidateOnAnimation(child);
                }

                if (tag.contains("scroll")) {
                    // Shifts the view down by -top, which cancels the scroll for that view.
                    getOffsetHelper(child).setTopAndBottomOffset(-top);
                }
            }
        }
	}// end method updateChildViews

	/**
	 * Must be called before the first offset change, which may reach listener.onResume.
	 */
	public void setScrollListener(Refreshable l) {
		this.listener = l;
	}// end method setScrollListener
}
