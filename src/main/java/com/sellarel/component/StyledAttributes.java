/*
 * Thin wrapper over a TypedArray obtained for a view's attributes. Most getters pass straight
 * through to the array. getDrawable sends resource references through this context's
 * DrawableManager, so the drawables it returns come back mutated and tinted for the theme. Callers
 * obtain an instance, read values and then call recycle; after recycle the array must not be read
 * again.
 */
package com.sellarel.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class StyledAttributes {
    private final Context mContext;
    private final TypedArray mTypedArray;
    private DrawableManager mDrawableManager;

    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        return new StyledAttributes(context, a);
    }

    private StyledAttributes(Context context, TypedArray array) {
        this.mContext = context;
        this.mTypedArray = array;
    }

    /**
     * When the attribute holds a nonzero resource id, the drawable comes from DrawableManager with
     * failIfNotKnown false, so untinted ids still load. When there is no value or the id is 0, it
     * falls back to TypedArray.getDrawable.
     */
    public Drawable getDrawable(int index) {
        if(this.mTypedArray.hasValue(index)) {
            int id = this.mTypedArray.getResourceId(index, 0);
            if(id != 0) {
                return this.getDrawableManager().getDrawable(id);
            }
        }

        return this.mTypedArray.getDrawable(index);
    }

    public CharSequence getText(int index) {
        return this.mTypedArray.getText(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return this.mTypedArray.getBoolean(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return this.mTypedArray.getInt(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return this.mTypedArray.getDimensionPixelSize(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        return this.mTypedArray.getResourceId(index, defValue);
    }

    public void recycle() {
        this.mTypedArray.recycle();
    }

    /**
     * The manager is fetched lazily, so reading only non-drawable attributes never touches
     * DrawableManager.
     */
    public DrawableManager getDrawableManager() {
        if(this.mDrawableManager == null) {
            this.mDrawableManager = DrawableManager.getInstance(this.mContext);
        }

        return this.mDrawableManager;
    }
}
