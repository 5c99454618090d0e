package com.sellarel.libEdgeDetection;

import android.graphics.Bitmap;

public class BitmapPixels {

    public int[] extractPixels(Bitmap bitmap) {
        return new int[0];
    }
}
