/*
 * Hashes passwords before they are sent.
 */
package com.elvono.integrationpsychology.utils

import java.security.MessageDigest

object MD5 {
    /**
     * Lowercase hex MD5 of the UTF-8 bytes; the app sends passwords only in this form.
     */
    fun md5(string: String): String {
        // Each signed byte prints as two hex digits, for example -1 as "ff", so the result is
        // always 32 characters.
        return MessageDigest.getInstance("MD5").digest(string.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
