package com.melnorix.talkmessage.flutter.Http.response;

/**
 * The wallet page's answer to "walletAccountStatus", read with Gson: whether the call succeeded,
 * its message, and whether the wallet password is set.
 */
public class AccountStatus {
    private boolean success;
    private String message;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean setPassword;

        public boolean isSetPassword() {
            return setPassword;
        }
    }
}
