/*
 * Builds a chat input bar in code: a horizontal row with an add-picture icon, a text field and a
 * send label, above an image gallery that starts hidden. The add icon toggles the gallery and
 * fills it with a single entry whose click asks the listener to pick an image. Both the send label
 * and the keyboard's send action pass the field and its text to the listener. clear and
 * addImageItem find the gallery again through the id it is given during setup.
 */
package com.sellarel.service.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.component.ImageGallery;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.service.R;

public class SendMenuBar extends LinearLayout {

    /**
     * Receives send and pick-image events. Each callback checks it for null, so events are dropped
     * until it is set.
     */
    SendMenuBarListener listener;

    public SendMenuBar(Context context) {
        super(context);
        initViews();
    }

    public SendMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SendMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Every constructor runs this setup, and clearing first leaves the bar with exactly one
        // row and one gallery.
        removeAllViews();

        setFocusable(true);
        setFocusableInTouchMode(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);

        final LinearLayout rootViewGroup = new LinearLayout(getContext());
        rootViewGroup.setOrientation(LinearLayout.HORIZONTAL);
        rootViewGroup.setGravity(Gravity.CENTER_VERTICAL);
        rootViewGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        final ImageGallery imagePicker = new ImageGallery(getContext());

        LayoutParams pickerLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(
                                ResourceUtils.getDimenId(getContext(),
                                        "send_menu_pick_height")));
        imagePicker.setBackgroundColor(Color.WHITE);
        pickerLayoutParams.topMargin = 10;
        imagePicker.setPadding(0, 8, 0, 8);
        imagePicker.setLayoutParams(pickerLayoutParams);

        // 初始化事先隐藏
        imagePicker.setVisibility(View.GONE);
        // clear and addImageItem find this gallery by this id, so it has to stay set and unique
        // within the bar.
        imagePicker.setId(R.id.layout_add_view);
        imagePicker.removeAllViews();

        // 创建输入控件
        LinearLayout.LayoutParams editLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,1);
        // Weight 1 lets the text field take whatever width the icon and the send label leave in
        // the row.
        editLayoutParams.leftMargin = 20;
        editLayoutParams.rightMargin = 20;

        // 创建图片按钮控件
        ImageView add = new ImageView(getContext());
        add.setPadding(
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_edit_padding")),
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_edit_padding")),
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_edit_padding")),
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_edit_padding")));
        add.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.service_consult_ic_addpicture));
        final EditText text = new EditText(getContext());
        text.setLayoutParams(editLayoutParams);
        text.setPadding(
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_small")),
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_edit_padding_vertical")),
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_small")),
                getResources().getDimensionPixelSize(
                        ResourceUtils.getDimenId(getContext(),
                                "send_menu_edit_padding_vertical")));
        // The field grows from one to four lines as text wraps, then scrolls.
        text.setMinLines(1);
        text.setMaxLines(4);
        text.clearFocus();
        text.setBackgroundResource(R.drawable.selector_edit_bg);

        // Labels the keyboard's action key as send, so pressing it reaches the IME_ACTION_SEND
        // branch in the listener below.
        text.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A null Editable is passed on as an empty string. Returning false leaves the
                // event unconsumed, so the field's default handling still runs and nothing here
                // clears the text.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (listener != null) {
                        listener.onSend(
                                text,
                                text.getText() == null ? "" : text.getText()
                                        .toString());
                    }

                }
                return false;
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only logs whether the input method is active for the field; the result does not
                // affect the toggle.
                Log.d("SendBar", isInputActive(text) + "");

                // Opening the gallery rebuilds its photo entry each time through addImageItem;
                // closing it only hides it.
                if (imagePicker.getVisibility() == View.GONE) {
                    addImageItem("照片",
                            ResourceUtils.getDrawableId(getContext(),
                                    "service_consult_ic_camera"));

                    imagePicker.setVisibility(View.VISIBLE);
                } else {
                    imagePicker.setVisibility(View.GONE);
                }
            }
        });

        TextView sendButton = new TextView(getContext());
        sendButton.setText("发送");
        sendButton.setTextColor(getResources().getColor(R.color.color_8f8f8f));
        sendButton.setPadding(5, 5, 5, 5);
        sendButton.setTextSize(18f);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The gallery is hidden only when a listener receives the send; the keyboard
                    // send path leaves its visibility unchanged.
                    listener.onSend(text, text.getText().toString());
                    imagePicker.setVisibility(View.GONE);
                }
            }
        });
        // Row order is icon, field, send label. The gallery is added after the row, so it sits
        // below it in this vertical layout.
        rootViewGroup.addView(add);
        rootViewGroup.addView(text);
        rootViewGroup.addView(sendButton);

        // 图片选择框架
        addView(rootViewGroup);
        addView(imagePicker);

    }

    final boolean isInputActive(EditText text) {

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether the input method is currently active for this field.
        return imm.isActive(text);
    }

    public void clear() {
        ImageGallery imageGallery = (ImageGallery) findViewById(R.id.layout_add_view);
        // Empties the gallery through ImageGallery's own clear. The gallery stays in place and
        // keeps its visibility.
        imageGallery.clear();

    }

    /**
     * 加入图片
     */
    public void addImageItem(String text, int drawableId) {
        final ImageGallery imageGallery = (ImageGallery) findViewById(R.id.layout_add_view);
        // removeTextViews runs before each add, so every call replaces the entry rather than
        // adding another.
        imageGallery.removeTextViews();

        imageGallery.addTextView(text, ContextCompat.getDrawable(getContext(),
                drawableId),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Hands the listener this gallery, the same one that clear empties.
                            listener.onPickImage(imageGallery);
                        }
                    }
                }, true);
    }
}
