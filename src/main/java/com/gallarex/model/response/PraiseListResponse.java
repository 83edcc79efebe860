package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Praise;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of praises; whether more follow comes from the inherited next URL.
 */
public class PraiseListResponse extends PaginatedResponse {

    @SerializedName("praises")
    private List<Praise> praises;

    /**
     * Never returns null; a missing list yields a fresh empty list on each call.
     */
    public List<Praise> getPraises() {
        return praises == null ? new ArrayList<>() : praises;
    }
}
