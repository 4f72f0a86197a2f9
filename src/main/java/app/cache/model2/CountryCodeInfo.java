/*
 * Holds one country entry: name, ISO-style code, phone code, alias, and recommended and hot flags,
 * with string fields defaulting to "".
 */
package app.cache.model2;

import app.util.collect.StringUtils;

public class CountryCodeInfo {
    private String countryName = "";
    private String countryCode = "";
    private String phoneCode = "";
    private String countryAlias = "";

    private boolean recommended;
    private boolean hot;

    public String getCountryAlias() {
        return countryAlias;
    }

    public String getPhoneCodeOrDefault() {
        // An empty phone code, as judged by StringUtils.isEmpty, falls back to "86"; example:
        // phoneCode "" gives "86", and "44" gives "44".
        return StringUtils.isEmpty(phoneCode) ? "86" : phoneCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setCountryAlias(String alias) {
        this.countryAlias = alias;
    }

    public void setPhoneCode(String code) {
        this.phoneCode = code;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setCountryCode(String code) {
        this.countryCode = code;
    }

    public void setCountryName(String name) {
        this.countryName = name;
    }

}
