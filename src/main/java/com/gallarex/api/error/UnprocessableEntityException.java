/*
 * Turns an error response body into a throwable that carries the server's list of errors. The
 * constructor parses the body once, and getErrors never returns null.
 */
package com.gallarex.api.error;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.response.UnprocessableEntityResponse;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

public class UnprocessableEntityException extends Throwable {
    private List errors;

    public UnprocessableEntityException(ResponseBody errorResponseBody) {
        UnprocessableEntityResponse response = GallaRexApi.parseUnprocessableEntity(errorResponseBody);
        // If parsing yields no response, the field stays null, and getErrors swaps that for an
        // empty list.
        if (null != response) {
            errors = response.errors;
        }
    }

    public List getErrors() {
        return errors == null ? Collections.emptyList() : errors;
    }
}
