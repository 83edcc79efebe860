package com.gallarex.authentication.util;

import android.content.Context;

import com.gallarex.api.GallaRexApi;
import com.gallarex.api.error.Error;
import com.gallarex.api.error.UnprocessableEntityException;
import com.gallarex.model.response.UnprocessableEntityResponse;
import com.renlarex.hipyard.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import retrofit2.HttpException;

/**
 * Why a sign-in failed, as the user is told it. A Facebook failure can be retried from the error
 * dialog; an email one sends the user back to the form.
 */
public class AuthenticationError implements Serializable {

    private final String message;
    private final boolean facebook;

    public AuthenticationError(String message, boolean facebook) {
        this.message = message;
        this.facebook = facebook;
    }

    /**
     * The error for a failed sign-in call: the server's own message when it sent one (a refused
     * password, say), else a network or a general message.
     */
    public static AuthenticationError fromThrowable(Context context, Throwable throwable, boolean facebook) {
        String message = serverMessage(throwable);
        if (message == null) {
            message = context.getString(throwable instanceof IOException
                    ? R.string.global_network_error : R.string.authentication_error_generic);
        }
        return new AuthenticationError(message, facebook);
    }

    /** The message the server put in its error answer, or null when it gave none. */
    public static String serverMessage(Throwable throwable) {
        Error error = serverError(throwable);
        return error == null ? null : error.message;
    }

    /**
     * The first error of the server's error answer (a 422 with its code and message, or a refused
     * sign-in), or null when the failure carried none.
     */
    @SuppressWarnings("unchecked")
    public static Error serverError(Throwable throwable) {
        if (throwable instanceof UnprocessableEntityException) {
            List<Error> errors = ((UnprocessableEntityException) throwable).getErrors();
            return errors.isEmpty() ? null : errors.get(0);
        }
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null) {
            UnprocessableEntityResponse body = GallaRexApi.parseUnprocessableEntity(
                    ((HttpException) throwable).response().errorBody());
            if (body != null) {
                if (body.error != null && body.error.message != null) {
                    return body.error;
                }
                if (body.errors != null && !body.errors.isEmpty()) {
                    return body.errors.get(0);
                }
            }
        }
        return null;
    }

    public String getMessage() {
        return message;
    }

    /** Whether the failed sign-in was a Facebook one. */
    public boolean isFacebook() {
        return facebook;
    }
}
