/*
 * Holds vacation settings: a Vacation, a maximum length in days and an auto-response text, and is
 * Serializable.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Vacation;

import java.io.Serializable;

public class VacationResponse implements Serializable {
    private static final long serialVersionUID = 6445751173471467665L;

    /**
     * This field has no annotation, so Gson maps it from the "vacation" key by field name.
     */
    public Vacation vacation;

    @SerializedName("max_days_length")
    public int maxDaysLength;

    @SerializedName("auto_response_text")
    public String autoResponseText;
}
