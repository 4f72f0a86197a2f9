/*
 * Looks up a person from a keyword and opens either the existing chat or a person details screen.
 * openPersonalSearchResult shows loading, wraps the keyword in a Token, and submits it through
 * ChatManager.submitTagUpdate. The callback skips a null or dead context, dismisses loading, and
 * on a true getSource() reads the TicketSummary. If MessageQueryService reports a session open for
 * that entity id, it starts PersonalChatActivity. Otherwise it starts SearchPersonalDetails, but
 * only when the network is connected.
 */
package com.melnorix.talkmessage.setting.myself.deeplink.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.cache.GlLimits;
import app.facade.ChatManager;
import app.facade.MessageQueryService;
import app.model3.Token;
import app.ticket.model.TicketDetails;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.utils.LoadingUtils;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 当给出的是一个可搜索个人信息的qrcode的时候，处理此逻辑
 */
public class PersonalSearchResultHandler {
    public static void openPersonalSearchResult(String keyword, final Context context){
        LoadingUtils.showLoading(context);
        Token token = new Token(keyword);
        ChatManager.getInstance().submitTagUpdate(ticketDetailsResponse -> {
            if(context == null){
                return;
            }
            if(context instanceof Activity && GlLimits.isActivityDead((Activity) context)){
                return;
            }
            LoadingUtils.dismiss();
            if(ticketDetailsResponse.getSource()) {
                TicketDetails.TicketSummary s = ((TicketDetails) ticketDetailsResponse).getDetails();
                // An open session goes straight to the chat screen with no connectivity check,
                // while the details route below requires the network.
                if (MessageQueryService.getInstance().isSessionOpen(s.getEntityId())) {
                    Intent intent = new Intent(context, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", s.getEntityId());
                    intent.putExtra("INTENT_KEY_USER_NAME", s.getLabel());
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, SearchPersonalDetails.class);
                    // The details screen receives only the entity id; the label is used only on
                    // the chat route.
                    intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, s.getEntityId());
                    if(ConnectivityUtils.isNetworkConnected()){
                        context.startActivity(intent);
                    }else{
                        ToastUtils.showToastText(context, context.getString(R.string.system_init_data));
                    }
                }
            }else{
                // Only codes 5, 14 and 2001 produce a toast. Any other code ends silently, with
                // loading already dismissed above.
                switch (ticketDetailsResponse.getLink()){
                    case 5:
                        ToastUtils.showToast(context, R.string.search_error);
                        break;
                    case 14:
                        ToastUtils.showToast(context, R.string.scan_qrcode_error_msg);
                        break;
                    case 2001:
                        ToastUtils.showToast(context, R.string.search_result_not_found);
                        break;
                }
            }
        }, token);
    }
}
