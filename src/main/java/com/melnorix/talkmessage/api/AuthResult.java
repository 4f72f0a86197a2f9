/*
 * Carries a result code plus two strings, openId and accessToken, which CXEntryLauncher.launch
 * receives, with the code kept in BaseResult.
 */
package com.melnorix.talkmessage.api;

public class AuthResult extends BaseResult{
    private String openId;
    private String accessToken;

    public AuthResult( int code, String openId, String accessToken ) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.code = code;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }


}
