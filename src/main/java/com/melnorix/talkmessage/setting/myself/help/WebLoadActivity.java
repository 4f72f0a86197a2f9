package com.melnorix.talkmessage.setting.myself.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import app.model.message.MessageModel;
import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import app.util2.UrlUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.account.ui.MallRechargeActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.forward.ForwardByWebViewActivity;
import com.melnorix.talkmessage.utils.ClipboardUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.LoadingWebView;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

public class WebLoadActivity extends MallRechargeActivity implements ItemClickListener {
    /**
     * Read from IS_NEEED_WEBVIEW_CANBACk; makes the left title button step back through page
     * history and gives it the close icon.
     */
    private boolean canGoBackInWebView;
    /**
     * When true the title bar tracks the page: a fixed string while loading, the page title when
     * done, another string on error.
     */
    private boolean dynamicTitle;
    private boolean httpPrefixed;
    /**
     * Gates the right title button and its popup menu; when false, setThemeStyle hides the button.
     */
    private boolean outLoadEnabled;
    /**
     * Turns on the web view's pay callback; in launchFull the same flag starts the screen for a
     * result.
     */
    private boolean paymentMode;
    private PopupMenu moreMenu;
    private LoadingWebView webView;
    /**
     * Holds the URL after any http prefix is added; the popup menu forwards, copies or opens this
     * value.
     */
    private String url = "";

    @Override
    public void finish() {
        // webView exists only when the URL extra was present.
        if (this.webView != null) {
            this.webView.release();
        }
        super.finish();
    }

    /**
     * Fixed title, no out-load menu, no payment mode.
     */
    public static void launch(android.app.Activity context, String title, String url) {
        WebLoadActivity.launchWithDynamicTitle(context, title, url, false);
    }

    public static void launchWithDynamicTitle(android.app.Activity context, String title, String url, boolean dynamic) {
        WebLoadActivity.launchFull(context, title, url, dynamic, false, false);
    }

    /**
     * Sets no title extra, always enables the out-load menu, and does not wait for a result.
     */
    public static void launchWithCanBack(android.app.Activity context, String url, boolean dynamic, boolean canGoBack) {
        Intent intent = new Intent(context, WebLoadActivity.class);
        intent.putExtra("INTENT_KEY_WEBLOAD_URL", url);
        intent.putExtra("IS_NEEED_WEBVIEW_CANBACk", canGoBack);
        intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", dynamic);
        intent.putExtra("IS_NEED_OUT_LOAD", true);
        context.startActivity(intent);
    }

    /**
     * Payment mode starts the screen with request code 1, while launchWithOptions uses request
     * code 2.
     */
    public static void launchFull(android.app.Activity context, String title, String url, boolean dynamic, boolean outLoadEnabled, boolean paymentMode) {
        Intent intent = new Intent(context, WebLoadActivity.class);
        intent.putExtra("INTENT_KEY_WEBLOAD_TITLE", title);
        intent.putExtra("INTENT_KEY_WEBLOAD_URL", url);
        intent.putExtra("IS_NEED_OUT_LOAD", outLoadEnabled);
        intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", dynamic);
        intent.putExtra("ACCOUNT_IS_PAYMENT", paymentMode);
        if (paymentMode) {
            context.startActivityForResult(intent, 1);
        } else {
            context.startActivity(intent);
        }
    }

    public static void launchWithOptions(android.app.Activity context, String url, boolean dynamic, boolean canGoBack, boolean forResult, boolean outLoadEnabled) {
        Intent intent = new Intent(context, WebLoadActivity.class);
        intent.putExtra("INTENT_KEY_WEBLOAD_URL", url);
        intent.putExtra("IS_NEEED_WEBVIEW_CANBACk", canGoBack);
        intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", dynamic);
        intent.putExtra("IS_NEED_OUT_LOAD", outLoadEnabled);
        if (forResult) {
            context.startActivityForResult(intent, 2);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Tries the stock browser component first; if starting it throws, for example when that
     * package is not installed, it falls back to a plain VIEW intent that any handler can take. An
     * empty URL does nothing.
     */
    public static void openInBrowser(android.app.Activity context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        } catch (Exception ex) {
            Intent intent = new Intent("android.intent.action.VIEW");
            if (url.contains("http://") || url.contains("ftp://") || url.contains("https://")) {
                intent.setData(Uri.parse(url));
            } else {
                intent.setData(Uri.parse("http://" + url));
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onPayUrlResult(String arg1) {
        // Hands the result string to the web view's loadJs; webView is only set when a URL extra
        // was present.
        this.webView.loadJs(arg1);
    }

    public boolean isDynamicTitle() {
        return this.dynamicTitle;
    }

    @Override
    protected String getTitleString() {
        return this.getResources().getString(R.string.web_title_text);
    }

    @Override
    protected void onRightButtonClick() {
        if (this.outLoadEnabled) {
            // The menu is built once. Item order 0, 1, 2 must match the position switch in
            // onPopupItemClick.
            if (this.moreMenu == null) {
                // The menu is anchored to the right button's image view.
                this.moreMenu = new PopupMenu(this, this.getRightButton().getBgImageView());
                this.moreMenu.clearItems();
                this.moreMenu.setWidth(UiUtils.dpToPx(186.0f));
                this.moreMenu.addTextItemWithId(ItemType.NORMAL, this.getString(R.string.forward), 0);
                this.moreMenu.addTextItemWithId(ItemType.NORMAL, this.getString(R.string.anbzjw), 1);
                this.moreMenu.addTextItemWithId(ItemType.NORMAL, this.getString(R.string.ydqljtllq), 2);
                this.moreMenu.setOnItemClickListener(this);
            }
            // A tap while the menu is already showing dismisses it and shows it again.
            if (this.moreMenu.isShowing()) {
                this.moreMenu.dismiss();
            }
            this.moreMenu.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first; only when there is none, or no web view, does the
        // default back handling close the screen.
        if (this.webView == null || !this.webView.canGoBack()) {
            super.onBackPressed();
            return;
        }
        this.webView.goBack();
    }

    @Override
    protected void onClickLeftButton(View view) {
        // With in-page back enabled, the left button walks page history like the system back key;
        // otherwise it closes the screen at once.
        if (this.canGoBackInWebView) {
            this.onBackPressed();
            return;
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // These flags are kept in fields because onRightButtonClick, onClickLeftButton,
        // setThemeStyle and the page listener read them later.
        this.paymentMode = this.getIntent().getBooleanExtra("ACCOUNT_IS_PAYMENT", false);
        this.outLoadEnabled = this.getIntent().getBooleanExtra("IS_NEED_OUT_LOAD", false);
        this.canGoBackInWebView = this.getIntent().getBooleanExtra("IS_NEEED_WEBVIEW_CANBACk", false);
        this.dynamicTitle = this.getIntent().getBooleanExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", false);
        String title = this.getIntent().getStringExtra("INTENT_KEY_WEBLOAD_TITLE");
        // A fixed title is applied only when dynamic titles are off; with them on, the page
        // listener sets the title.
        if (!this.dynamicTitle) {
            if (title != null) {
                this.setShanliaoTitle(title);
            }
        }
        this.url = this.getIntent().getStringExtra("INTENT_KEY_WEBLOAD_URL");
        // Without a URL the screen gets no content view and webView stays null, which finish and
        // the lifecycle methods check for.
        if (this.url == null) {
            return;
        }
        this.webView = new LoadingWebView(this);
        this.webView.setPayCallbackEnabled(this.paymentMode);
        this.setContentView(this.webView);
        this.webView.setOnPageLoadListener(new LoadingWebView.PageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (WebLoadActivity.this.dynamicTitle) {
                    WebLoadActivity.this.setShanliaoTitle(R.string.bzjtz);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (WebLoadActivity.this.dynamicTitle) {
                    String title = view.getTitle();
                    // getTitle can be null; the empty string then replaces the loading text.
                    if (title == null) {
                        title = "";
                    }
                    WebLoadActivity.this.setShanliaoTitle(title);
                }
            }

            @Override
            public void onRetry() {
                if (WebLoadActivity.this.httpPrefixed) {
                    WebLoadActivity.this.webView.loadJs(WebLoadActivity.this.upgradeToHttps(WebLoadActivity.this.url));
                } else {
                    WebLoadActivity.this.webView.loadJs(WebLoadActivity.this.url);
                }
            }

            @Override
            public void onReceivedError(WebView view) {
                if (WebLoadActivity.this.dynamicTitle) {
                    WebLoadActivity.this.setShanliaoTitle(R.string.jzsb);
                }
            }
        });
        this.url = this.addHttpIfMissing(this.url);
        this.webView.loadJs(this.url);
    }

    @Override
    protected void onDestroy() {
        if (this.webView != null) {
            this.webView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the web view before the activity itself pauses.
        if (this.webView != null) {
            this.webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.webView != null) {
            this.webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        // The right button shows the more icon at 48dp wide; it is hidden below when out-load is
        // off.
        this.getRightButton().setBackgroundResource(R.drawable.title_icon_more_selector);
        this.getRightButton().getButtonRoot().getLayoutParams().width = UiUtils.dpToPx(48.0f);
        this.getRightButton().getBgImageView().setPadding(0, 0, 0, 0);
        if (this.canGoBackInWebView) {
            this.getLeftButton().setBackgroundResource(R.drawable.title_close_selector);
        } else {
            this.getLeftButton().setBackgroundResource(R.drawable.title_back_selector);
        }
        // Unlike onCreate, this applies the title extra whether or not dynamic titles are on.
        String title = this.getIntent().getStringExtra("INTENT_KEY_WEBLOAD_TITLE");
        if (title != null) {
            this.setShanliaoTitle(title);
        }
        if (!this.outLoadEnabled) {
            this.getRightButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPopupItemClick(int position, PopupItem item, int id) {
        // Positions follow the order in which onRightButtonClick added the items: 0 forward, 1
        // copy, 2 open elsewhere.
        switch (position) {
            case 0: {
                // The text message goes into TimedCache under FORWARD_MESSAGES before
                // ForwardByWebViewActivity starts, instead of being passed in the intent.
                ChatMessageItem msg = this.buildTextMessage(this.url);
                TimedCache.getInstance().put("FORWARD_MESSAGES", msg);
                Intent intent = new Intent(this, ForwardByWebViewActivity.class);
                this.startActivity(intent);
                break;
            }
            case 1: {
                ClipboardUtils.copyToClipboard(this, this.url);
                break;
            }
            case 2: {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                if (this.url.contains("http://") || this.url.contains("ftp://") || this.url.contains("https://")) {
                    viewIntent.setData(Uri.parse(this.url));
                } else {
                    viewIntent.setData(Uri.parse("http://" + this.url));
                }
                this.startActivity(viewIntent);
                break;
            }
        }
    }

    /**
     * Records in httpPrefixed whether a prefix was added, which onRetry and upgradeToHttps rely
     * on.
     */
    private String addHttpIfMissing(String url) {
        if (UrlUtils.isAbsoluteUrl(url)) {
            this.httpPrefixed = false;
            return url;
        }
        this.httpPrefixed = true;
        return "http://" + url;
    }

    private String upgradeToHttps(String url) {
        if (this.httpPrefixed && url.startsWith("http://")) {
            this.httpPrefixed = false;
            return url.replace("http://", "https://");
        }
        return url;
    }

    /**
     * Caption and text both hold the trimmed content, and the bubble style is set to SENDING.
     */
    private ChatMessageItem buildTextMessage(String content) {
        ChatMessageItem msg = new ChatMessageItem();
        msg.setPredefineType(MessageContent.ContentType.TEXT);
        msg.setCaption(content.trim());
        msg.setBubbleStyle(MessageModel.Status.SENDING);
        msg.setText(content.trim());
        return msg;
    }
}
