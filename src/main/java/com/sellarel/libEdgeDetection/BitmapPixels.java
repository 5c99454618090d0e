package com.sellarel.libEdgeDetection;

import android.graphics.Bitmap;

/**
 * Finds the corners of a sheet of paper, brighter than what it lies on: the luminance is
 * thresholded (Otsu), the largest bright region taken, and its corners are the points furthest
 * out along the two diagonals. The eight values are x, y of top left, top right, bottom right and
 * bottom left; none (int[0]) when no region covers a tenth of the picture.
 */
public class BitmapPixels {
    private static final int WORK_WIDTH = 160;

    public int[] extractPixels(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        int[] luma = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            luma[i] = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
        }
        return corners(luma, w, h);
    }

    /**
     * Corners in a camera preview frame (NV21: the luminance plane comes first).
     */
    static int[] findCorners(byte[] nv21, int w, int h) {
        int[] luma = new int[w * h];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = nv21[i] & 0xFF;
        }
        return corners(luma, w, h);
    }

    static int[] corners(int[] luma, int w, int h) {
        int step = Math.max(1, w / WORK_WIDTH);
        int sw = w / step, sh = h / step;
        int[] lum = new int[sw * sh];
        int[] hist = new int[256];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int v = luma[y * step * w + x * step];
                lum[y * sw + x] = v;
                hist[v]++;
            }
        }
        int t = otsu(hist, lum.length);
        // largest 4-connected region brighter than t
        int[] label = new int[lum.length];
        int[] queue = new int[lum.length];
        int best = 0, bestSize = 0;
        for (int start = 0, next = 1; start < lum.length; start++) {
            if (lum[start] <= t || label[start] != 0) {
                continue;
            }
            int head = 0, tail = 0;
            queue[tail++] = start;
            label[start] = next;
            while (head < tail) {
                int p = queue[head++];
                int x = p % sw, y = p / sw;
                int[] around = { x > 0 ? p - 1 : -1, x < sw - 1 ? p + 1 : -1, y > 0 ? p - sw : -1, y < sh - 1 ? p + sw : -1 };
                for (int q : around) {
                    if (q >= 0 && label[q] == 0 && lum[q] > t) {
                        label[q] = next;
                        queue[tail++] = q;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = next;
            }
            next++;
        }
        if (bestSize * 10 < lum.length) {
            return new int[0];
        }
        int tl = -1, tr = -1, br = -1, bl = -1;
        for (int p = 0; p < lum.length; p++) {
            if (label[p] != best) {
                continue;
            }
            int x = p % sw, y = p / sw;
            if (tl < 0 || x + y < tl % sw + tl / sw) tl = p;
            if (br < 0 || x + y > br % sw + br / sw) br = p;
            if (tr < 0 || x - y > tr % sw - tr / sw) tr = p;
            if (bl < 0 || x - y < bl % sw - bl / sw) bl = p;
        }
        int[] out = new int[8];
        int[] points = { tl, tr, br, bl };
        for (int i = 0; i < 4; i++) {
            out[2 * i] = points[i] % sw * step;
            out[2 * i + 1] = points[i] / sw * step;
        }
        return out;
    }

    private static int otsu(int[] hist, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * hist[i];
        }
        long sumB = 0;
        int wB = 0, t = 0;
        double max = -1;
        for (int i = 0; i < 256; i++) {
            wB += hist[i];
            if (wB == 0) {
                continue;
            }
            int wF = total - wB;
            if (wF == 0) {
                break;
            }
            sumB += (long) i * hist[i];
            double mB = sumB / (double) wB, mF = (sum - sumB) / (double) wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > max) {
                max = between;
                t = i;
            }
        }
        return t;
    }
}
