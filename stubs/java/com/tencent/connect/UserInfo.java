// Stand-in for the QQ SDK's UserInfo (not served): answers the profile of the test account when the token
// is that account's (see Tencent.setTestAccount), and cancels otherwise.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        // Answers at once and never calls onError, where the SDK requests the profile over the
        // network.
        if (Tencent.testAccount != null && Tencent.testAccount.optString("openid").equals(token.openId)) {
            listener.onComplete(Tencent.testProfile);
        } else {
            listener.onCancel();
        }
    }
}
