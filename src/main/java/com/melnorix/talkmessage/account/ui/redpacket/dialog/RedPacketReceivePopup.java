/*
 * Full-screen popup for opening a red packet from a chat message. show() stores the order number,
 * fingerprint, sender id and message, then picks one of three layouts: expired, already collected,
 * or openable. Tapping open waits one second, then requestReceive sends a redpacketReceive request
 * over ChannelMessageUtil. The reply code either opens the receive_detail page and dismisses, or
 * switches the popup in place to the collected or expired layout. show() must run before any
 * click, since the handlers read the fields it sets.
 */
package com.melnorix.talkmessage.account.ui.redpacket.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import app.facade.ChatManager;
import app.state.SettingsStore;
import app.cache.ImageUrls;
import app.log.AsyncLog;
import app.redpacket.state.RedPacketStatus;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.RedPacketHelper;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.flutter.PageRouter;
import com.melnorix.talkmessage.flutter.bridge.ChannelMessageUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.HashMap;
import java.util.Map;

public class  RedPacketReceivePopup extends PopupWindow {

    private View rootView;

    private CustomRoundImage avatarImage;
    private TextView senderNameText, statusText, expiredText;
    private ImageView closeButton, openButton;
    private View openingView, detailView;
    private ImageView backgroundImage;
    /**
     * Sender id, set in show(). It is used to look up the sender's session and is compared with
     * the signed-in user's id to decide whether the detail link is shown.
     */
    private long userId ;
    /**
     * Both are set in show() and sent with the receive request; orderNo also keys the detail page.
     */
    private String orderNo, fingerprint;
    /**
     * Message whose red packet status is updated through RedPacketHelper as outcomes become known.
     */
    private ChatMessageItem chatMessage;

    /**
     * Fills the whole window and is focusable and outside-touchable. bindViews then looks up every
     * child view once, so the view fields are set after construction.
     */
    public RedPacketReceivePopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_red_packet_receive, null, false);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupSlideRightAnim);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        avatarImage = (CustomRoundImage) view.findViewById(R.id.red_packet_receive_avatar);
        senderNameText = (TextView) view.findViewById(R.id.red_packet_receive_sender_name);
        statusText = (TextView) view.findViewById(R.id.red_packet_receive_status);
        expiredText = (TextView) view.findViewById(R.id.red_packet_receive_expired);
        closeButton = (ImageView) view.findViewById(R.id.red_packet_receive_close);
        openButton = (ImageView) view.findViewById(R.id.red_packet_receive_action);
        openingView = view.findViewById(R.id.red_packet_receive_opening);
        detailView = view.findViewById(R.id.red_packet_receive_detail);
        backgroundImage = (ImageView) view.findViewById(R.id.red_packet_decorate_background);
        // The avatar gets a rounded background with corner radius 10, in pixels as
        // GradientDrawable takes it.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        avatarImage.setBackground(gradientDrawable);

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden and the opening view shown first, so an invisible button
                // cannot take a second tap while the request waits.
                openingView.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                // The Handler binds to the current thread's looper, which inside a click callback
                // is the main thread. requestReceive therefore starts there after 1000 ms. The
                // clicked view is passed on so its context can be used for routing and toasts.
                final Handler handler = new Handler();
                handler.postDelayed(()-> requestReceive(v),1000);
            }
        });

        detailView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the detail page with only the order number, unlike the success path in
                // requestReceive, which also passes amount, currency and time.
                Map<String, Object> data = new HashMap<>();
                data.put("orderNo", orderNo);
                PageRouter.openRouteWithMap(v.getContext(), "receive_detail", data);
                RedPacketReceivePopup.this.dismiss();
            }
        });

    }

    /**
     * 收钱 (抢钱)
     */
    private void requestReceive(View v){
        String targetName = ChatManager.getInstance().getSessionInfo(this.userId).getDisplayName();
        // The request is a key-value Config serialised with toString and sent as the
        // redpacketReceive channel message; the answer arrives in onReply.
        Config config = ConfigRegistry.createConfig();
        config.put("orderNo", orderNo);
        config.put("fingerprint", fingerprint);
        config.put("targetName", targetName);
        ChannelMessageUtil.getInstance().sendMessage("redpacketReceive", config.toString(), new ChannelMessageUtil.ReplyCallback() {
            @Override
            public void onReply(Object reply) {
                // A null reply changes nothing, so the popup keeps showing the opening view.
                if(reply != null) {
                    try{
                        Config configer = ConfigRegistry.parseConfig(reply.toString());
                        Integer codeValue = Settings.getIntegerOrNull(configer,"code");
                        // A missing code becomes -1. No branch below tests -1, so it lands in the
                        // final else.
                        int code = codeValue != null ? codeValue : -1;
                        String message = Settings.getStringOrEmpty(configer,"message");

                        // Code 1 reads amount, currency and receivedTime from the data object. It
                        // marks the message RECEIVED and opens the detail page with all four
                        // values before closing.
                        if(code == 1) {
                            Config dataConfig = configer.getObject("data");
                            String amount = Settings.getStringOrEmpty(dataConfig, "amount");
                            String currency = Settings.getStringOrEmpty(dataConfig, "currency");
                            String recvTime = Settings.getStringOrEmpty(dataConfig, "receivedTime");

                            //收红包成功
                            RedPacketHelper.getInstance().updateRedPacketStatus(chatMessage, RedPacketStatus.RECEIVED);

                            //进入红包收款详情页面
                            Map<String, Object> data = new HashMap<>();
                            data.put("orderNo", orderNo);
                            data.put("amount", amount);
                            data.put("currency", currency);
                            data.put("receivedTime", recvTime);
                            PageRouter.openRouteWithMap(v.getContext(), "receive_detail", data);
                            RedPacketReceivePopup.this.dismiss();
                        } else if(code == 3000003) {
                            //已经收取过
                            Map<String, Object> data = new HashMap<>();
                            // This branch opens the detail page with only orderNo, closes the
                            // popup, toasts the server message and marks the message RECEIVED.
                            data.put("orderNo", orderNo);
                            PageRouter.openRouteWithMap(v.getContext(), "receive_detail", data);
                            RedPacketReceivePopup.this.dismiss();
                            ToastUtils.showToastText(v.getContext(), message);
                            RedPacketHelper.getInstance().updateRedPacketStatus(chatMessage, RedPacketStatus.RECEIVED);
                        } else if(code == 3000004) {
                            //已经被领完
                            openButton.setVisibility(View.INVISIBLE);
                            // This branch redraws the popup in place to the same collected layout
                            // show() uses for message "2", with the detail link visible. It marks
                            // the message COLLECTED instead of closing.
                            openingView.setVisibility(View.INVISIBLE);
                            expiredText.setVisibility(View.INVISIBLE);
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(R.string.red_opened);
                            detailView.setVisibility(View.VISIBLE);
                            RedPacketHelper.getInstance().updateRedPacketStatus(chatMessage, RedPacketStatus.COLLECTED);
                        } else if(code == 3000006) {
                            //已经过期
                            openButton.setVisibility(View.INVISIBLE);
                            // This branch switches to the expired layout, matching show()'s
                            // expiredTag "1" branch. The detail link stays visible only when the
                            // sender id equals the signed-in user's id.
                            openingView.setVisibility(View.INVISIBLE);
                            expiredText.setVisibility(View.VISIBLE);
                            statusText.setVisibility(View.INVISIBLE);
                            detailView.setVisibility(userId == SettingsStore.getInstance().getUserId() ? View.VISIBLE : View.INVISIBLE);
                            RedPacketHelper.getInstance().updateRedPacketStatus(chatMessage, RedPacketStatus.EXPIRED);
                        } else {
                            // Every other code closes the popup, marks the message COLLECTED and
                            // toasts the server message. That message may be empty, since
                            // getStringOrEmpty is used.
                            RedPacketReceivePopup.this.dismiss();
                            RedPacketHelper.getInstance().updateRedPacketStatus(chatMessage, RedPacketStatus.COLLECTED);
                            ToastUtils.showToastText(v.getContext(), message);
                        }
                    }catch (ConfigException e){
                        // On a parse failure the stack trace is printed and the popup stays as it
                        // was.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 打开Dialog
     */
    public void show(String message, String expiredTag, ChatMessageItem chatMessage, String orderNo, String fingerprint, String type){
        // Precedence: expiredTag "1" wins over message "2"; anything else shows the openable
        // layout. Every field the click handlers read is set here, before showAtLocation.
        AsyncLog.info("RedPacketPopuwindow show " + orderNo);
        this.orderNo = orderNo;
        this.fingerprint = fingerprint;
        // The id used for sender lookups is read from chatMessage.getBadgeCount(), with 0 when it
        // holds no value.
        this.userId = chatMessage.getBadgeCount().or(0);
        this.chatMessage = chatMessage;
        // In the openable layout the caption becomes the status text, or the default red packet
        // title when it is empty.
        String content = chatMessage.getCaption();
        //设置文案
        Context context = senderNameText.getContext();
        String name = ChatManager.getInstance().getSessionTitle(this.userId);
        String senderAvatar = ChatManager.getInstance().getSessionInfo(this.userId).getAvatar();
        senderNameText.setText(String.format(context.getString(R.string.receive_red_packet_tips), name));

        avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(senderAvatar), name);
        // TextUtils.equals accepts null, so a null expiredTag or message simply falls through to
        // the next case.
        if(TextUtils.equals(expiredTag,"1")) {
            //已经过期
            openButton.setVisibility(View.INVISIBLE);
            openingView.setVisibility(View.INVISIBLE);
            expiredText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            // On an expired packet, the detail link is visible only when the sender id matches the
            // signed-in user's id.
            detailView.setVisibility(userId == SettingsStore.getInstance().getUserId() ? View.VISIBLE : View.INVISIBLE);
            RedPacketHelper.getInstance().updateRedPacketStatus(chatMessage, RedPacketStatus.EXPIRED);
        } else {
            if(TextUtils.equals(message,"2")) {
                //已领取
                openButton.setVisibility(View.INVISIBLE);
                openingView.setVisibility(View.INVISIBLE);
                expiredText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);

                statusText.setText(R.string.red_opened);
                detailView.setVisibility(View.VISIBLE);
                // Showing an already collected packet marks the message COLLECTED. The openable
                // branch below leaves the status untouched.
                RedPacketHelper.getInstance().updateRedPacketStatus(chatMessage, RedPacketStatus.COLLECTED);
            } else {
                openButton.setVisibility(View.VISIBLE);
                openingView.setVisibility(View.INVISIBLE);
                expiredText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
                // This visibility is overwritten at the end of the branch by the same own-id check
                // used in the expired case.
                detailView.setVisibility(View.INVISIBLE);

                if(StringUtils.isEmpty(content)) {
                    statusText.setText(R.string.red_packet_title);
                } else {
                    statusText.setText(content);
                }
                detailView.setVisibility(userId == SettingsStore.getInstance().getUserId() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // The type argument is handed to Glide as the background image to load. The default
        // decorated drawable shows while it loads and again if loading fails.
        DrawableTypeRequest<String> request = Glide.with(openButton.getContext()).load(type);
        request.placeholder(R.drawable.red_decorate_background);
        request.crossFade();
        request.error(R.drawable.red_decorate_background);
        request.into(backgroundImage);
        // Anchored at the top with no offset; with MATCH_PARENT size it covers the whole window.
        showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

}
