// Stand-in for the carrier one-pass login SDK (no registry serves it): receives pre-login results.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String error);
}
