/*
 * Runs an exact-mode search for a keyword and opens a detail screen for the first hit.
 * openExactSearchResult shows a loading indicator and builds an ItemRef from
 * SearchMode.EXACT_SEARCH and the keyword. It sends that through ChatManager.submitEventUpdate and
 * handles the reply in a callback. The callback drops the reply when the context is null or is an
 * Activity that GlLimits reports as dead; otherwise it dismisses loading. When getSource() is true
 * it reads the TicketGroup items and routes the first one by its type; every other outcome ends in
 * a toast.
 */
package com.melnorix.talkmessage.setting.myself.deeplink.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.cache.GlLimits;
import app.facade.ChatManager;
import app.model3.ItemRef;
import app.search.SearchMode;
import app.ticket.model.TicketGroup;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

/**
 * 当给出精确搜索结果的时候，搜索出精确搜索结果
 */
public class ExactSearchResultHandler {
    /**
     * The keyword is passed on with no empty check. The loading indicator shown here is dismissed
     * only inside the callback, after the context checks pass.
     */
    public static void openExactSearchResult(String keyword, final Context context){
        LoadingUtils.showLoading(context);
        ChatManager.getInstance().submitEventUpdate(searchResponse -> {
                if(context == null){
                    return;
                }
                if(context instanceof Activity && GlLimits.isActivityDead((Activity) context)){
                    return;
                }
                LoadingUtils.dismiss();
                // Only a true getSource() reaches the cast, which relies on replies in that branch
                // being a TicketGroup; a false value shows search_error instead.
                if(searchResponse.getSource()){
                    List<TicketGroup.TicketGroupItem> searchResults=((TicketGroup)searchResponse).getGroupItems();
                    // Only the first result is used, even when there are more. An empty list falls
                    // through to the not-found toast after this block.
                    if(searchResults.size() > 0){
                        Intent intent = null;
                        TicketGroup.TicketGroupItem item = searchResults.get(0);
                        if(item == null){
                            ToastUtils.showToastText(context, context.getString(R.string.search_result_not_found));
                            return;
                        }
                        // BOT opens BotDetailActivity, while GENERAL and OFFICIAL share
                        // PersonDetailActivity. Any other type leaves intent null and ends in the
                        // not-found toast.
                        switch (item.getType()){
                            case BOT:
                                intent = new Intent(context, BotDetailActivity.class);
                                break;
                            case GENERAL:
                                intent = new Intent(context, PersonDetailActivity.class);
                                break;
                            case OFFICIAL:
                                intent = new Intent(context, PersonDetailActivity.class);
                                break;
                        }
                        if(intent != null){
                            // Both keys are literal strings, so the receiving screens must read
                            // exactly these names; the id goes under the user-id key and the code
                            // under the user-name key.
                            intent.putExtra("INTENT_KEY_USERID", item.getId());
                            intent.putExtra("INTENT_KEY_USER_NAME", item.getCode());
                            context.startActivity(intent);
                        }else{
                            ToastUtils.showToastText(context, context.getString(R.string.search_result_not_found));
                        }
                        // Returning here keeps the not-found toast below the size check from also
                        // being shown.
                        return;
                    }
                    ToastUtils.showToastText(context, context.getString(R.string.search_result_not_found));
                }else{
                    ToastUtils.showToastText(context, context.getString(R.string.search_error));
                }
        }, new ItemRef(SearchMode.EXACT_SEARCH, keyword));
    }
}
