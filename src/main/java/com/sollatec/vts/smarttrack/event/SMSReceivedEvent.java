/*
 * Wraps one string, fixed at construction, as an SMS-received event's payload.
 */
package com.sollatec.vts.smarttrack.event;

public class SMSReceivedEvent {

    public final String data;

    public SMSReceivedEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
