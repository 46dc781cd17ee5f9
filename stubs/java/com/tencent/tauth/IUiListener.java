// Stand-in for the QQ SDK's IUiListener (not served): the answer to a login or profile request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
