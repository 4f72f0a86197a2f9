/*
 * Static helpers shared by the red-packet chat cells. They set the badge and status label and
 * paint the card background, either a solid color or a downloaded image with rounded corners. They
 * also attach avatar tap and long-press handling and open a packet according to its
 * RedPacketStatus. Opening a NOT_RECEIVED packet sends a redpacketStatus query by orderNo through
 * ChannelMessageUtil, then either routes to the receive_detail page or shows a
 * RedPacketReceivePopup; other states go straight to the page or popup. The only shared state is
 * lastClickTime, a debounce timestamp for openRedPacket.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.broadcast.BroadcastHelper;
import app.facade.RequestManager;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.text.convert.TextConverter;
import app.message.model.give.GivePacket;
import app.redpacket.state.RedPacketStatus;

import app.room.CoverUrls;
import app.room.RoomSettings;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket.dialog.RedPacketReceivePopup;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.flutter.PageRouter;
import com.melnorix.talkmessage.flutter.bridge.ChannelMessageUtil;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.BitmapSourceTarget;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.utils.image.IntPair;
import com.melnorix.talkmessage.widget.GestureTapListener;

import java.util.HashMap;
import java.util.Map;

public class RedPacketHelper {
    /**
     * A static field shared by every cell and message, so a tap on any packet blocks taps on all
     * packets for one second. It starts at 0, so the first tap always passes.
     */
    private static long lastClickTime;

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, with corners rounded to a 10px
     * radius. The input bitmap is only read.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to fully transparent keeps the pixels outside the rounded rectangle at alpha 0
        // in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        // The rounded rectangle acts as a mask; only its alpha matters, so the red color never
        // shows.
        canvas.drawRoundRect(rectF, 10f, 10f, paint);
        // SRC_IN keeps the source bitmap's pixels only where the mask is opaque, which cuts the
        // corners away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundedBitmap;
    }

    /**
     * Debounces taps and then acts on the packet state: NOT_RECEIVED asks for the current status
     * first, RECEIVED opens the detail page, and EXPIRED or COLLECTED show the popup with fixed
     * values. Any other state does nothing.
     */
    public static void openRedPacket(final Context context, final ChatMessageItem message) {
        // 1s阻塞
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        }
        // The stamp is updated before the message type is checked, so even a tap on non-GivePacket
        // info starts a new one-second window.
        lastClickTime = System.currentTimeMillis();

        if (message.getMessageInfo() instanceof GivePacket) {
            final GivePacket givePacket = (GivePacket) message.getMessageInfo();

            String cu = null;
            // cu stays null when there are no room settings or no CoverUrls entry for the packet's
            // channel; the popup then receives null.
            RoomSettings source = RequestManager.getInstance().getSource();
            if (source != null) {
                CoverUrls coverUrls = (CoverUrls) source.getCoverUrls().get(givePacket.getChannel());
                if (coverUrls != null) {
                    cu = coverUrls.getCurl();
                }
            }
            // A final copy is needed so the anonymous reply callback can capture the value.
            final String finalCu = cu;
            if (givePacket.getState() == RedPacketStatus.NOT_RECEIVED) {
                Config config = ConfigRegistry.create();
                // The packet's remark is sent as the orderNo for the status query.
                config.put("orderNo", givePacket.getRemark());
                // The cancelable loading dialog is shown on the top activity and dismissed first
                // thing in onReply. If no reply arrives, it stays until the user cancels it.
                LoadingUtils.showLoadingCancelable(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), true);
                ChannelMessageUtil.getInstance().sendMessage("redpacketStatus", config.toString(), new ChannelMessageUtil.ReplyCallback() {
                    @Override
                    public void onReply(Object reply) {
                        LoadingUtils.dismiss();
                        try {
                            // A reply that fails to parse shows a toast with the raw reply text,
                            // and nothing else happens.
                            final Config replyConfig = ConfigRegistry.parse(reply.toString());
                            String code = Settings.getStringOrEmpty(replyConfig, "code");
                            String message1 = Settings.getStringOrEmpty(replyConfig, "message");
                            // Only the code "1" continues. Any other code shows a toast with the
                            // reply's message field.
                            if (TextUtils.equals(code, "1")) {
                                RedPacketReceivePopup redPacketReceivePopup = new RedPacketReceivePopup(context);
                                Config data = Settings.getChildConfig(replyConfig, "data");
                                String status = Settings.getStringOrEmpty(data, "status");
                                String received = Settings.getStringOrEmpty(data, "received");
                                String expired = Settings.getStringOrEmpty(data, "expired");
                                String type = Settings.getStringOrEmpty(data, "type");
                                // When received is "1", the detail page opens and the locally
                                // stored status is updated to RECEIVED through the RedPacketHelper
                                // in account.ui.utils.
                                if (TextUtils.equals("1", received)) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("orderNo", givePacket.getRemark());
                                    PageRouter.openRouteWithMap(context, "receive_detail", params);
                                    com.melnorix.talkmessage.account.ui.utils.RedPacketHelper.getInstance().updateRedPacketStatus(message,
                                            RedPacketStatus.RECEIVED);
                                } else {
                                    // Otherwise the popup gets the status and expired strings from
                                    // the reply, with the orderNo, the payee and the cover value.
                                    redPacketReceivePopup.show(
                                            status,
                                            expired,
                                            message,
                                            givePacket.getRemark(),
                                            givePacket.getPayee(),
                                            finalCu
                                    );
                                }
                            } else {
                                ToastUtils.showToastText(context, "error: " + message1);
                            }
                        } catch (ConfigException e) {
                            ToastUtils.showToastText(context, "error: " + reply.toString());
                        }
                    }
                });
            } else if (givePacket.getState() == RedPacketStatus.RECEIVED) {
                Map<String, Object> params = new HashMap<>();
                params.put("orderNo", givePacket.getRemark());
                PageRouter.openRouteWithMap(context, "receive_detail", params);
            } else if (givePacket.getState() == RedPacketStatus.EXPIRED) {
                RedPacketReceivePopup redPacketReceivePopup = new RedPacketReceivePopup(context);
                redPacketReceivePopup.show("0", "1", message, givePacket.getRemark(), givePacket.getPayee(), finalCu);
            } else if (givePacket.getState() == RedPacketStatus.COLLECTED) {
                RedPacketReceivePopup redPacketReceivePopup = new RedPacketReceivePopup(context);
                redPacketReceivePopup.show("2", "0", message, givePacket.getRemark(), givePacket.getPayee(), finalCu);
            }
        }
    }

    /**
     * Paints the content view as a 14px rounded card whose colors and cover icon depend on whether
     * the packet is NOT_RECEIVED. hasMention picks between two sets of cover icons. Non-GivePacket
     * info leaves the view unchanged.
     */
    public static void bindRedPacketBackground(Context context, final ChatMessageItem message, final ChatMessageViewHolder viewHolder, boolean hasMention) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(14);
        if (message.getMessageInfo() instanceof GivePacket) {
            GivePacket givePacket = (GivePacket) message.getMessageInfo();
            String bu = null;
            // Same room-settings lookup as openRedPacket, but this one reads getBurl; bu stays
            // null when there are no settings or no entry.
            RoomSettings source = RequestManager.getInstance().getSource();
            if (source != null) {
                CoverUrls coverUrls = (CoverUrls) source.getCoverUrls().get(givePacket.getChannel());
                if (coverUrls != null) {
                    bu = coverUrls.getBurl();
                }
            }
            // NOT_RECEIVED uses the dark card and closed cover icon; every other state uses the
            // light card and open icon. viewHolder.container must be non-null and contain
            // correlationLayout, coverImageView and dividerView.
            if (givePacket.getState() == RedPacketStatus.NOT_RECEIVED) {
                gradientDrawable.setColor(context.getResources().getColor(R.color.color312e28));
                viewHolder.getCurrentView().setBackground(gradientDrawable);
                viewHolder.container.findViewById(R.id.correlationLayout).setVisibility(View.GONE);
                viewHolder.container.findViewById(R.id.coverImageView).setBackgroundResource(hasMention ? R.mipmap.icon_red_packet : R.mipmap.icon_red_packet_gift);
                viewHolder.container.findViewById(R.id.dividerView).setBackgroundColor(context.getResources().getColor(R.color.color4c443c));
            } else {
                gradientDrawable.setColor(context.getResources().getColor(R.color.colorf8efde));
                viewHolder.getCurrentView().setBackground(gradientDrawable);
                viewHolder.container.findViewById(R.id.correlationLayout).setVisibility(View.GONE);
                viewHolder.container.findViewById(R.id.coverImageView).setBackgroundResource(hasMention ? R.mipmap.icon_red_packet_open : R.mipmap.icon_red_packet_gift_open);
                viewHolder.container.findViewById(R.id.dividerView).setBackgroundColor(context.getResources().getColor(R.color.colorf9f7f3));
            }
            // A background image is loaded only for a NOT_RECEIVED packet with a non-empty value;
            // every other case clears the tag.
            if (!TextUtils.isEmpty(bu) && givePacket.getState() == RedPacketStatus.NOT_RECEIVED) {
                final String finalBu = bu;
                // The tag is the token that ties a pending load to this row. If the row is
                // recycled and rebound with another value or with none, the late callback's check
                // fails.
                viewHolder.getCurrentView().setTag(bu);
                // The load uses the application context, so the request is not tied to the current
                // activity's lifecycle.
                ImageLoader.create(context.getApplicationContext()).loadUrlWithListener(bu, new BitmapSourceTarget(bu, new IntPair(234, 88)) {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> target, String model) {
                        // Example: a row is bound with value A and then recycled for a message
                        // with value B. When A's download finishes, the tag reads B, so A's bitmap
                        // is dropped. A null tag turns into the string "null" and also fails to
                        // match.
                        if (TextUtils.equals(String.valueOf(viewHolder.getCurrentView().getTag()), finalBu)) {
                            try {
                                // The rounded bitmap replaces the solid gradient. If the
                                // conversion throws, the stack trace is printed and the solid
                                // color stays.
                                viewHolder.getCurrentView().setBackground(new BitmapDrawable(toRoundedBitmap(bitmap)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // Clearing the tag also makes any earlier download for this row fail its check in
                // the callback.
                viewHolder.getCurrentView().setTag(null);
            }
        }
    }

    /**
     * Wraps the view in a GestureTapListener. A single tap forwards to ChatActivity.onAvatarClick,
     * and a long press in a group chat broadcasts the sender's topic and conversation id to the
     * group chat input. Double taps are ignored.
     */
    public static void bindSwipeGesture(final Context context, final ChatMessageItem message, View view) {
        new GestureTapListener(view) {
            @Override
            protected void onSingleTapAction() {
                // The context must be a ChatActivity; from any other host the single tap does
                // nothing.
                if (!ChatActivity.class.isInstance(context)) {
                    return;
                }
                ((ChatActivity) context).onAvatarClick(message, view);
            }

            @Override
            protected void onDoubleTapAction() {

            }

            @Override
            protected void onLongPressAction(MotionEvent event) {
                // Long press only acts when the host is a GroupChatActivity.
                if (!GroupChatActivity.class.isInstance(context)) {
                    return;
                }
                // While the activity reports it is sliding, the long press is ignored.
                if (((ChatActivity) context).isSliding()) {

                } else {
                    // Only after the slide has finished is swiping disabled and the broadcast
                    // sent.
                    if (((ChatActivity) context).isSlidFinish()) {
                        ((ChatActivity) context).setIsNeedSwipe(false);
                        Intent intent = new Intent();
                        // The topic is lowercased through TextConverter before it goes into the
                        // intent extras.
                        String showText = TextConverter.toLower(message.getTopic());
                        intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", showText);
                        intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(message.getConversationId()));
                        intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
                        BroadcastHelper.getInstance().sendBroadcast(intent);
                    }
                }
            }
        };
    }

    /**
     * Sets the badge and status label for a packet state. RECEIVED, EXPIRED and COLLECTED show the
     * opened badge with a visible label. Every other state shows the closed badge and hides and
     * clears the label, so a recycled row shows no old text. statusText must not be null.
     */
    public static void setRedPacketIcon(Context context, GivePacket givePacket, ChatMessageViewHolder chatMessageViewHolder) {
        switch (givePacket.getState()) {
            case RECEIVED:
                chatMessageViewHolder.badgeIcon.setImageResource(R.mipmap.icon_red_packet_badge_open);
                chatMessageViewHolder.statusText.setVisibility(View.VISIBLE);
                chatMessageViewHolder.statusText.setText(context.getText(R.string.red_packet_opened));
                break;
            case EXPIRED:
                chatMessageViewHolder.badgeIcon.setImageResource(R.mipmap.icon_red_packet_badge_open);
                chatMessageViewHolder.statusText.setVisibility(View.VISIBLE);
                chatMessageViewHolder.statusText.setText(context.getText(R.string.red_packet_expired));
                break;
            case COLLECTED:
                chatMessageViewHolder.badgeIcon.setImageResource(R.mipmap.icon_red_packet_badge_open);
                chatMessageViewHolder.statusText.setVisibility(View.VISIBLE);
                chatMessageViewHolder.statusText.setText(context.getText(R.string.red_packet_collected));
                break;
            default:
                chatMessageViewHolder.badgeIcon.setImageResource(R.mipmap.icon_red_packet_badge);
                chatMessageViewHolder.statusText.setVisibility(View.GONE);
                chatMessageViewHolder.statusText.setText("");
                break;
        }
    }
}
