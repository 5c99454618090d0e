/*
 * Holds one doctor's profile (id, avatar, description, title, specialty and name) as an observable
 * bean and parses it from JSON. listFromJson turns each array element into a fresh object through
 * the private fromJson, which passes no instance to fillFromJson. A caller that already holds an
 * instance can pass it to fillFromJson to merge a newer payload into it. Every setter fires a
 * property-change notification so bound views refresh.
 */
package com.sellarel.service.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.sellarel.service.BR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorInfo extends BaseObservable implements Serializable {
    /**
     * Filled from the JSON key "doctorid", in lower case.
     */
    private int doctorId;

    private String avatar;// 头像

    private String description;// 医生的简要文字介绍

    private String title;// 职称

    private String specialty;//专长

    private String name;

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
        notifyPropertyChanged(BR.id);
    }

    @Bindable
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        notifyPropertyChanged(BR.avatar);
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(BR.description);
    }

    @Bindable
    public String getDescription() {
        return description;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.title);
    }

    @Bindable
    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
        notifyPropertyChanged(BR.specialty);
    }

    @Bindable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    /**
     * Private, so list parsing always builds new objects; passing null makes fillFromJson allocate
     * one.
     */
    private static DoctorInfo fromJson(JSONObject jsonObject) {
        return fillFromJson(jsonObject, null);
    }

    /**
     * A null info gets a new instance. Otherwise it is updated in place, and only keys that are
     * present and non-null overwrite fields, so earlier values survive a partial payload. An
     * exception stops parsing at that key, and the object is still returned.
     */
    public static DoctorInfo fillFromJson(JSONObject o, DoctorInfo info) {
        if (info == null) {
            info = new DoctorInfo();
        }
        try {
            // has alone is true for an explicit JSON null, so the isNull check skips those keys
            // instead of letting getInt throw and end parsing. For example,
            // {"doctorid":null,"name":"A"} still sets the name.
            if (o.has("doctorid") && !o.isNull("doctorid")) {
                info.setDoctorId(o.getInt("doctorid"));
            }

            if (o.has("avatar") && !o.isNull("avatar")) {
                info.setAvatar(o.getString("avatar"));
            }

            if (o.has("description") && !o.isNull("description")) {
                info.setDescription(o.getString("description"));
            }

            if (o.has("title") && !o.isNull("title")) {
                info.setTitle(o.getString("title"));
            }

            if (o.has("specialty") && !o.isNull("specialty")) {
                info.setSpecialty(o.getString("specialty"));
            }

            if (o.has("name") && !o.isNull("name")) {
                info.setName(o.getString("name"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * If element i is not an object, the exception ends the loop and the list keeps only the
     * earlier doctors; a failure at index 2 returns two. An empty array returns an empty list.
     */
    public static List<DoctorInfo> listFromJson(JSONArray jsonArray) {
        List<DoctorInfo> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


}
