// Stand-in for the TapTap login SDK (com.taptap.sdk.login), which no registry serves: the signed-in
// TapTap account.
package com.taptap.sdk.login;

public class TapTapAccount {

    private final AccessToken accessToken;

    public TapTapAccount(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
