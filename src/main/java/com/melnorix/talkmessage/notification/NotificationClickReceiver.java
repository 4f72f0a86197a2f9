/*
 * Handles taps on notifications posted by NotificationHelper. It turns the delivered broadcast
 * intent into an activity launch, opening either the class named in the extras or the
 * gesture-unlock screen. When the tap came from an audio/video notification, it then cancels the
 * call notification.
 */
package com.melnorix.talkmessage.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.melnorix.talkmessage.unlock.UnlockStatusProxy;
import com.melnorix.talkmessage.utils.AppStateManager;
import com.melnorix.talkmessage.utils.CommonFunc;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
    	try {
        	Class<?> c = (Class<?>) intent.getSerializableExtra("PENDING_INTENT_CLASS");
        	boolean isSingleTop = intent.getBooleanExtra("INTENT_KEY_SINGLE_TOP", false);
        	if (UnlockStatusProxy.getInstance().isUnlockViewShowing() && AppStateManager.getInstance().isForeground()) {
				intent.setClass(context, UnlockGesturePwdActivity.class); //当列表在前台且解锁视图显示状态，仍然解锁
			} else {
				intent.setClass(context, c);
			}
        	if (isSingleTop) {
        		intent.addFlags(
        			        Intent.FLAG_ACTIVITY_SINGLE_TOP
        			        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.setAction(Intent.ACTION_VIEW);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			// setFlags replaces any flags the broadcast carried rather than adding to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
			intent.putExtra("INTENT_KEY_NOTICE", true);
            context.startActivity(intent);
            handleNoticeType((NotificationType) intent.getSerializableExtra("INTENT_KEY_NOTICETYPE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Only AVCHAT_STRING has an action: it cancels id 102, the id notifyMessage posts under.
	 */
	private void handleNoticeType(NotificationType type) {
		switch (type) {
			case AVCHAT_STRING:
				CommonFunc.cancelNotification(ContextUtils.getAppContext(), 102);
				break;
		}

	}
}
