/*
 * A read-only view over the payment SDK's result map.
 */
package com.elvono.integrationpsychology.wxapi

/**
 * Alipay's payV2 answer map; resultStatus "9000" means paid.
 */
class PayResult(private val map: Map<String, String>) {
    /**
     * A missing key reads as "" rather than null.
     */
    fun getResult() = map["result"] ?: ""

    fun getResultStatus() = map["resultStatus"] ?: ""
}
