/*
 * Models events on an item as JSON-mapped objects, and picks the concrete event class from the
 * JSON type member while Gson deserializes.
 */
package com.gallarex.model.itemevent;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.gallarex.model.Item;
import com.gallarex.model.User;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Base class for all the events that can occur  on item
 */
@SuppressWarnings("unused")
public abstract class ItemEvent implements Serializable {

    /**
     * Discriminator read by ItemEventDeserializer; it must equal a subclass's TYPE constant for
     * that subclass to be built.
     */
    @SerializedName("type")
    public String type;

    @SerializedName("item")
    public Item item;

    @SerializedName("user")
    public User user;

    public static class ItemEventDeserializer implements JsonDeserializer<ItemEvent> {

        @Override
        public ItemEvent deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // An object without a type member makes get return null, so getAsString throws before
            // the switch runs.
            final String type = json.getAsJsonObject()
                .get("type").getAsString();
            switch (type) {
                case ItemMessageEvent.TYPE:
                    // Passing the concrete class lets the context fill subclass fields such as
                    // comment.
                    return context.deserialize(json, ItemMessageEvent.class);
                case InterestedEvent.TYPE:
                    return context.deserialize(json, InterestedEvent.class);
            }
            // Any other type value yields null rather than an exception, so callers must check the
            // result.
            return null;
        }

    }
}
