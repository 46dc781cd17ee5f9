/*
 * Width normalisation for typed text.
 */
package com.elvono.integrationpsychology.utils

object TextUtil {
    /**
     * To half-width (DBC case): full-width letters, digits, punctuation and spaces become their
     * ASCII forms, e.g. "ＡＢ，" gives "AB,".
     */
    fun ToDBC(input: String): String {
        val c = input.toCharArray()
        for (i in c.indices) {
            // The ideographic space lies outside the FF01 to FF5E block, so it needs its own case.
            if (c[i] == '\u3000') {
                c[i] = ' '
            } else if (c[i] in '\uFF01'..'\uFF5E') {
                // The block sits a fixed 0xFEE0 above ASCII: U+FF21 minus 0xFEE0 is U+0041, 'A'.
                c[i] = c[i] - 0xFEE0
            }
        }
        return String(c)
    }
}
