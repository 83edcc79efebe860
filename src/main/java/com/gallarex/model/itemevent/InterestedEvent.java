/*
 * Item event carrying a comment, chosen by ItemEventDeserializer when the JSON type equals TYPE.
 */
package com.gallarex.model.itemevent;

import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Comment;

public class InterestedEvent extends ItemEvent {

    public static final String TYPE = "InterestedEvent";

    @SerializedName("comment")
    public Comment comment;
}
