package com.sellarel.component.wheelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
public abstract class TextWheelAdapter extends ObservableWheelAdapter {

    // 直接创建TextView
    protected static final int EMPTY_ITEM_RESOURCE = -1;

    // 不为dataset创建view
    protected static final int NO_RESOURCE = 0;

    // context
    protected Context context;

    // Layout inflater
    protected LayoutInflater inflater;


    // m_items resources
    protected int itemResourceId;

    // Text view resource id used to find the TextView inside an item view
    protected int textViewResourceId;


    // Empty items resources
    protected int itemResource;

    // Text color
    private int textColor = 0xFF101010;

    // Text size
    private int textSize = 24;


    /**
     * 构造函数
     *
     * @param context            the current context
     * @param itemResource       the resource ID for a layout file containing a TextView to use when
     *                           instantiating views.可以为id或者0
     * @param textViewResourceId the text view resource ID
     */
    protected TextWheelAdapter(Context context, int itemResource, int textViewResourceId) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.textViewResourceId = textViewResourceId;

        // The inflater is fetched once here and reused by createItemView for every layout
        // resource.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 构造函数
     *
     * @param context            the current context
     * @param itemResource       the resource ID for a layout file containing a TextView to use when
     *                           instantiating views.可以为id或者0
     */
    protected TextWheelAdapter(Context context, int itemResource) {
        // NO_RESOURCE as the text view id means the item view itself must be the TextView.
        this(context, itemResource, NO_RESOURCE);
    }

    /**
     * 构造函数
     *
     * @param context the current context
     */
    protected TextWheelAdapter(Context context) {
        // By default, items are bare TextViews built in code and styled by configureTextView.
        this(context, EMPTY_ITEM_RESOURCE);
    }

    /**
     * Returns text for specified item
     *
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0 to getItemsCount() - 1 produce null instead of a view.
        if (index >= 0 && index < getItemsCount()) {

            // A recycled view is reused and only its text is replaced. A new view is made only
            // when none is passed in.
            if (convertView == null) {
                convertView = createItemView(itemResourceId, parent);
            }

            TextView textView = findTextView(convertView,textViewResourceId);

            if (textView != null) {
                CharSequence text = getItemText(index);
                // Null item text becomes an empty string, so a recycled row does not keep its
                // previous label.
                textView.setText(text == null ? "" : text);

                // Only views built in code get the default styling. Inflated layouts keep the
                // styling from their own resources.
                if (itemResourceId == EMPTY_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }

            return convertView;
        } else {
            return null;
        }
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The empty row is built from the itemResource field, not from itemResourceId, which
            // data rows use.
            convertView = createItemView(itemResource, parent);
        }

        // Styling is applied only when the empty view was built in code and is a TextView.
        if (itemResource == EMPTY_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }

        return convertView;
    }

    /**
     * Configures text view. Is called for the EMPTY_ITEM_RESOURCE views.
     *
     * @param view the text view to be configured
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        // The single-argument setTextSize uses scaled pixels, so 24 means 24sp.
        view.setTextSize(textSize);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // One line with an end ellipsis stops long labels from wrapping and changing the row
        // height.
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    /**
     * Loads a text view from view
     * 通过ID查找TextView
     *
     * @param view               the text view or layout containing it
     * @param textViewResourceId the text view id
     * @return the text view
     */
    private TextView findTextView(View view,int textViewResourceId) {
        TextView text = null;
        try {
            // With no id, the view itself must be a TextView. Otherwise text stays null and the
            // row is left without text.
            if (textViewResourceId == NO_RESOURCE && view instanceof TextView) {
                text = (TextView) view;
            } else if (textViewResourceId != NO_RESOURCE) {
                // If the id is not found, text is null. If the id names a view that is not a
                // TextView, the cast fails, and the failure is rethrown below as
                // IllegalStateException.
                text = (TextView) view.findViewById(textViewResourceId);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return text;
    }

    /**
     * Creates a view from resource
     *
     * @param resource 资源id
     * @param parent   父控件
     * @return the created view
     */
    private View createItemView(int resource, ViewGroup parent) {
        View view=null;
        // Resource -1 builds a bare TextView and 0 yields null. Any other value is inflated as a
        // layout without attaching it to parent.
        switch (resource) {
            case EMPTY_ITEM_RESOURCE:
                view = new TextView(context);
                break;

            case NO_RESOURCE:
                view = null;
                break;

            default:
                view = inflater.inflate(resource, parent, false);
        }
        return view;
    }

}
