/*
 * Shared WeChat identifiers and intent keys; WX_PAY_ID is mutable at runtime.
 */
package com.elvono.integrationpsychology.wxapi

object Constants {

    object ShowMsgActivity {
        val STitle = "showmsg_title"
        val SMessage = "showmsg_message"
        val BAThumbData = "showmsg_thumb_data"
    }

    val APP_ID = "YOUR_APP_ID"
    var WX_PAY_ID = ""

}
