/*
 * Validates a user's first and last name: each public check runs one private rule on one field,
 * rejecting disallowed or emoji-like characters, or names too short once punctuation and spaces
 * are ignored.
 */
package com.gallarex.model

data class UserName(var firstName: String = "", var lastName: String = "") {
    private fun validateNameCharacters(name: String): Boolean = !(nameDenyRegex.containsMatchIn(name) || containsEmoji(name))

    /**
     * Strips punctuation and whitespace first, so "J." becomes "J" (length 1) and fails, while
     * "Al" passes.
     */
    private fun validateNameLength(name: String): Boolean = name.replace(nameClosureRegex, "").length >= MIN_NAME_LENGTH

    /**
     * Checks each UTF-16 char on its own, so any character outside the basic plane is caught
     * through its surrogate halves; other-symbol chars also fail.
     */
    private fun containsEmoji(string: String): Boolean {
        for (element in string.indices) {
            val type = Character.getType(string[element]).toByte()
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return true
            }
        }
        return false
    }

    fun isNotEmpty() = firstName.isNotEmpty() && lastName.isNotEmpty()

    fun validateFirstNameCharacters() = validateNameCharacters(firstName)

    fun validateFirstNameLength() = validateNameLength(firstName)

    fun validateLastNameCharacters() = validateNameCharacters(lastName)

    fun validateLastNameLength() = validateNameLength(lastName)

    companion object {
        private val nameDenyRegex = "\\ud83c[\\udf00-\\udfff]|\\ud83d[\\udc00-\\ude4f]|\\ud83d[\\ude80-\\udeff]|[\\x21-\\x26\\x28-\\x2C\\x2F-\\x40\\x5B-\\x5F\\x7B-\\x7F]".toRegex()
        private val nameClosureRegex = ("[\\p{Punct}\\p{Space}]").toRegex()
        private const val MIN_NAME_LENGTH = 2
    }
}
