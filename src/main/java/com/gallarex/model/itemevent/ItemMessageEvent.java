/*
 * An item event that code builds directly from an item and a user.
 */
package com.gallarex.model.itemevent;

import com.gallarex.model.Item;
import com.gallarex.model.User;

@SuppressWarnings("unused")
public class ItemMessageEvent extends ItemEvent {

    public static final String TYPE = "ItemMessageEvent";

    public ItemMessageEvent(Item item, User user) {
        // Sets the discriminator here so the serialized event deserializes back as
        // ItemMessageEvent.
        type = TYPE;
        this.item = item;
        this.user = user;
    }
}
