// Stand-in for the QQ SDK's QQToken (not served): the signed-in account.
package com.tencent.connect.auth;

public class QQToken {
    public final String openId;

    /**
     * The SDK builds QQToken from the app id and returns the open id through getOpenId.
     */
    public QQToken(String openId) {
        this.openId = openId;
    }
}
