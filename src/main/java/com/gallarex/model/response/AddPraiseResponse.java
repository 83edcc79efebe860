package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Praise;

/**
 * Wraps the created praise returned under the "praise" key.
 */
public class AddPraiseResponse {

    @SerializedName("praise")
    private Praise praise;

    public Praise getPraise() {
        return praise;
    }
}
