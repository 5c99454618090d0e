/*
 * Builds an observable list of strings from one named array inside a JSON object, for data-binding
 * views that read it through the bindable getter. fromJsonArray always ends by calling the setter,
 * so listeners are notified once per parse.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.sellarel.service.BR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentList extends BaseObservable implements Serializable {

    @SerializedName("departmentLists")
    private List<String> departmentLists;

    /**
     * If the key is missing or reading an element fails, the exception is logged and the strings
     * read so far are kept. A missing key therefore yields an empty list, never null.
     */
    public static DepartmentList fromJsonArray(String arrayKey, JSONObject jsonObject) {
        DepartmentList departmentList = new DepartmentList();
        List<String> keys = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray(arrayKey);
            for (int i = 0; i < array.length(); i++) {
                keys.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        departmentList.setDepartmentLists(keys);
        return departmentList;
    }

    @Bindable
    public List<String> getDepartmentLists() {
        return departmentLists;
    }

    public void setDepartmentLists(List<String> departmentLists) {
        this.departmentLists = departmentLists;
        notifyPropertyChanged(BR.departments);
    }
}
