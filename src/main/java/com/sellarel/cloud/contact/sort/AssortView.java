/*
 * Vertical index bar that draws a column of labels spread evenly over its height and turns touches
 * into label selections. getLabels returns all 30 labels in SortMode.ALL and the 27 letter labels
 * otherwise. Drawing, hit testing and labelToChar all index into that same array.
 * dispatchTouchEvent maintains selectedIndex, which onDraw highlights, and reports each newly
 * touched label and the end of each gesture to the LetterSelectListener.
 */
package com.sellarel.cloud.contact.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 右侧字母索引栏
 */
public class AssortView extends Button {

    private final static String[] ALL_LABELS = {"↑", "☆", "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#", "〓",};

    private final static String[] LETTER_LABELS = {"A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#",};

    private Paint paint = new Paint();
    /**
     * -1 means nothing is highlighted.
     */
    private int selectedIndex = -1;
    private LetterSelectListener listener;
    private SortMode mode = SortMode.ALL;


    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Changes which label array all later drawing and touch handling use. No redraw is requested
     * here.
     */
    public void setMode(SortMode mode) {
        this.mode = mode;
    }

    public void setListener(LetterSelectListener listener) {
        this.listener = listener;
    }


    public String[] getLabels() {
        return mode == SortMode.ALL ? ALL_LABELS : LETTER_LABELS;
    }


    /**
     * Each label gets a slot of height / count pixels (integer division) and is drawn with its
     * baseline at the bottom of its slot. For example, a 600 px view in ALL mode has 20 px slots,
     * so label 0 sits at y = 20 and label 29 at y = 600.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewHeight = getHeight();
        int viewWidth = getWidth();
        // 获取按键的默认尺寸
        int singleHeight = viewHeight / getLabels().length;

        // 设置字体大小
        float fontHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources()
                        .getDisplayMetrics());

        for (int i = 0; i < getLabels().length; i++) {
            // Paint is reset at the end of each pass, so every property must be set again here.
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(Color.GRAY);
            paint.setTextSize(fontHeight);

            if (i == selectedIndex) {
                paint.setColor(Color.BLACK);
                paint.setFakeBoldText(true);
            }

            // 获取标签所占位置的x和y坐标
            float x = viewWidth / 2
                    - paint.measureText(getLabels()[i]) / 2;

            float y = singleHeight + i * singleHeight;
            canvas.drawText(getLabels()[i], x, y, paint);

            paint.reset();
        }
    }


    /**
     * Maps the symbol labels onto the key characters used by ContactIndexer.getInitial: ↑ to a
     * space, ☆ to '!', # to '[' and 〓 to '\\'. Letters pass through unchanged. In ASCII these
     * characters fall before and after A to Z in the same order the bar shows them.
     */
    private char labelToChar(int index) {
        char c = ' ';
        switch (getLabels()[index].charAt(0)) {
            case '↑':
                c = ' ';
                break;
            case '☆':
                c = '!';
                break;
            case '#':
                c = '[';
                break;
            case '〓':
                c = '\\';
                break;
            default:
                c = getLabels()[index].charAt(0);
        }
        return c;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Picks the slot by proportion of height. For example, a 600 px bar in ALL mode touched at
        // y = 95 gives 95 / 600 * 30 = 4.75, which truncates to 4, the label C.
        int newIndex = (int) ((event.getY() / getHeight()) * getLabels().length);
        if (newIndex >= 0 && newIndex < getLabels().length) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // reset selectText index
                    selectedIndex = newIndex;
                    if (listener != null) {
                        listener.onLetterSelected(getLabels()[selectedIndex], selectedIndex,
                                labelToChar(selectedIndex));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null) {
                        listener.onSelectionEnd();
                    }
                    selectedIndex = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While dragging, the listener is told only about slot changes, not about
                    // every move event.
                    if (selectedIndex != newIndex) {
                        selectedIndex = newIndex;
                        if (listener != null) {
                            listener.onLetterSelected(getLabels()[selectedIndex],
                                    selectedIndex, labelToChar(selectedIndex));
                        }
                    }
                    break;
            }
        } else {
            selectedIndex = -1;
            if (listener != null)
                listener.onSelectionEnd();
        }
        // Redraws after every event and always returns true without calling super, so the bar
        // consumes the whole gesture.
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
