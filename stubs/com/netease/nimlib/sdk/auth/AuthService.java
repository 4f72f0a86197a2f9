// Stand-in for the NetEase NIM SDK (not available from a registry): the sign-in service; without a
// server there is no session to end.
package com.netease.nimlib.sdk.auth;

public class AuthService {
    public void logout() {
    }
}
