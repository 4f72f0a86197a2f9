/*
 * Serves both as the push vendor's service class and as the PushChannel that PushHub drives. It
 * keeps the client token and a status in instance fields and switches vendor push on or off
 * through PushManager. It uploads the token on a background thread when the current user id is
 * positive. Static helpers start the SDK, read a version property, check the manufacturer and
 * register KeepLiveActivity with the SDK by reflection.
 */
package com.melnorix.talkmessage.messagepush.igexin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.facade.AccountFacade;
import app.state.SettingsStore;
import app.log.AsyncLog;
import app.session.state.PushVendor;
import app.util.collect.StringUtils;
import app.net.dto.ContactSummary;

import com.google.common.base.Optional;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.messagepush.PushChannel;
import com.melnorix.talkmessage.messagepush.PushStatus;
import com.melnorix.talkmessage.task.IoController;

import java.lang.reflect.Method;

public class IgeXinPush extends PushService implements PushChannel {

    private String token;
    /**
     * Starts at GENERAL; only setStatus changes it.
     */
    private PushStatus status = PushStatus.GENERAL;

    @Override
    public void init() {

    }

    @Override
    public void pause() {

    }

    /**
     * Does nothing when there is no application. Otherwise it hands the application and this class
     * to PushManager.initialize on IoController's background thread, so this call returns before
     * initialization runs.
     */
    public static void initializePush() {
        final Context context = ContextUtils.getApplication();

        if (context == null) {
            return;
        }

        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().initialize(context, IgeXinPush.class);
            }
        });

    }



    @Override
    public void enable() {
        Application context = ContextUtils.getApplication();

        if (context == null) {
            return;
        }

        // Push is turned on only when the SDK reports it off, and the token upload runs in either
        // case.
        if (!PushManager.getInstance().isPushTurnedOn(context)) {
            PushManager.getInstance().turnOnPush(context);
        }

        uploadToken();
    }


    @Override
    public void disable() {
        Application context = ContextUtils.getApplication();

        if (context == null) {
            return;
        }
        PushManager.getInstance().turnOffPush(context);
    }


    @Override
    public void setToken(String token) {
        AsyncLog.debug("MelnoRixIgeLgeXinPush token == " + token);
        this.token = token;
    }

    @Override
    public void uploadToken() {
        // Uploads only with a non-empty token and a current user id above zero, so an id of 0
        // skips the upload. The token field is read when the background task runs, so a setToken
        // call made before then changes what is sent.
        if (!StringUtils.isEmpty(token) && SettingsStore.getInstance().getCurrentUserId() > 0L) {

            IoController.getInstance().runOnBackground(new Runnable() {
                @Override
                public void run() {
                    ContactSummary summary = new ContactSummary(token, ContextUtils.getApplication().getPackageName(), Optional.of(PushVendor.I_GE_XIN), Optional.<Integer>absent());
                    AccountFacade.getInstance().fetchDetails(summary);
                }
            });
        }
    }

    @Override
    public PushStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(PushStatus newStatus) {
        this.status = newStatus;
    }


    /**
     * Cache for getEmuiVersion. It is filled only when a lookup returns a non-empty value.
     */
    private static String emuiVersion = "";

    public static String getEmuiVersion() {
        if (!StringUtils.isEmpty(emuiVersion)) {
            return emuiVersion;
        }
        try {
            // Reads a system property by reflection, and invoke on a static method ignores its
            // receiver. Any failure is printed and leaves the cache unfilled, so the next call
            // tries again.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", new Class<?>[]{String.class});
            String ret = (String) method.invoke(cls, new Object[]{"ro.build.version.emui"});
            if (!TextUtils.isEmpty(ret)) {
                emuiVersion = ret;
            }
        } catch (ClassNotFoundException cnfException) {
            System.out.println("getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError linkageError) {
            System.out.println("getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException nsmException) {
            System.out.println("getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException npException) {
            System.out.println("getEmuiVersion wrong, NullPointerException");
        } catch (Exception exception) {
            System.out.println("getEmuiVersion wrong");
        }
        return emuiVersion;
    }

    public static boolean isEmui() {
        String emuiVersion = IgeXinPush.getEmuiVersion();
        // The match is a substring check, so any version containing 4.0 anywhere gives false.
        return !StringUtils.isEmpty(emuiVersion) && !emuiVersion.contains("4.0");
    }

    public static boolean isXiaomi() {
        String name = Build.MANUFACTURER;
        // Only a manufacturer that lowercases to "xiaomi" returns true; a null or empty
        // manufacturer returns false.
        if ((name != null) && (name.length() > 0)) {
            String fixName = name.toLowerCase();
            switch (fixName) {
                case "huawei": {
                    return false;
                }
                case "xiaomi": {
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public static void registerKeepLive() {
        Context context = ContextUtils.getApplication();

        if (context == null) {
            return;
        }

        try {
            // The SDK method is looked up by name and made accessible, so it can be called
            // regardless of its visibility. Any Throwable, including a missing method, is printed
            // and swallowed.
            Method registerMethod = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            registerMethod.setAccessible(true);
            registerMethod.invoke(PushManager.getInstance(), context.getApplicationContext(), KeepLiveActivity.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
