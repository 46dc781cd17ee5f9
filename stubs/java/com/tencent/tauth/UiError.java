// Stand-in for the QQ SDK's UiError (not served).
package com.tencent.tauth;

/**
 * Carries only errorDetail; the SDK's UiError also has errorCode and errorMessage.
 */
public class UiError {
    public String errorDetail;
}
