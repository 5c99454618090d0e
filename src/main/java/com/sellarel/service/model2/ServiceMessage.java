/*
 * Parses a JSONObject into a type string, message, service and message-type ids, and a type name.
 * Its predicates test the type string, and a TaskCallback can be attached afterwards.
 */
package com.sellarel.service.model2;

import android.text.TextUtils;

import com.sellarel.mcloud.base.task.TaskCallback;

import org.json.JSONObject;

public class ServiceMessage {
    private int messageId;
    private int serviceId;
    private String typeName;
    private int msgType;
    private String type;
    private TaskCallback task;


    /**
     * Each key is read only when present and non-null, so a missing key leaves 0 or null. Keys are
     * read in the order shown. Any exception, such as a value of the wrong type, is printed and
     * ends parsing, so later keys stay unset while earlier ones keep their values.
     */
    public ServiceMessage(JSONObject jsonObject) {
        try {
            if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                type = jsonObject.getString("type");
            }

            if (jsonObject.has("messageid") && !jsonObject.isNull("messageid")) {
                messageId = jsonObject.getInt("messageid");
            }

            if (jsonObject.has("serviceid") && !jsonObject.isNull("serviceid")) {
                serviceId = jsonObject.getInt("serviceid");
            }

            if (jsonObject.has("msgtype") && !jsonObject.isNull("msgtype")) {
                msgType = jsonObject.getInt("msgtype");
            }

            if (jsonObject.has("typename") && !jsonObject.isNull("typename")) {
                typeName = jsonObject.getString("typename");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.equals accepts null, so a message without a type makes all three predicates false.
     */
    public boolean isServiceReply() {
        return TextUtils.equals("service_reply", type);
    }

    public boolean isServiceMsg() {
        return TextUtils.equals("service_msg", type);
    }

    public boolean isUserMessage() {
        return TextUtils.equals("user_message", type);
    }

    public void setTask(TaskCallback task) {
        this.task = task;
    }

    public TaskCallback getTask() {
        return task;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getMessageId() {
        return messageId;
    }


    public int getMsgType() {
        return msgType;
    }

    public String getTypeName() {
        return typeName;
    }
}
