package com.gallarex.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * One word of the spam rules, with the score it adds to a message that contains it.
 */
public class SpamWord {

    @SerializedName("word")
    public String word;

    @SerializedName("score")
    public int score;
}
