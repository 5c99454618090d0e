/*
 * A FrameLayout that paints a fixed backdrop colour, draws optional content and status-bar scrims
 * at a shared alpha, and can draw a collapsing title placed relative to an anchor view. When its
 * parent is an AppBarLayout, it expands that parent on first attach and keeps an offset listener
 * registered only while attached. It records window insets, consumes them, and pushes children
 * that don't fit system windows below the top inset during layout. setCollapsed moves the scrim
 * alpha to 0 or 255, either directly or through a 600 ms animator. Children get this class's
 * LayoutParams, carrying a collapse mode and a parallax multiplier.
 */
package com.sellarel.cloud.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.sellarel.component.coordinate.AnimationUtils;
import com.sellarel.component.coordinate.AnimatorFactory;
import com.sellarel.component.coordinate.AnimatorUpdateListener;
import com.sellarel.component.coordinate.AppBarLayout;
import android.support.design.widget.CollapsingTextHelper;
import com.sellarel.component.coordinate.OnOffsetChangedListener;
import com.sellarel.component.coordinate.ThemeUtils;
import com.sellarel.component.coordinate.ValueAnimatorCompat;
import android.support.v4.widget.ViewGroupUtils;
import com.sellarel.component.coordinate.ViewOffsetHelper;
import com.sellarel.pregnancy.R;

public class SettingCollapsingLayout extends FrameLayout {

    private int collapsedMarginStart;
    private int collapsedMarginEnd;
    private int expandedMarginBottom;
    private int collapsedMarginBottom;
    /**
     * Reused on each layout to hold the anchor's bounds in this view's coordinates, so layout
     * allocates no Rect.
     */
    private final Rect tmpRect = new Rect();

    private Drawable statusBarScrim;
    private Drawable contentScrim;

    final CollapsingTextHelper collapsingHelper;
    private boolean titleEnabled;

    private boolean anchorVisible;

    private boolean collapsed;
    /**
     * Vertical shift applied to the status-bar scrim in draw. It is package-visible and is not
     * changed inside this class.
     */
    int scrollOffset;

    /**
     * The most recent insets object, compared by reference in applyWindowInsets.
     */
    WindowInsetsCompat lastInsets;

    private OnOffsetChangedListener offsetListener;


    private ValueAnimatorCompat valueAnimator;
    private Paint scrimPaint;
    /**
     * Current scrim alpha from 0 (hidden) to 255 (opaque), shared by both scrims.
     */
    private int scrimAlpha;
    private View anchorView;
    private boolean enabled = true;


    public SettingCollapsingLayout(Context context) {
        this(context, null);
    }

    public SettingCollapsingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ThemeUtils.checkTheme(context);

        collapsingHelper = new CollapsingTextHelper(this);
        collapsingHelper.setTextSizeInterpolator(AnimationUtils.TEXT_INTERPOLATOR);


        // A ViewGroup skips its own draw pass by default, and the backdrop and overlays in draw
        // would never appear without this call.
        setWillNotDraw(false);


        // Routes inset dispatch to applyWindowInsets so this view records and consumes the insets
        // itself.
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

        // Add an offset listener if possible
        final ViewParent parent = getParent();
        // The listener is created and the parent expanded only on the first attach. Later attaches
        // re-register the same listener, which onDetachedFromWindow removes, so it is registered
        // at most once at a time.
        if (parent instanceof AppBarLayout) {
            if (offsetListener == null) {
                ((AppBarLayout) parent).setExpanded(true);
                offsetListener = new AppBarOffsetListener(this);
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }


        // Request some insets
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // If we have an AppBarLayout, remove the current offset listener
        ViewParent parent = getParent();
        if (offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    private WindowInsetsCompat applyWindowInsets(WindowInsetsCompat insets) {
        // Only a different insets object triggers a new layout. The insets are then consumed, so
        // children do not receive the system window insets.
        if (lastInsets != insets) {
            lastInsets = insets;
            requestLayout();
        }
        return insets.consumeSystemWindowInsets();
    }

    @Override
    public void draw(Canvas canvas) {
        // Fill the whole canvas with the background colour first
        if (scrimPaint == null) {
            scrimPaint = new Paint();
            scrimPaint.setColor(Color.parseColor("#f77c93"));
        }
        canvas.drawPaint(scrimPaint);


        // super.draw draws the background and children. Each child passes through drawChild, which
        // draws the content scrim just before it.
        super.draw(canvas);

        // The scrim, title and status-bar scrim are drawn after super.draw so they sit above every
        // child.
        if (contentScrim != null && scrimAlpha > 0) {
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
        }
        // Let the collapsing text helper draw its text
        if (titleEnabled && anchorVisible) {
            collapsingHelper.draw(canvas);
        }
        if (statusBarScrim != null && scrimAlpha > 0) {
            // Without recorded insets the top inset counts as 0, and the status-bar scrim is
            // skipped.
            final int topInset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
            if (topInset > 0) {
                // The scrim spans the inset height and is shifted up by scrollOffset. For example,
                // an inset of 72 with an offset of 20 gives bounds from -20 to 52.
                statusBarScrim.setBounds(0, -scrollOffset, getWidth(), topInset - scrollOffset);
                statusBarScrim.mutate().setAlpha(scrimAlpha);
                statusBarScrim.draw(canvas);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // Draw the content scrim just before each child is drawn
        if (contentScrim != null && scrimAlpha > 0) {
            contentScrim.mutate().setAlpha(scrimAlpha);
            contentScrim.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (contentScrim != null) {
            // Keeps the content scrim's bounds equal to this view's size so draw can paint it
            // without measuring.
            contentScrim.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // If we have an anchor view, update the title bounds accordingly
        if (titleEnabled) {
            if (anchorView != null) {
                // Visibility is recomputed on every layout. If the anchor is detached or not
                // VISIBLE, the title bounds keep their previous values and draw skips the title.
                anchorVisible = ViewCompat.isAttachedToWindow(anchorView) && anchorView.getVisibility() == View.VISIBLE;
                if (anchorVisible) {
                    final boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

                    // We're laid out, so lets make sure the anchor view is in the correct
                    // position
                    ViewGroupUtils.getDescendantRect(this, anchorView, tmpRect);

                    // Collapsed text spans the anchor's width and ends at the layout's bottom,
                    // with its height equal to the anchor's height.
                    collapsingHelper.setCollapsedBounds(tmpRect.left, bottom - tmpRect.height()
                                    - (titleEnabled
                                    ? 0
                                    : 0),
                            tmpRect.right, bottom - (titleEnabled
                            ? 0
                            : 0));

                    // Expanded text runs between the start and end margins, swapped in RTL. For a
                    // width of 1080, start 48 and end 32, LTR gives 48 to 1048 and RTL gives 32 to
                    // 1032. It spans vertically from below the anchor plus expandedMarginBottom
                    // down to the height minus collapsedMarginBottom.
                    collapsingHelper.setExpandedBounds(isRtl ? collapsedMarginEnd :
                                    collapsedMarginStart,
                            tmpRect.bottom + expandedMarginBottom,
                            right - left - (isRtl ? collapsedMarginStart : collapsedMarginEnd),
                            bottom - top - collapsedMarginBottom);

                    collapsingHelper.recalculate();
                }
            }
        }



        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View child = getChildAt(i);

            // A child whose top lies inside the top inset is moved down by the full inset, not
            // just by the overlap. With an inset of 72, a child at top 0 moves to 72, while a
            // child at top 100 stays where it is.
            if (lastInsets != null && !ViewCompat.getFitsSystemWindows(child)) {
                final int insetTop = lastInsets.getSystemWindowInsetTop();
                if (child.getTop() < insetTop) {
                    // If the child isn't set to fit system windows but is drawing within the inset
                    // offset it down
                    ViewCompat.offsetTopAndBottom(child, insetTop);
                }
            }

            // Runs after any inset shift, so each child's offset helper sees the final laid-out
            // position.
            getOffsetHelper(child).onViewLayout();
        }


        if (titleEnabled) {
            if (TextUtils.isEmpty(collapsingHelper.getText())) {


            }
        }
        // Sets the minimum height to 50dp on every layout, for example 150px at density 3.0.
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        setMinimumHeight(minHeight);


    }







    /**
     * Creates one helper per child lazily and caches it in the child's view tag, so every layout
     * reuses the same instance.
     */
    private static ViewOffsetHelper getOffsetHelper(View view) {
        ViewOffsetHelper offsetHelper = (ViewOffsetHelper) view.getTag(R.id.view_offset_helper);
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(view);
            view.setTag(R.id.view_offset_helper, offsetHelper);
        }
        return offsetHelper;
    }


    /**
     * Sets whether the collapsing layout is in collapsed state or not.
     */
    public void setCollapsed(boolean collapsed) {

        // Animates only once the view has been laid out and outside the layout editor; otherwise
        // the alpha jumps at once.
        setCollapsed(collapsed, ViewCompat.isLaidOut(this) && !isInEditMode());
    }

    public void setCollapsed(boolean collapsed, boolean animate) {
        // Repeating the current state does nothing. Collapsed targets an alpha of 255 and expanded
        // targets 0.
        if (this.collapsed != collapsed) {
            if (animate) {
                animateOffset(collapsed ? 0xFF : 0x0);
            } else {
                setScrimAlpha(collapsed ? 0xFF : 0x0);
            }
            this.collapsed = collapsed;
        }
    }


    /**
     * A running animation is cancelled and restarted from the current alpha, so reversing mid-way
     * continues smoothly. At alpha 128, expanding animates from 128 to 0.
     */
    private void animateOffset(final int targetAlpha) {
        if (valueAnimator == null) {
            valueAnimator = AnimatorFactory.createAnimator();
            valueAnimator.setDuration(600);
            // The interpolator is chosen once, from the direction of the first animation, and
            // later animations reuse it.
            valueAnimator.setInterpolator(targetAlpha > scrimAlpha
                    ? AnimationUtils.SHOW_INTERPOLATOR
                    : AnimationUtils.HIDE_INTERPOLATOR);
            valueAnimator.setUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimatorCompat animator) {
                    setScrimAlpha(animator.getAnimatedIntValue());
                }
            });
        } else if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator.setIntValues(scrimAlpha, targetAlpha);
        valueAnimator.start();
    }

    final void setScrimAlpha(int alpha) {
        if (alpha != scrimAlpha) {
            final Drawable contentScrim = this.contentScrim;
            scrimAlpha = alpha;

            // Redraws on the next animation frame instead of invalidating immediately. Equal
            // values skip the redraw.
            ViewCompat.postInvalidateOnAnimation(SettingCollapsingLayout.this);
        }
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forwards the view's state to any stateful scrim and invalidates only when at least one
        // of them changed.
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
        // Accepting both scrims lets their own invalidation requests redraw this view.
        return super.verifyDrawable(who) || who == statusBarScrim || who == contentScrim;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams are accepted; any other type is converted through
        // generateLayoutParams.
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
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return toFrameLayoutParams(p);
    }

    protected FrameLayout.LayoutParams toFrameLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }


    /**
     * Child layout params carrying a collapse mode (default 0) and a parallax multiplier (default
     * 0.5).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        /**
         * Collapsing mode.
         */
        int collapseMode = 0;

        /**
         * Parallax multiplier read from the layout attributes.
         */
        float parallaxMultiplier = 0.5f;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Reads the collapse mode from styleable index 0 and the multiplier from index 1,
            // keeping the defaults when they are absent. The TypedArray is recycled afterwards.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.CollapsingAppBarLayout_LayoutParams);
            collapseMode = a.getInt(0, 0);
            setParallaxMultiplier(a.getFloat(1, 0.5f));
            a.recycle();

        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        public LayoutParams(FrameLayout.LayoutParams layoutParams) {
            super(layoutParams);
        }

        public void setParallaxMultiplier(float multiplier) {
            parallaxMultiplier = multiplier;
        }
    }

}
