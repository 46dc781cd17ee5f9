// Stand-in for the QQ SDK's Tencent (not served): a plain sign-in service. login signs in as the QQ account
// a test sets with setTestAccount, and is cancelled while none is set; shareToQQ keeps what was shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The login answer (openid, access_token, expires_in) and profile (nickname, figureurl_qq) of the test account; null: none. */
    public static JSONObject testAccount, testProfile;
    /** The params of the last shareToQQ. */
    public static Bundle lastShareParams;

    private String openId, accessToken;

    public static void setTestAccount(String openid, String accessToken, long expiresIn, String nickname,
                                      String figureurlQq) throws JSONException {
        testAccount = new JSONObject().put("openid", openid).put("access_token", accessToken).put("expires_in", expiresIn);
        testProfile = new JSONObject().put("nickname", nickname).put("figureurl_qq", figureurlQq);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        if (testAccount == null) {
            listener.onCancel();
        } else {
            listener.onComplete(testAccount);
        }
    }

    /** login answers at once, so no result comes back through the activity. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * expiresIn is dropped, so isSessionValid checks only presence and never expiry, unlike the
     * SDK.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public QQToken getQQToken() {
        return new QQToken(openId);
    }

    /**
     * The listener is never called, where the SDK reports completion or cancellation to it.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = params;
    }
}
