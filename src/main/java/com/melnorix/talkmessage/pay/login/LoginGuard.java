/*
 * Singleton whose checkLogin moves its work to a background thread through IoController and
 * returns to the caller right away.
 */
package com.melnorix.talkmessage.pay.login;

import android.text.TextUtils;

import app.cache.GlLimits;

import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.pay.login.callback.LoginCheckCallback;
import com.melnorix.talkmessage.task.IoController;

public class LoginGuard {
    /**
     * Holder class: the instance is built on the first getInstance call.
     */
    private  static  class  Holder{
        private final static  LoginGuard INSTANCE=new LoginGuard();
    }

    public static LoginGuard getInstance(){
        return Holder.INSTANCE;
    }

    public void checkLogin(ShanLiaoActivity activity, String token, LoginCheckCallback callback){
        IoController.getInstance().runOnBackground(()->{
            // The activity may be gone by the time the task runs, so a dead one ends the task at
            // once.
            if(GlLimits.isActivityDead(activity)) {
                return;
            }
            if (callback!=null){
                if(TextUtils.isEmpty(token)){

                }

            }
        });
    }
}
