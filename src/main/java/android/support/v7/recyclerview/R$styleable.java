/*
 * Pairs an attribute ID array with constants naming each position in it.
 */
package android.support.v7.recyclerview;

public final class R$styleable {
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_reverseLayout = 2;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 4;
    /**
     * Entries 1 to 4 match the R$attr IDs; reordering breaks the index constants.
     */
    public static final int[] RecyclerView = {
        16842948, 0x7f030115, 0x7f0301c2, 0x7f0301e4, 0x7f0301ea
    };
}
