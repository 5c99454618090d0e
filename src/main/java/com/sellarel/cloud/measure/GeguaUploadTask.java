/*
 * Uploads measurement data for a bound batch of contacts, then marks the matching local records as
 * uploaded. bindContactPerson2 stores the user id, data id and contact list; run then pairs each
 * contact that has an id with each provider class in controller.mProviderList. For each pair it
 * gets a packed data string by reflection, uploads it, and passes the parsed "up" array back to
 * that provider by reflection. After the batch, reset2 clears the bound state under the
 * controller's lock and posts a delayed message to the controller's handler. The task holds
 * per-batch state, so each run needs a fresh bind.
 */
package com.sellarel.cloud.measure;

import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责将多个联系人的测量结果encode出，并上传至服务器。非线程安全。
 *
 */
final class GeguaUploadTask implements Runnable {
    public GeguaUploadTask(GeguaDataController controller) {
        this.controller = controller;
    }

    final GeguaDataController controller;

    public boolean isBound() {
        return bound;
    }

    private final String tag = GeguaUploadTask.class.getSimpleName();
    private String userId;
    private List<ContactPerson> contactPersons;
    /**
     * -1 means no batch has been bound; run checks for this value before doing anything.
     */
    private int dataCreateId = -1;
    /**
     * Only bindContactPerson2 sets this, and only reset2 clears it.
     */
    private boolean bound = false;

    /**
     * 绑定GeGua联系人列表
     */
    public void bindContactPerson2(String userId, int dataCreateID, List<ContactPerson> persons) {
        Logger.trace(tag, "bindContactPerson()");
        this.userId = userId;
        this.dataCreateId = dataCreateID;
        this.contactPersons = persons;

        this.bound = true;
    }

    /**
     * 将多个person的相同data上传至服务器，并回调handler进行本地数据更新。
     */
    @Override
    public void run() {
        Logger.trace(tag, "+run()");
        // Both guards return before reset2, so neither the delayed handler message nor the state
        // reset happens on these paths.
        if (this.dataCreateId == -1) {
            Logger.trace(tag, "run()#dataCreateID is invalid.");
            return;
        } else if (contactPersons == null || contactPersons.size() == 0) {
            Logger.trace(tag, "run()#geguaPersons is invalid.");
            return;
        }
        for (ContactPerson person : contactPersons) {

            // Contacts with a null id are skipped, so they are neither packed nor uploaded.
            if (person.getContactPersonID() != null) {
                // Every provider class is tried for every contact; a class that yields no data is
                // skipped inside callUploadMeasureData.
                for (Class<?> clz : controller.mProviderList) {
                    callUploadMeasureData(clz, getSourcePacked(clz, person), person);
                }
            }
        }
        reset2();
        Logger.trace(tag, "-run()");
    }

    private void reset2() {
        Logger.trace(tag, "reset()");
        // Under the controller's lock, where the scans test isBound and bind the next batch.
        synchronized (controller) {
            bound = false;
            contactPersons = null;
        }
        // Posted after the state is cleared, so the handler sees an unbound task when the message
        // arrives.
        controller.handler.sendEmptyMessageDelayed(0, controller.delayMillis);
    }

    private String getSourcePacked(Class<?> clz, ContactPerson person) {
        String result = null;
        if (person.getContactPersonID() != null) {
            try {
                // getMethod finds public methods, including inherited ones, with this exact (int,
                // ContactPerson, int) signature.
                Method getGeguaSourcePacked = clz.getMethod("getGeguaSourcePacked", int.class, ContactPerson.class, int.class);
                // The null receiver means the method must be static. Any reflection failure is
                // caught below and leaves the result null, which makes the caller skip the upload.
                result = (String) getGeguaSourcePacked.invoke(null, dataCreateId, person, 1001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void markRecordsUploaded(Class<?> clz, String[] measureUids, int[] recordIds, int[] states) {
        try {
            // getDeclaredMethod only finds a method declared on clz itself, not an inherited one.
            // The parameter types are String[], int[] and int[], taken from the argument arrays.
            Method markGeguaRecordUploadComplete = clz.getDeclaredMethod("markGeguaRecordUploadComplete", measureUids.getClass(), recordIds.getClass(), states.getClass());
            markGeguaRecordUploadComplete.invoke(null, measureUids, recordIds, states);
            Logger.trace(tag, "reflectMarkGeguaRecordUploadComplete()#" + clz.getSimpleName() + ":已更新本地数据条目：" + measureUids.length);
        } catch (Exception e) {
            Logger.warn(tag, "reflectMarkGeguaRecordUploadComplete()#" + clz.getSimpleName() + ":ERROR:更新本地数据条目：" + measureUids.length);
            e.printStackTrace();
        }
    }

    private void callUploadMeasureData(final Class<?> measureClazz, String data, ContactPerson person) {
        // This local shadows the logging field, which is why the logs below use
        // GeguaUploadTask.this.tag. It is the measurement tag that is sent with the upload.
        String tag = controller.mTagMap.get(measureClazz);
        if (data != null) {
            Logger.trace(GeguaUploadTask.this.tag, String.format("+%s的%s测量数据待上传：%s", person.getDisplayName(), tag, data));
            ApiRequest request = RequestFactory.create(ApiRequest.class);
            // The returned status is used directly, so run waits for each upload before it starts
            // the next.
            StatusInfo info = request.uploadMeasureData(userId, tag, data, person.getContactPersonID(), null, null);
            switch (info.getCode()) {
                // 0: 请求成功
                case 0:
                    // Only the success code is cast to JsonResponse. Every other code goes to the
                    // default branch.
                    JsonResponse response = (JsonResponse) info;
                    JSONObject jsondata = response.getJson();
                    try {
                        if (jsondata.has("up") && !jsondata.isNull("up")) {
                            JSONArray array = jsondata.getJSONArray("up");
                            // The three arrays run in parallel by index over the "up" entries. A
                            // field that is missing or null keeps its default of null or 0. For
                            // example, [{"measureuid":"a","recordid":5}] gives ["a"], [5] and [0].
                            String[] measureUids = new String[array.length()];
                            int[] recordIds = new int[array.length()];
                            int[] states = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                if (item.has("measureuid") && !item.isNull("measureuid"))
                                    measureUids[i] = item.getString("measureuid");
                                if (item.has("recordid") && !item.isNull("recordid"))
                                    recordIds[i] = item.getInt("recordid");
                                if (item.has("ext") && !item.isNull("ext")) {
                                    JSONObject ext = item.getJSONObject("ext");
                                    if (ext.has("state") && !ext.isNull("state"))
                                        states[i] = ext.getInt("state");
                                }
                            }
                            // This runs only when "up" is present and not null. Otherwise nothing
                            // is marked and nothing is logged for a success. A JSONException from
                            // a malformed entry also skips the marking.
                            markRecordsUploaded(measureClazz, measureUids, recordIds, states);
                            Logger.warn(GeguaUploadTask.this.tag, String.format("+%s的%s测量数据待上传：%s的结果：%s", person.getDisplayName(), tag, data, info.getCode()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Non-success codes are only logged, and the local records are left unmarked.
                    Logger.warn(GeguaUploadTask.this.tag, String.format("+%s的%s测量数据待上传：%s的结果：%s", person.getDisplayName(), tag, data, info.getCode()));
                    break;
            }
        }

    }
}
