/*
 * Language helpers built around the Language enum. The app's current language lives in
 * SessionState. applyLocale maps it to a Locale and pushes that into a Resources configuration,
 * while getSystemLanguage classifies the device's default Locale. Two more values, a native and a
 * system language, are stored as ints in the package-named SharedPreferences. setLanguageAndSync
 * updates the session at once and does the preference write and the optional remote submit on a
 * background thread.
 */
package app.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import app.facade.ChatManager;
import app.state.SessionState;
import app.upload2.Language;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import com.lanvevo.android.cache.ContextUtils;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LanguageUtil {

    public static void applyLocale(Resources res) {
        Locale locale;
        Language language = getAppLanguage();
        // ENGLISH, UNKNOW and any other value fall to the default and get Locale.ENGLISH.
        switch (language) {
            case CHINESE_ZH:
                locale = Locale.CHINA;
                break;
            case CHINESE_ZH_HANT:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case JAPANESE:
                locale = Locale.JAPANESE;
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // The Configuration returned by getConfiguration is changed in place, and
        // updateConfiguration then applies it to res.
        config.locale = locale;
        res.updateConfiguration(config, dm);
    }

    public static Language getSystemLanguage() {
        String language;
        Locale locale = Locale.getDefault();
        language = locale.getLanguage().toLowerCase();
        if (TextUtils.equals(language, "zh")) {
            // getScript and toLanguageTag need API 21. From there a zh locale is marked
            // traditional by the first match of: script Hant, a tag or country containing "tw", or
            // a display country equal to the fixed text. For example, zh-TW matches on the tag,
            // while zh-CN falls through to CHINESE_ZH.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String script = locale.getScript().toLowerCase();
                if (TextUtils.equals(script, "hant")) {
                    return Language.CHINESE_ZH_HANT;
                }
                String languageTag = locale.toLanguageTag().toLowerCase();
                if (languageTag.contains("tw")) {
                    return Language.CHINESE_ZH_HANT;
                }
                String country = locale.getCountry().toLowerCase();
                if (country.contains("tw")) {
                    return Language.CHINESE_ZH_HANT;
                }
                String countryDisplay = locale.getDisplayCountry();
                if (TextUtils.equals(countryDisplay, "中國")) {
                    return Language.CHINESE_ZH_HANT;
                }
                return Language.CHINESE_ZH;
            } else {
                // Older releases only have the display country check.
                String countryDisplay = locale.getDisplayCountry();
                if (TextUtils.equals(countryDisplay, "中國")) {
                    return Language.CHINESE_ZH_HANT;
                }
                return Language.CHINESE_ZH;
            }
        } else if (TextUtils.equals(language, "ja")) {
            return Language.JAPANESE;
        } else if (TextUtils.equals(language, "en")) {
            return Language.ENGLISH;
        }
        // Any other language, for example "fr", gives UNKNOW.
        return Language.UNKNOW;
    }

    public static Language getAppLanguage() {
        return SessionState.getInstance().getLanguage();
    }

    public static Language getNativeLanguage(Context context) {
        // A key that was never written reads as -1, the same value setNativeLanguage stores for
        // null.
        return Language.from(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(
                "NativeLanguage", -1));
    }

    public static Language getSystemLanguageSetting(Context context) {
        return Language.from(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(
                "SystemLanguage", -1));
    }

    public static void setNativeLanguage(Context context, Language value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int v = -1;
        if (value != null) {
            v = value.getValue();
        }
        editor.putInt("NativeLanguage", v);
        // commit writes to storage before returning, so it blocks the calling thread.
        editor.commit();
    }

    public static void setSystemLanguage(Context context, Language value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int v = -1;
        if (value != null) {
            v = value.getValue();
        }
        editor.putInt("SystemLanguage", v);
        editor.commit();
    }

    public static void startMainActivity(Context context, Language language) {
        try {
            Intent intent = new Intent(context, Class.forName("com.melnorix.talkmessage.mainview.MainTabActivity"));
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK finishes the
            // activities already in that task so the new one starts as the only one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // A missing class only prints the stack trace, and nothing is started.
            e.printStackTrace();
        }
    }

    public static void setLanguageAndSync(final Language language, final boolean sync) {
        Log.i("LanguageUtil", "setNativeLanguageTP " + language);
        // The session is updated before the background work, so getAppLanguage and applyLocale see
        // the new language at once, even before it is saved.
        SessionState.getInstance().setLanguage(language);
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Runs on a thread from a new cached pool created for this call.
                LanguageUtil.setNativeLanguage(ContextUtils.getAppContext(), language);
                if (sync) {
                    // The UploadCallback body is empty, so any result that comes back is dropped.
                    ChatManager.getInstance().submitRemoteRequest(new UploadCallback() {
                        @Override
                        public void execute(UploadParams params) {

                        }
                    }, language);
                }
            }
        });
    }

}
