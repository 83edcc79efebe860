/*
 * Holds spam-filter settings that Gson fills from the JSON keys named in each SerializedName,
 * including a list of SpamWord entries.
 */
package com.gallarex.model.internal

import com.google.gson.annotations.SerializedName

class SpamRules(
    @SerializedName("spam_score")
    val spamScore: Int,
    @SerializedName("link_score")
    val linkScore: Int,
    @SerializedName("spam_words")
    val words: List<SpamWord>,
    @SerializedName("lockout_seconds")
    val lockoutSeconds: Int
)
