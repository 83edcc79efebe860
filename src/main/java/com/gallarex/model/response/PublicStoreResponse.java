/*
 * Wraps a single PublicStore taken from the "public_store" JSON key.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.PublicStore;

public class PublicStoreResponse {

    @SerializedName("public_store")
    public PublicStore publicStore;
}
