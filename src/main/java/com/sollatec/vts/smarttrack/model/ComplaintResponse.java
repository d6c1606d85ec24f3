/*
 * Reply of registerComplaint, which Gson maps from the keys complaint_id and text.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class ComplaintResponse {

    @SerializedName("complaint_id")
    private String complaintID;

    @SerializedName("text")
    private String text;

    /**
     * Gson builds it through this constructor and then sets the fields by reflection; a key absent
     * from the reply leaves its field null.
     */
    public ComplaintResponse() {
    }

    public ComplaintResponse(String complaintID, String text) {
        this.complaintID = complaintID;
        this.text = text;
    }

    public String getComplaintID() {
        return complaintID;
    }

    public void setComplaintID(String complaintID) {
        this.complaintID = complaintID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
