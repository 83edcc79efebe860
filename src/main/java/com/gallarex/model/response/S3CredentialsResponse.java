/*
 * Wraps S3Credentials from the "s3_credentials" key, and is Serializable as a whole.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.S3Credentials;

import java.io.Serializable;

public class S3CredentialsResponse implements Serializable {

    @SerializedName("s3_credentials")
    public S3Credentials s3Credentials;
}
