/*
 * Format checks for typed input.
 */
package com.elvono.integrationpsychology.utils

object CheckString {
    /**
     * A mainland mobile number: 11 digits starting with 13 to 19, e.g. "13800138000".
     */
    fun isMobileNO(mobiles: String): Boolean {
        // matches requires the whole string to fit, so spaces or a country prefix fail.
        return Regex("1[3-9]\\d{9}").matches(mobiles)
    }
}
