package app.cache.model2;

/**
 * What the sign-in screens have gathered so far (RegisterLoginBaseActivity.loginInfo): the phone
 * number with its country, the SMS code, the password, and what the server said about the number.
 * Strings stay null until set.
 */
public class LoginInfo {
    private String phoneNumber;
    private String countryCode;
    private String countryName;
    private String verifyCode;
    private String password;
    private String loginName;
    private String loginToken;
    private String region;
    private boolean registered;
    private boolean hasPassword;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The calling code without "+", e.g. "86". */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /** The number already has an account. */
    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /** The account has a password, so it can sign in without an SMS code. */
    public boolean hasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
