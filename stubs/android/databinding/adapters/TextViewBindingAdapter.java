/*
 * Stand-in for the data-binding runtime's adapters (android.databinding.adapters, not served by
 * Maven Central): the TextView setters the generated bindings call.
 */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /** Sets the text unless it is the text already shown (so the cursor and spans stay). */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (!haveContentsChanged(text, oldText)) {
            return;
        }
        view.setText(text);
    }

    public static void setDrawableLeft(TextView view, Drawable left) {
        setIntrinsicBounds(left);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(left, drawables[1], drawables[2], drawables[3]);
    }

    public static void setDrawableStart(TextView view, Drawable start) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setDrawableLeft(view, start);
            return;
        }
        setIntrinsicBounds(start);
        Drawable[] drawables = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelative(start, drawables[1], drawables[2], drawables[3]);
    }

    public static void setDrawableTop(TextView view, Drawable top) {
        setIntrinsicBounds(top);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(drawables[0], top, drawables[2], drawables[3]);
    }

    private static void setIntrinsicBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    private static boolean haveContentsChanged(CharSequence str1, CharSequence str2) {
        if ((str1 == null) != (str2 == null)) {
            return true;
        } else if (str1 == null) {
            return false;
        }
        final int length = str1.length();
        if (length != str2.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (str1.charAt(i) != str2.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
