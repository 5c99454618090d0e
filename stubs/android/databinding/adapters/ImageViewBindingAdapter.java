/*
 * Stand-in for the data-binding runtime's adapters (android.databinding.adapters, not served by
 * Maven Central): the ImageView setter the generated bindings call.
 */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
