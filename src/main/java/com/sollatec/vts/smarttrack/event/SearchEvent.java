/*
 * Wraps one string, fixed at construction, as a search event's payload.
 */
package com.sollatec.vts.smarttrack.event;

public class SearchEvent {

    public final String data;

    public SearchEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
