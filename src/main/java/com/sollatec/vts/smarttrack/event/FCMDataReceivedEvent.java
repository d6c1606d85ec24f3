/*
 * Wraps one string, fixed at construction, as an FCM-data event's payload.
 */
package com.sollatec.vts.smarttrack.event;

public class FCMDataReceivedEvent {

    public final String data;

    public FCMDataReceivedEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
