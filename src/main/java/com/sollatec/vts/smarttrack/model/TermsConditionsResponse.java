/*
 * Carries the terms-and-conditions text read by Gson from the JSON key "terms_conditions"; the
 * value stays null when that key is absent.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class TermsConditionsResponse {
    @SerializedName("terms_conditions")
    private String termsConditions;

    public TermsConditionsResponse() {
    }

    public TermsConditionsResponse(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }
}
