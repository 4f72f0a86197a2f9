/*
 * Full-screen alert for an incoming message that can appear over the lock screen, built around a
 * DrawRippleView animation inside a CustomDialog. A static instance holds the current alert:
 * create cancels the previous one, and dismissDialog clears it. Showing records the activity and a
 * cancel flag and sets MessageAlertManager to suppressed. cancel stops the ripple and lifts the
 * suppression. When the ripple view reports that it has stopped, onStopped closes the dialog, may
 * send the app to the background, and releases the wake lock.
 */
package com.melnorix.talkmessage.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.GlLimits;
import app.cache.ImageUrls;
import app.log.AsyncLog;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.widget.DrawRippleView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class RippleDialog implements DrawRippleView.StopCallback {
	protected static RippleDialog instance;
	protected Context context;
	private CustomDialog dialog = null;
	protected View contentView = null;
	private DrawRippleView rippleView = null;
	private TextView titleView;
	private TextView messageView;
	private CustomRoundImage avatarView;
	private RecyclingImageView imageView;
	/**
	 * In configureWindow, values below 1.0 become the window alpha; the default of 1.0 leaves
	 * alpha untouched.
	 */
	protected float scale = 1.0f;
	private Activity activity = null;
	/**
	 * Flag passed to show and forwarded to sendToBackground. It is separate from the window's own
	 * cancelability, which initViews sets to false.
	 */
	private boolean cancelable = true;
	/**
	 * Title text, reused as the avatar name when showWithCheck gets no URL.
	 */
	private String text = "";

	public RippleDialog(Context context) {
		this.context = context;
		initViews();
	}

	public static RippleDialog create(Context context) {
		if (instance != null) {
			// The old alert is cancelled, which stops its ripple animation or its vibrator and
			// player, but its window is not dismissed here.
			instance.cancel();
			instance = null;
		}
		instance = new RippleDialog(context);
		return instance;
	}

	public static void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	private void configureWindow() {
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		if (getScale() < 1.0f) {
			params.alpha = getScale();
		}
		params.flags |= LayoutParams.FLAG_DISMISS_KEYGUARD // dismiss keyguard 锁屏
				| LayoutParams.FLAG_SHOW_WHEN_LOCKED // 设置能在锁屏上弹出
				| LayoutParams.FLAG_TURN_SCREEN_ON // 打开屏幕(如果手机之前是锁屏灭屏的)
		;
		window.setAttributes(params);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected void initViews() {
		contentView = inflateContentView();
		rippleView = contentView.findViewById(R.id.draw_ripple_view);
		rippleView.setStopDrawCallback(this);
		titleView = contentView.findViewById(R.id.tv_account_tip);
		messageView = contentView.findViewById(R.id.tv_content);
		avatarView = contentView.findViewById(R.id.avatar);
		// The dialog must exist before the setCancelable call below, which returns early while
		// dialog is null.
		dialog = new CustomDialog(context, contentView, R.style.FullScreenDialog);
		imageView = contentView.findViewById(R.id.image);

		setCancelable(false);

		View buttonTerminate = contentView.findViewById(R.id.btn_terminate);

		// Both default handlers only cancel; setPrimaryClickListener and setSecondaryClickListener
		// replace them.
		if (buttonTerminate != null) {
			buttonTerminate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
		View buttonAccept = contentView.findViewById(R.id.btn_accept);

		if (buttonAccept != null) {
			buttonAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}

		configureWindow();
	}

	@Override
	public void onStopped(boolean fromTalkFive) {
		this.prepare();
		// activity is still null here if show was never called.
		dismissDialog();
		if (fromTalkFive) {
			MessageAlertManager.getInstance().sendToBackground(activity, cancelable);
		}
		CommonFunc.releaseWakeLock();
	}

	private void prepare() {
	}

	protected int getLayoutId() {
		return R.layout.dialog_new_message_v3;
	}

	public void cancel() {
		// Without a ripple view, the vibrator and player are stopped directly. In both cases
		// suppression is lifted afterwards.
		if (rippleView != null) {
			rippleView.cancelStop();
			rippleView.stopAnimation();
		} else {
			MessageAlertManager.getInstance().cancelVibrator();
			MessageAlertManager.getInstance().stopPlayer();
		}
		MessageAlertManager.getInstance().setSuppressed(false);
	}

	public void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				MessageAlertManager.getInstance().stopAllAlerts();
			}
		}
		// Clears the static instance even when this object is no longer the current one.
		clearInstance();
	}

	public void setRippling(boolean enable) {
		if (rippleView == null)
			return;
		rippleView.setSoundEnabled(enable);
	}

	protected View inflateContentView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(getLayoutId(), null);
	}

	public float getScale() {
		return scale;
	}

	public Context getContext() {
		return context;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void setCancelable(boolean flag) {
		if (dialog == null) {
			return;
		}
		dialog.setCancelable(flag);
	}

	public void setMessageText(String text) {
		// The text is wrapped in single quotes first, so "hi" is inserted as 'hi'.
		String message = String.format(context.getString(R.string.has_sent_threads_to_you), "'" + text + "'");
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	public void setTip(String text) {
		TextView view = contentView.findViewById(R.id.msg_content);

		view.setText(text);
	}

	public void setTipWithColor(String text, int color) {
		TextView view = contentView.findViewById(R.id.msg_content);
		view.setTextColor(color);
		view.setText(text);
	}

	public void setTitle(String text) {
		this.text = text;
		titleView.setText(text);
	}

	public void setTextResource(int id) {
		TextView textView = contentView.findViewById(R.id.tv_action);

		if (textView == null) {
			return;
		}
		textView.setText(id);
	}

	public void setBackgroundRes(int id) {
		ImageView closeButton = contentView.findViewById(R.id.btn_accept);

		if (closeButton == null) {
			return;
		}
		closeButton.setBackgroundResource(id);
	}

	public void setPrimaryClickListener(final View.OnClickListener listener) {
		View view = contentView.findViewById(R.id.btn_terminate);

		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before cancel. If either throws, including when the
					// listener is null, the dialog is dismissed instead.
					try {
						listener.onClick(v);
						cancel();
					} catch (Exception e) {
						dismissDialog();
					}
				}
			});
		}
	}

	public void setSecondaryClickListener(final View.OnClickListener listener) {
		View closeView = contentView.findViewById(R.id.btn_accept);
		if (closeView != null) {
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						listener.onClick(v);
						cancel();
					} catch (Exception e) {
						dismissDialog();
					}
				}
			});
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog == null) {
			return;
		}
		dialog.setOnDismissListener(listener);
	}

	public void showWithCheck(String url, RippleDialog dialog, boolean cancel, Activity activity) {
		if (StringUtils.isEmpty(url)) {
			// With no URL, the avatar gets an empty URL and the title text as its name.
			avatarView.setUrlAndName("", text);
			// Shows the RippleDialog passed in, which need not be this one, although the avatar
			// that was set is this one's.
			dialog.show(activity, cancel);
			MessageAlertManager.getInstance().setSuppressed(true);
			return;
		}
		avatarView.setImageUrl(ImageUrls.toAbsoluteUrl(url));
		dialog.show(activity, cancel);
		MessageAlertManager.getInstance().setSuppressed(true);
	}

	public void show(Activity activity, boolean cancel) {
		// Skipped when an earlier failed show dropped the dialog or when GlLimits reports the
		// activity dead.
		if (dialog == null || GlLimits.isActivityDead(activity)) {
			return;
		}
		this.activity = activity;
		this.cancelable = cancel;
		try {
			dialog.show();
			CommonFunc.pauseMusic(context);
			avatarView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// Dropping the dialog makes isShowing return false and turns setCancelable,
			// setOnDismissListener and the dismiss step in dismissDialog into no-ops.
			dialog = null;
			AsyncLog.exception(e);
		}
	}
}
