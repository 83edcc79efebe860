/*
 * Gson-mapped upload credentials: a key pair, a session token, the target bucket and path, and an
 * expiry held as a long. Being Serializable, the whole set can be stored or passed as one object;
 * nothing here checks the expiry.
 */
package com.gallarex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class S3Credentials implements Serializable {
    @SerializedName("access_key_id")
    public String accessKeyId;
    @SerializedName("secret_access_key")
    public String secretAccessKey;
    @SerializedName("session_token")
    public String sessionToken;
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("upload_path")
    public String uploadPath;
    @SerializedName("expires_at")
    public long expiresAt;

    public S3Credentials() {
    }
}
