package com.melnorix.talkmessage.flutter.bridge;

import android.os.Handler;

import app.cache.LanguageUtil;
import app.log.AsyncLog;
import app.upload2.Language;

import io.flutter.plugin.common.EventChannel;

public class AppEventChannel {

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
     * the delayed send runs on that thread.
     */
    private final Handler handler = new Handler();
    private EventChannel.EventSink eventSink;

    private AppEventChannel() {
    }

    public static AppEventChannel getInstance() {
        return AppEventChannelHolder.getInstance();
    }

    public void registerEventChannel(EventChannel event) {
        event.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onCancel(Object arguments) {
                AsyncLog.info("app event channel: onCancel called");
            }

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                AsyncLog.info("app event channel: onListen called");
                eventSink = events;
                handler.postDelayed(() -> sendLanguage(), 500);
            }
        });
    }

    public void sendLanguage() {
        // Until onListen has stored a sink, this call sends nothing.
        if (this.eventSink != null) {
            String currentLanguage = "";
            Language language = LanguageUtil.getAppLanguage();
            switch (language){
                case ENGLISH:
                case CHINESE_ZH:
                case CHINESE_ZH_HANT:
                case JAPANESE:
                    currentLanguage = "melnorix://app?language="+ language.getValue();
                    break;
                default:
                    // Unsupported languages fall back to English
                    currentLanguage = "melnorix://app?language="+ Language.ENGLISH.getValue();
                    break;
            }
            // Each call emits exactly one string event on the stored sink.
            eventSink.success(currentLanguage);
        }
    }

    private static class AppEventChannelHolder {

        private static AppEventChannel instance = new AppEventChannel();

        public static AppEventChannel getInstance() {
            return instance;
        }
    }
}
