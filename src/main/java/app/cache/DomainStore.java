/*
 * Keeps a single domain URL string in app preferences under one fixed key; empty values are never
 * written, and an unset or empty stored value reads back as "".
 */
package app.cache;

import app.util.collect.StringUtils;
import app.util2.TokenStore;
import com.lanvevo.android.cache.AppPreferences;

public class DomainStore implements TokenStore {

    @Override
    public void setToken(String domain) {
        if (StringUtils.isEmpty(domain)) {
            return;
        }
        AppPreferences.saveCustomString("CURRENT_HTTP_DOMAIN_URL", domain);
    }

    @Override
    public String getToken() {
        if (StringUtils.isEmpty(AppPreferences.getCustomString("CURRENT_HTTP_DOMAIN_URL"))) {
            return "";
        }
        return AppPreferences.getCustomString("CURRENT_HTTP_DOMAIN_URL");
    }
}
