/*
 * Holds the error payload for a request that was rejected, with either a single "error" or a list
 * of "errors", plus named constants for checking error codes.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnprocessableEntityResponse {

    /**
     * A fixed message string kept beside the codes; nothing in this class uses it.
     */
    public static final String ERROR_MESSAGE_NO_CONNECTIVITY = "No connectivity";

    /**
     * Named integer codes; 1003 stands alone, and 6000 through 6006 form a contiguous block.
     */
    public static final int DUPLICATE_EMAIL = 1003;
    public static final int INVALID_COUNTRY_CODE = 6000;
    public static final int INVALID_PHONE_NUMBER = 6001;
    public static final int LANDLINE_NUMBER = 6002;
    public static final int NO_PENDING_VERIFICATIONS = 6003;
    public static final int INCORRECT_VERIFICATION_CODE = 6004;
    public static final int DUPLICATE_PHONE_NUMBER = 6005;
    public static final int NOT_CELL_NUMBER = 6006;

    /**
     * The fully qualified name is used for this Error type, likely to avoid a clash with
     * java.lang.Error. Either field may be null, depending on which key the response carries.
     */
    @SerializedName("error")
    public com.gallarex.api.error.Error error;

    @SerializedName("errors")
    public List<com.gallarex.api.error.Error> errors;
}
