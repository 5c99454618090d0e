/*
 * Holds constant integer resource IDs for four attributes; the same values reappear in the
 * styleable array.
 */
package android.support.v7.recyclerview;

public final class R$attr {
    public static final int layoutManager = 0x7f030115;
    public static final int reverseLayout = 0x7f0301c2;
    public static final int spanCount = 0x7f0301e4;
    public static final int stackFromEnd = 0x7f0301ea;
}
