package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.GlLimits;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.log.AsyncLog;
import app.locator.ServiceLocator;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.MallRechargeHelper;
import com.melnorix.talkmessage.account.ui.tokenrefresh.PaymentWebLoader;
import com.melnorix.talkmessage.api.bridge.BridgeMessage;
import com.melnorix.talkmessage.api.bridge.BridgeUtils;
import com.melnorix.talkmessage.api.bridge.DefaultJsCallHandler;
import com.melnorix.talkmessage.api.bridge.JsCallHandler;
import com.melnorix.talkmessage.api.bridge.ResultCallback;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingWebView extends RelativeLayout {

	/** view顶部的进度条 */
	private View progressBar;
	/** 实际用来浏览的webview */
	private WebView webView;
	/** 错误信息页 */
	private View errorView;

	/**
	 * Set by main-frame errors, the timeout handler and a no-connection title; cleared on each
	 * page start and read by onPageFinished and showErrorIfNeeded.
	 */
	private boolean loadFailed = false;
	/**
	 * The constructor's context cast to the host activity; used for titles, dialogs, intents and
	 * finishing the activity.
	 */
	private ShanLiaoActivity activity;

	/**
	 * Timer and task are created together in onPageStarted and cleared together in cancelTimeout,
	 * which tests only timeoutTask and so relies on loadTimer being set whenever it is.
	 */
	private LoadTimeoutTask timeoutTask;
	private Timer loadTimer;
	/**
	 * Built during construction, so it handles messages on the constructing thread's looper.
	 */
	private final Handler timeoutHandler = new TimeoutHandler(this);
	/**
	 * Bar position from 0 to 100; only the retry tap resets it to 0.
	 */
	private int progress = 0;
	/**
	 * True only after onPageFinished with no failure; it is what lets the progress runnable move
	 * past 85.
	 */
	private boolean loadComplete = false;
	/**
	 * Delay in ms between progress ticks: 150 while loading, 90 once the page has finished.
	 */
	private int progressStep = 0;
	/**
	 * The WebView's default user agent, saved before configureSettings replaces it and read only
	 * by setEnableLayer.
	 */
	private String userAgent = "";
	/**
	 * Pending replies keyed by id, holding both JAVA_CB_ ids from dispatchMessage and command keys
	 * from evaluateJs; an entry is removed when its reply arrives.
	 */
	Map<String, ResultCallback> jsCallbacks = new HashMap<>();
	/**
	 * JS-callable handlers by name; a message without a name goes to defaultHandler, and a name
	 * with no entry is ignored.
	 */
	Map<String, JsCallHandler> messageHandlers = new HashMap<>();
	JsCallHandler defaultHandler = new DefaultJsCallHandler();
	/**
	 * Messages queued before the first onPageFinished; that callback flushes them and sets this to
	 * null, after which queueMessage sends directly.
	 */
	private List<BridgeMessage> startupMessages = new ArrayList<>();
	/**
	 * Per-instance sequence that keeps JAVA_CB_ ids distinct.
	 */
	private long callbackCounter = 0;

	/**
	 * When true, loading a payment result page finishes the activity with RESULT_OK.
	 */
	private boolean payCallbackEnabled;

	/**
	 * Kept so a second download click while the dialog is up reuses it instead of opening another.
	 */
	private TextContentDialog downloadDialog;

	public LoadingWebView(Context context) {
		this(context, null);
	}

	/**
	 * The context must be a ShanLiaoActivity or the cast throws ClassCastException; initViews must
	 * run before configureWebView, which uses the WebView it creates.
	 */
	public LoadingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (ShanLiaoActivity) context;
		setBackgroundColor(Color.WHITE);
		initViews(context);
		configureWebView();
	}

	// 判断webView是否可以返回
	public boolean canGoBack() {
		return webView.canGoBack();
	}

	/**
	 * Cancels the pending load timeout; called from onPageFinished and release, and does nothing
	 * once timeoutTask is null.
	 */
	public void cancelTimeout() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			loadTimer.cancel();
			loadTimer = null;
			timeoutTask = null;
		}
	}

	/**
	 * Turns built-in zoom on, hides the WebView and destroys it only after the platform
	 * zoom-controls timeout has passed rather than at once.
	 */
	public void destroyWebView() {
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			MainThread.postRunnableDelayed(
					() -> webView.destroy(),
					zoomControlsTimeout);
		}
	}

	/**
	 * Escapes the JSON for a single-quoted JS literal: a backslash before anything but u, t, r or
	 * n becomes three, bare double quotes get a backslash, and single quotes are escaped; e.g.
	 * {"k":"x\"y"} becomes {\"k\":\"x\\\"y\"}, which the JS literal turns back into the original
	 * text.
	 */
	void dispatchToJs(BridgeMessage message) {
		String messageQueueString = message.toJson();
		messageQueueString = messageQueueString.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
		messageQueueString = messageQueueString.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
		messageQueueString = messageQueueString.replace("'", "\\'");
		String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageQueueString);
		// The command runs only on the main thread; called from any other thread the message is
		// not sent.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			loadJs(javascriptCommand);
		}
	}

	/**
	 * Asks the page's bridge for its queued JS-to-native messages and handles each once they come
	 * back.
	 */
	void fetchQueue() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			return;
		}
		evaluateJs("javascript:WebViewJavascriptBridge._fetchQueue();", new ResultCallback() {
			@Override
			public void onResult(String url) {
				List<BridgeMessage> messageList;
				try {
					messageList = BridgeMessage.parseList(url);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (messageList == null || messageList.size() == 0) {
					return;
				}
				for (int i = 0; i < messageList.size(); i++) {
					JsCallHandler handler;
					BridgeMessage message = messageList.get(i);
					// A responseId means JS is answering an earlier native sendMessage: the stored
					// callback gets the data and the entry is removed even if no callback was
					// found.
					String responseId = message.getResponseId();
					if (!TextUtils.isEmpty(responseId)) {
						ResultCallback callback = jsCallbacks.get(responseId);
						String data = message.getResponseData();
						if (callback != null) {
							callback.onResult(data);
						}
						jsCallbacks.remove(responseId);
						continue;
					}
					String callbackId = message.getCallbackId();
					ResultCallback callback;
					// When JS gave a callbackId, whatever the handler reports is queued back as a
					// response carrying that id; without one, results are discarded.
					if (!TextUtils.isEmpty(callbackId)) {
						callback = new ResultCallback() {
							@Override
							public void onResult(String data) {
								BridgeMessage responseMessage = new BridgeMessage();
								responseMessage.setResponseId(callbackId);
								responseMessage.setResponseData(data);
								queueMessage(responseMessage);
							}
						};
					} else {
						callback = new ResultCallback() {
							@Override
							public void onResult(String data) {
							}
						};
					}
					// A named message uses the registered handler, or is skipped if none is
					// registered; an unnamed one uses defaultHandler.
					if (!TextUtils.isEmpty(message.getHandlerName())) {
						JsCallHandler handler1 = messageHandlers.get(message.getHandlerName());
						handler = handler1;
					} else {
						JsCallHandler fallbackHandler = defaultHandler;
						handler = fallbackHandler;
					}
					if (handler != null) {
						handler.handler(message.getData(), callback);
					}
				}
			}
		});
	}

	// 返回
	public void goBack() {
		webView.goBack();
	}

	void handleResponse(String url) {
		String callbackId = BridgeUtils.parseReturnKey(url);
		ResultCallback callback = jsCallbacks.get(callbackId);
		String responseData = BridgeUtils.parseReturnData(url);
		if (callback != null) {
			callback.onResult(responseData);
			jsCallbacks.remove(callbackId);
		}
	}

	public void loadJs(String javascriptCommand) {
		webView.loadUrl(javascriptCommand);
	}

	/**
	 * Loads the command, then stores the callback under the key BridgeUtils parses from it, so a
	 * later command with the same key replaces the earlier callback.
	 */
	public void evaluateJs(String javascriptCommand, ResultCallback callback) {
		loadJs(javascriptCommand);
		String callbackId = BridgeUtils.parseCommandKey(javascriptCommand);
		jsCallbacks.put(callbackId, callback);
	}

	// 组装消息，有回调时登记回调id，然后加入发送队列
	private void dispatchMessage(String handlerName, String data, ResultCallback callback) {
		BridgeMessage message = new BridgeMessage();
		if (!TextUtils.isEmpty(data)) {
			message.setData(data);
		}
		if (callback != null) {
			callbackCounter++;
			// The counter plus the thread's CPU time in ms, e.g. third call at 1520 ms gives
			// JAVA_CB_3_1520.
			String callbackStr = String.format("JAVA_CB_%s", callbackCounter + "_" + SystemClock.currentThreadTimeMillis());
			jsCallbacks.put(callbackStr, callback);
			message.setCallbackId(callbackStr);
		}
		if (!TextUtils.isEmpty(handlerName)) {
			message.setHandlerName(handlerName);
		}
		queueMessage(message);
	}

	private void queueMessage(BridgeMessage message) {
		// Before the first onPageFinished the bridge script is not yet injected, so messages wait
		// here.
		if (startupMessages != null) {
			startupMessages.add(message);
		} else {
			dispatchToJs(message);
		}
	}

	/**
	 * The WebView is added before the bar, so the bar is drawn on top of it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews(Context context) {
		// 主web页面
		attachWebView(context);
		// 顶部的进度条
		initProgressBar(context);
	}

	private void initProgressBar(Context context) {
		progressBar = new View(context);
		Drawable drawable = UiUtils.getCachedDrawable(R.drawable.my_progress_bar);
		UiUtils.setBackgroundCompat(progressBar, drawable);
		// The bar starts 0 px wide and 2 dp tall; setProgress widens it.
		RelativeLayout.LayoutParams progressbarParams = new RelativeLayout.LayoutParams(
                UiUtils.dpToPx(0), UiUtils.dpToPx(2));
		progressbarParams.addRule(ALIGN_PARENT_TOP);
		addView(progressBar, progressbarParams);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reuses an existing WebView or makes a new one; the retry tap nulls webView first so a fresh
	 * one is built and configured.
	 */
	private void attachWebView(Context context) {
		if (webView == null) {
			createWebView(context);
		}
		try {
			addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void configureWebView() {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Remote debugging is enabled only on API 19+ for debuggable builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			webView.setWebContentsDebuggingEnabled(true);
		}
	}

	/**
	 * Any exception while building or configuring is printed and swallowed.
	 */
	private void createWebView(Context context) {
		try {
			webView = new WebView(context);
			webView.setBackgroundColor(ContextCompat.getColor(context, R.color.kui_black_ff));
			webView.getSettings().setTextZoom(100);
			configureSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnPageLoadListener(PageLoadListener listener) {
		pageLoadListener = listener;
	}

	private PageLoadListener pageLoadListener;

	/**
	 * Uses a hardware layer unless the saved default agent contains this version string; an empty
	 * saved agent also gets the layer.
	 */
	private void setEnableLayer() {
		if (webView != null) {
			if (StringUtils.isEmpty(userAgent) || (!userAgent.contains("43.0.2357.121"))) {
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings() {
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.webView.getSettings().setRenderPriority(
                android.webkit.WebSettings.RenderPriority.HIGH);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setAppCacheEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

		// Drops these named JS interfaces so pages cannot reach them.
		this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

		// The default agent must be read before setUserAgentString below replaces it.
		if (this.webView.getSettings() != null) {
			if (!StringUtils.isEmpty(this.webView.getSettings().getUserAgentString())) {
				this.userAgent = webView.getSettings().getUserAgentString();
			}
		}

		// The custom agent carries the Android release and, after msgapp/, the session's platform
		// value.
		String userAgent2 = "Mozilla/5.0 (android: " + Build.VERSION.RELEASE
				+ ") AppleWebKit/537.36 (KHTML, like Gecko)" + " Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36 msgapp/"
				+ ServiceLocator.getSessionState().getPlatformValue();
		this.webView.getSettings().setUserAgentString(userAgent2);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			this.webView.getSettings().setSavePassword(false);
		}
		// File URLs may load, but on API 16+ scripts in them cannot read other files or
		// cross-origin content.
		this.webView.getSettings().setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
			this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// A global one-shot flag: the first history update after it is set clears the back
				// stack and resets the flag.
				if (ChatState.clearHistoryOnNextVisit) {
					ChatState.clearHistoryOnNextVisit = false;
					webView.clearHistory();
				}
			}

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView webView, String url) {

				// The bridge script must be injected before flushing startup messages, since
				// dispatchToJs calls into WebViewJavascriptBridge.
				BridgeUtils.loadAssetScript(webView, "WebViewJavascriptBridge.js");
				if (getStartupMessage() != null) {
					for (BridgeMessage message : getStartupMessage()) {
						dispatchToJs(message);
					}
					setStartupMessage(null);
				}
				// On failure the bar is hidden and stopped; on success ticks speed up to 90 ms and
				// the runnable is resumed to reach 100.
				loadComplete = !loadFailed;
				if (!loadComplete) {
					progressBar.setVisibility(View.GONE);
					MainThread.removeRunnable(progressRunnable);
				} else {
					progressStep = 90;
					MainThread.postRunnable(progressRunnable);
				}
				LoadingWebView.this.webView.setBackgroundColor(getResources().getColor(R.color.kui_black_ff));
				setEnableLayer();
				if (pageLoadListener != null) {
					pageLoadListener.onPageFinished(webView, url);
				}
				showErrorIfNeeded();
				cancelTimeout();
				System.out.println("webview onPageFinished " + url);
			}

            // Each start replaces any earlier timer and task, so only the latest page's 20,000 ms
            // timeout can fire.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                loadComplete = false;
                progressBar.setVisibility(View.VISIBLE);
                startProgress();
                webView.setVisibility(View.VISIBLE);
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted(view, url, favicon);
                }
                if (loadTimer != null) {
                    loadTimer.cancel();
                    loadTimer = null;
                }
                loadTimer = new Timer();
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                timeoutTask = new LoadTimeoutTask(LoadingWebView.this);
                loadTimer.schedule(timeoutTask, 20000);
            }

			@Override
            public void onReceivedError(WebView httpauth, WebResourceRequest webResourceRequest, WebResourceError errorResponse) {
                super.onReceivedError(httpauth, webResourceRequest, errorResponse);
                // This overload is only called on API 23+; subresource errors are ignored and only
                // a main-frame error marks the load as failed.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }

                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError(httpauth);
                }
				loadFailed = true;
				loadComplete = false;
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final TextContentDialog dialog = new TextContentDialog(LoadingWebView.this.activity);
                dialog.setMessageRes(R.string.ssl_warning_message);
				dialog.setTitleId(R.string.ssl_warning);
				dialog.setConfirmListener(v -> handler.proceed());
				dialog.setConfirmButtonListener(v -> handler.cancel());
                dialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (StringUtils.isEmpty(url)) {
					return true;
				}
				// These three URL patterns go to helper classes only when the host is a
				// WebLoadActivity; otherwise they fall through to normal handling.
				if (url.contains("http://pay.shop.example/jdmall?")
						&& LoadingWebView.this.activity instanceof WebLoadActivity) {
					new MallRechargeHelper((WebLoadActivity) LoadingWebView.this.activity).startJdMallPay(url);
					return true;
				}

				if (url.contains("http://pay.shop.example/collection?")
						&& LoadingWebView.this.activity instanceof WebLoadActivity) {
					new MallRechargeHelper((WebLoadActivity) LoadingWebView.this.activity).startPhoneRecharge(url);
					return true;
				}

				if (url.contains("https://api.wallet.example/info/token_refresh")
						&& LoadingWebView.this.activity instanceof WebLoadActivity) {
					PaymentWebLoader paymentWebLoader = new PaymentWebLoader(activity);
					paymentWebLoader.loadPayInfo(view);
					return true;
				}
				// Needs a live activity and payCallbackEnabled; either result page then ends the
				// activity with RESULT_OK.
				if (LoadingWebView.this.activity != null && !GlLimits.isActivityDead(LoadingWebView.this.activity) && LoadingWebView.this.payCallbackEnabled
						&& (url.contains("callback.games.example/payment/haier.html") || url.contains("callback.shop.example/payment/haier.html"))) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
					return true;
				}
				// Bridge checks use the decoded URL, falling back to the raw one if decoding
				// throws; the scheme checks below use the raw URL.
				String decodedUrl = url;
				try {
					decodedUrl = URLDecoder.decode(url, "UTF-8");
				} catch (Throwable th) {
					th.printStackTrace();
				}

				if (decodedUrl.startsWith("yy://return/")) { // 如果是返回数据
					handleResponse(decodedUrl);
				} else if (decodedUrl.startsWith("yy://")) {
					fetchQueue();
				} else {
					if (url.toLowerCase().startsWith("http") || (url.toLowerCase().startsWith("https")) || (url.toLowerCase().startsWith("file"))) {
						view.loadUrl(url);
					} else {
						// If no app can open the URL, the exception is only logged.
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							Uri uri = Uri.parse(url);
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							LoadingWebView.this.activity.startActivity(intent);
						} catch (Exception e) {
							AsyncLog.info("Webview Error:" + e.getMessage());
						}
					}
				}
				return true;
			}
		});
		webView.setWebChromeClient(new TitleChromeClient());
		webView.setDownloadListener((String url, String userAgent, String contentDisposition, String mimeType, long contentLength) -> {
            // A new dialog is built only when none is showing, so repeat clicks while it is open
            // neither rebuild nor reshow it.
            if (downloadDialog == null || !downloadDialog.isShowing()) {
                downloadDialog = new TextContentDialog(activity);
                downloadDialog.setMessageRes(R.string.pop_risk);
                Uri uri;
                Intent intent = new Intent("android.intent.action.VIEW");
                if (!url.contains("http://") && !url.contains("ftp://") && !url.contains("https://")) {
                    uri = Uri.parse("http://" + url);
                    intent.setData(uri);
                } else {
                    uri = Uri.parse(url);
                    intent.setData(uri);
                }
                downloadDialog.setConfirmListener((v) -> {activity.startActivity(intent);});
                downloadDialog.getTitleView().setSingleLine();
                downloadDialog.getTitleView().setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                downloadDialog.setTitle(String.format(activity.getString(R.string.warning), uri.toString()));
            }
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
		});
	}

	/**
	 * Shows the error view only for a failed load whose content is no taller than the screen; the
	 * view is created once and then reused.
	 */
	private void showErrorIfNeeded() {
		if (!loadFailed || webView.getContentHeight() > CommonFunc.getScreenHeight()) {
			return;
		}
		webView.setVisibility(View.GONE);
		if (errorView == null) {
			errorView = getErrorView();
			LoadingWebView.this.addView(errorView);
		}
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts ticking at 150 ms per step; the bar then climbs 1 per tick, about 12.75 s to reach
	 * 85.
	 */
	private void startProgress() {
		progressStep = 150;
		MainThread.postRunnable(progressRunnable);
	}

	private void setProgress(final int progress) {
		ViewGroup.LayoutParams params = progressBar.getLayoutParams();
		// Integer division comes first: on a 1080 px screen 1080/100 = 10, so 50 gives 500 px and
		// 100 gives 1000 px, not the full width.
		params.width = CommonFunc.getScreenWidth() / 100 * progress;
		progressBar.setLayoutParams(params);
		progressBar.invalidate();
		// At 100 the bar hides and ticking stops; below 100 the next tick is posted after
		// progressStep ms.
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
			MainThread.removeRunnable(progressRunnable);
		} else {
			MainThread.postRunnableDelayed(progressRunnable, progressStep);
		}
	}

	/**
	 * Adds 1 per tick up to 85, then 2 per tick only after loadComplete, capped at 100; e.g. from
	 * 85 at 90 ms it takes 8 ticks, about 720 ms, to finish.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (progress < 85) {
				progress++;
			} else if (loadComplete) {
				progress += 2;
			} else {
				MainThread.removeRunnable(progressRunnable);
			}
			if (progress > 100) {
				progress = 100;
			}
			setProgress(progress);
		}
	};

	class TitleChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A WebLoadActivity shows the page title only if isDynamicTitle; any other host always
			// shows it.
			if (activity instanceof WebLoadActivity) {
				if (((WebLoadActivity) activity).isDynamicTitle()) {
					activity.setShanliaoTitle(title);
				}
			} else {
				activity.setShanliaoTitle(title);
			}
			super.onReceivedTitle(view, title);
			// A title containing the localized not-connected text is treated as a failed load and
			// stops the bar.
			if (!StringUtils.isEmpty(title) && title.toLowerCase().contains(activity.getString(R.string.not_connect))) {
				loadFailed = true;
				loadComplete = false;
				MainThread.removeRunnable(progressRunnable);
				progressBar.setVisibility(View.GONE);
			}
			showErrorIfNeeded();
		}
	}

	/**
	 * Builds the centered image-and-hint view placed 100 dp below the top.
	 */
	private View getErrorView() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = UiUtils.dpToPx(100);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ll.setLayoutParams(params);

		ImageView netErrorImg = new ImageView(getContext());
		netErrorImg.setImageResource(R.drawable.normal_img_urlerror);
		LinearLayout.LayoutParams stockParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		netErrorImg.setLayoutParams(stockParam);

		TextView hintTextView = new TextView(getContext());
		hintTextView.setText(R.string.click_retry);
		hintTextView.setTextColor(Color.parseColor("#a3a3a3"));
		hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams stockParam2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hintTextView.setLayoutParams(stockParam2);

		ll.addView(netErrorImg);
		ll.addView(hintTextView);
		// Tapping hides the error, resets the bar and title, then destroys the WebView and builds
		// a fresh one; no URL is loaded here, and onRetry is called on the listener 1.5 s later.
		ll.setOnClickListener(view -> {
			if (errorView != null) {
				errorView.setVisibility(GONE);
			}
			if (progressBar != null) {
				progressBar.setVisibility(VISIBLE);
				progress = 0;
			}
			activity.setShanliaoTitle(R.string.loading);
			LoadingWebView.this.removeView(webView);
			webView.destroy();
			webView = null;
			attachWebView(LoadingWebView.this.getContext());
			MainThread.postRunnableDelayed(
					() -> {
						if (pageLoadListener != null) {
							pageLoadListener.onRetry();
						}
					},
					1500);
		});
		return ll;
	}

	/**
	 * Holds the view weakly so a queued timeout message does not keep it alive.
	 */
	private static class TimeoutHandler extends Handler {
		private WeakReference<LoadingWebView> webViewRef;

        public TimeoutHandler(LoadingWebView webView) {
            webViewRef = new WeakReference<LoadingWebView>(webView);
        }

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final LoadingWebView webView = webViewRef.get();
			if (msg == null || webView == null || webView.webView == null) {
				return;
			}
			// what 1 is the timeout code from LoadTimeoutTask: it stops loading and marks the load
			// failed.
			if (msg.what == 1) {
				webView.webView.stopLoading();
				webView.loadFailed = true;
			}
		}
	}

	/**
	 * Runs on the Timer's own thread, so the check is posted to the main thread before touching
	 * the WebView.
	 */
	private static class LoadTimeoutTask extends TimerTask {
		private WeakReference<LoadingWebView> webViewRef;

        public LoadTimeoutTask(LoadingWebView webView) {
            webViewRef = new WeakReference<LoadingWebView>(webView);
        }

		@Override
		public void run() {
			MainThread.postRunnable(
					() -> {
						final LoadingWebView webView = webViewRef.get();
						// Only a page still below 60% progress after 20 s counts as timed out; the
						// timer is then cancelled.
						if (webView != null && webView.webView != null
								&& webView.webView.getProgress() < 60) {
							Message msg = new Message();
							msg.what = 1;
							webView.timeoutHandler.sendMessage(msg);
							webView.loadTimer.cancel();
							webView.loadTimer.purge();
						}
					});
		}
	}

	/**
	 * Callbacks for page start, finish, main-frame error and the retry tap.
	 */
	public interface PageLoadListener {
		void onPageStarted(WebView webView, String url, Bitmap favicon);

		void onPageFinished(WebView webView, String url);

		void onReceivedError(WebView webView);

		void onRetry();
	}

	public void onPause() {
		this.webView.onPause();
	}

	public void onResume() {
		if (this.webView != null) {
			this.webView.onResume();
		}
	}

	/**
	 * Null handlers are ignored; registering a name again replaces the earlier handler.
	 */
	public void registerHandler(String handlerName, JsCallHandler handler) {
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/**
	 * Queued until the first page finishes; the callback, if any, runs when JS answers with the
	 * matching id.
	 */
	public void sendMessage(String handlerName, String data, ResultCallback callback) {
		dispatchMessage(handlerName, data, callback);
	}

	public void setPayCallbackEnabled(boolean enabled) {
		this.payCallbackEnabled = enabled;
	}

	public List<BridgeMessage> getStartupMessage() {
		return this.startupMessages;
	}

	/**
	 * Passing null makes queueMessage send directly instead of queueing.
	 */
	public void setStartupMessage(List<BridgeMessage> list) {
		this.startupMessages = list;
	}

    public void setUserAgentString(String ua) {
        this.webView.getSettings().setUserAgentString(ua);
    }

	/**
	 * Stops the timeout and progress ticks before wiping the WebView's state.
	 */
	public void release() {
		cancelTimeout();
		MainThread.removeRunnable(progressRunnable);
		clearWebView();
	}

	private void clearWebView() {
		this.webView.loadUrl("");
		this.webView.resumeTimers();
		this.webView.stopLoading();
		// CookieManager is process-wide, so this removes cookies for every WebView in the app.
		CookieManager.getInstance().removeAllCookie();
		WebViewDatabase.getInstance(ContextUtils.getAppContext()).clearUsernamePassword();
        WebViewDatabase.getInstance(ContextUtils.getAppContext()).clearHttpAuthUsernamePassword();
		this.webView.clearSslPreferences();
		this.webView.clearFormData();
		this.webView.clearMatches();
		this.webView.clearCache(true);
		this.webView.clearView();
		this.webView.clearHistory();
		this.webView.clearDisappearingChildren();
		this.webView.freeMemory();
	}
}
