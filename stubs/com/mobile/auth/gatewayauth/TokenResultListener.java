// Stand-in for the carrier one-pass login SDK (no registry serves it): receives the JSON results.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
