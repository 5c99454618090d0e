/*
 * Status code and text pair with chainable setters. Status is 0 and message is null until set.
 */
package com.sellarel.mcloud.model;

public class StatusMessage {

    private int status;
    private String message;

    public StatusMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public StatusMessage setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
