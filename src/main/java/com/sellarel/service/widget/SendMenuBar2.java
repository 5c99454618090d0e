/*
 * Inflates a chat send bar from a layout and wires it to a SendImageAdapter that shows the
 * attached images in a four-column grid. The add icon reveals the more panel and sets the adapter
 * to mode 2, and touching the text field hides the panel again. A badge on the add icon shows the
 * adapter's image count, which addItem, removeItem and clearAll keep up to date. The send label
 * passes the trimmed text and the adapter's image list to the send listener.
 */
package com.sellarel.service.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.sellarel.service.R;
import com.sellarel.service.adapter.SendImageAdapter;
import com.sellarel.service.model.ObservableItem;

import java.util.ArrayList;
import java.util.List;

public class SendMenuBar2 extends LinearLayout implements View.OnClickListener {


    private BadgeView badgeView;

    private ImageView addImageView;//添加图片的+号
    private EditText sendEditText;//发送的文本内容
    private TextView sendTextView;//发送的文字

    private RecyclerView imageRecycler;//图片列表

    private View.OnClickListener addClickListener;

    private SendImageAdapter adapter;

    private SendMenuListener sendListener;

    /**
     * Read from the need_flower_entry attribute, default true, before initView runs, because the
     * adapter is created with it.
     */
    private boolean needFlowerEntry;

    RelativeLayout moreLayout;

    public SendMenuBar2(Context context) {
        this(context, null);
    }

    public SendMenuBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendMenuBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SendMenuBar2, defStyleAttr, 0);
        needFlowerEntry = ta.getBoolean(R.styleable.SendMenuBar2_need_flower_entry, true);
        ta.recycle();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.send_menu_bar, this, true);

        addImageView = (ImageView) findViewById(R.id.iv_add_img);
        sendEditText = (EditText) findViewById(R.id.et_send);
        sendTextView = (TextView) findViewById(R.id.tv_send);
        imageRecycler = (RecyclerView) findViewById(R.id.rlv_imgs);
        moreLayout = (RelativeLayout) findViewById(R.id.rlImgMore);
        // The more panel starts hidden and is shown only by the add icon's click.
        moreLayout.setVisibility(View.GONE);


        sendTextView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        // A 10 by 10 red marker bound to the add icon. updateBadge(0) below hides it until an
        // image is added.
        badgeView = BadgeFactory.create(context)
                .setTextColor(Color.WHITE)
                .setWidthAndHeight(10, 10)
                .setBadgeBackground(Color.RED)
                .setTextSize(8)
                .setBadgeGravity(Gravity.TOP | Gravity.RIGHT)
                .setBadgeCount(0).setShape(1)
                .bind(addImageView);


        adapter = new SendImageAdapter(needFlowerEntry);

        imageRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        imageRecycler.setAdapter(adapter);

        updateBadge(0);
        sendEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the field still receive the touch, so it gains focus and
                // its cursor moves as usual.
                moreLayout.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * 更新图片的数量
     */
    public void updateBadge(int value) {
        // Zero or negative counts hide the badge rather than showing 0: removing the last image
        // gives size 0 and hides it, and adding one shows 1.
        if (value <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
            badgeView.setBadgeCount(value);
        }
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
        // The listener is forwarded to the adapter, which is where the item clicks happen.
        adapter.setOnItemClickListener(this.addClickListener);
    }

    public void setSendListener(SendMenuListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setItemListener(ImagePicker imageLoader) {
        adapter.setImageSelector(imageLoader);
    }

    /**
     * 清空文本和图片
     */
    public void clearAll() {

        // Clears images, text and badge together, so the badge count matches the now empty
        // adapter.
        adapter.clear();
        sendEditText.setText("");
        updateBadge(0);
    }

    /**
     * 得到图片列表
     */
    public List<ObservableItem> getItems() {
        return adapter.getImages();
    }

    /**
     * 得到各图片非空内容的列表
     */
    public ArrayList<String> getTextList(){
        List<ObservableItem> lists = getItems();
        ArrayList<String> strings = new ArrayList<>();
        // A null or empty list gives an empty result, never null. Items with empty content are
        // skipped, so three images where one has no content yield two strings.
        if(lists!=null&&!lists.isEmpty()){
            for (ObservableItem item : lists){
                if(!TextUtils.isEmpty(item.getContent())){
                    strings.add(item.getContent());
                }
            }
        }
        return strings;
    }




    /**
     * 得到图片数量
     */
    public int getItemCount() {
        return adapter.getImages().size();
    }

    /**
     * 添加一个图片
     */
    public void addItem(ObservableItem item) {
        adapter.addImage(item);
        // The badge is set from the adapter's size after the change rather than counted here, so
        // it shows whatever the adapter holds.
        updateBadge(adapter.getImages().size());
    }


    /**
     * 删除一个图片
     */
    public void removeItem(ObservableItem item) {
        adapter.removeImage(item);
        updateBadge(adapter.getImages().size());
    }

    public void setNeedFlowerEntry(boolean needFlowerEntry) {
        this.needFlowerEntry = needFlowerEntry;

        // Only switching the entry off changes the adapter, by removing action 1; setting it back
        // to true updates the field alone.
        if (!needFlowerEntry) {
            adapter.removeAction(1);
        }
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_img) {
            if (moreLayout.getVisibility() == GONE) {
                moreLayout.setVisibility(VISIBLE);
            }
            // The mode is set on every click, even when the panel was already visible.
            adapter.setMode(2);

        } else if (id == R.id.tv_send) {
            if (sendListener != null) {
                // The text is trimmed before sending, and the list comes straight from getItems
                // with no copy made here.
                String text = sendEditText.getText().toString().trim();
                List<ObservableItem> list = getItems();
                sendListener.onSend(text, list);
            }
        }
    }
}
