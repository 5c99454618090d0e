/*
 * Data-binding bean holding a kind, title, subtitle and content. SendImageAdapter uses content as
 * the image Glide loads and as the duplicate key. Each setter stores its value and then signals a
 * BR property id, so bound views refresh.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.sellarel.service.BR;

import java.io.Serializable;

public class ObservableItem extends BaseObservable implements Serializable {

    private int kind;

    private String title;

    private String subtitle;

    private String content;

    @Bindable
    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
        notifyPropertyChanged(BR.type);
    }

    @Bindable
    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.localUri);
    }

    @Bindable
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(BR.desc);
    }

    @Bindable
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        notifyPropertyChanged(BR.remoteUri);
    }
}
