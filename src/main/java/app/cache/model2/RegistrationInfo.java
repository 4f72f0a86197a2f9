/*
 * Holds sign-up state: number, country code, password, captcha, and whether the user already has a
 * password or is registered. It converts these to and from a flat JSON map through JsonUtils. The
 * sign-in fields below toJson are only read here and are never written to JSON.
 */
package app.cache.model2;

import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 注册信息类
 *
 */
public class RegistrationInfo {
	private String number;
	private String countryCode;
	private String userPassword;
	private String captcha;
	private boolean hadPassword;
	private boolean registered;

	/**
	 * json解析
	 * @param json json字符串
	 * @return RegistrationInfo实体对象
     */
	public static RegistrationInfo fromJson(String json) {
		if (json == null) {
			return null;
		}

		Map<Object, Object> dataMap = null;
		try {
			dataMap = JsonUtils.parseJsonObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unlike the other models here, a failed parse returns an empty object, not null; only
		// null input returns null.
		if (dataMap == null) {
			return new RegistrationInfo();
		}
		RegistrationInfo info = new RegistrationInfo();
		// All setters share one try, so a failure part way through leaves the remaining fields at
		// their defaults.
		try {
			info.setNumber((String) dataMap.get("NUMBERKEY"));
			info.setUserPassword((String) dataMap.get("USERPASSWORDKEY"));
			info.setCaptcha((String) dataMap.get("CAPTCHAKEY"));

			info.setCountryCode((String) dataMap.get("COUNTRYCODEKEY"));
			// Boolean flags are expected as strings and read with ParseUtils.parseBoolean.
			info.setHadPassword(ParseUtils.parseBoolean((String) dataMap.get("ISHADPASSWORDKEY")));
			info.setRegistered(ParseUtils.parseBoolean((String) dataMap.get("ISREGISTEREDKEY")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

    /**
     * 解析为json字符串
     * @return json字符串
     */
	public String toJson() {
		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		// Null strings are written as "", so a round trip turns null into "".
		dataMap.put("NUMBERKEY", (null == this.number) ? "" : this.number);
		dataMap.put("USERPASSWORDKEY", (null == this.userPassword) ? "" : this.userPassword);
		dataMap.put("CAPTCHAKEY", (null == this.captcha) ? "" : this.captcha);
		dataMap.put("COUNTRYCODEKEY", (null == this.countryCode) ? "" : this.countryCode);
		// The flags are put as Boolean values, not strings.
		dataMap.put("ISHADPASSWORDKEY", this.hadPassword);
		dataMap.put("ISREGISTEREDKEY", this.registered);

		String jsonStr = "";
		try {
			// On failure the error is printed and "" is returned.
			jsonStr = JsonUtils.mapToJson(dataMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}


    public String getCaptcha() {
        return captcha;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNumber() {
        return number;
    }

    public boolean isHadPassword() {
        return hadPassword;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCountryCode(String code) {
        this.countryCode = code;
    }

    public void setHadPassword(boolean hadPassword) {
        this.hadPassword = hadPassword;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }


    public void setNumber(String number) {
        this.number = number;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * Sign-in screens restore these into loginInfo with the number; they are not part of the
     * saved form (toJson), so a restored user has them null.
     */
    private String loginName;
    /**
     * No setter here writes these fields, so they stay null unless something else sets them.
     */
    private String countryName;
    private String loginToken;
    private String region;

    /**
     * Returns null on any instance whose sign-in fields were never filled in.
     */
    public String getLoginName() {
        return loginName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getRegion() {
        return region;
    }
}
