/*
 * Key and value pair exposed only through getters; observable for data binding, serializable, and
 * a JsonBean of itself.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;

import java.io.Serializable;

public class KeyValueItem extends BaseObservable implements JsonBean<KeyValueItem>, Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }



}
