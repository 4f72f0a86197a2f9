/*
 * System row for a stranger reminder. Tapping its icon or text runs searchStranger, which shows a
 * loading indicator and then, on the main thread, submits an exact-mode search for the session
 * label of the message's conversation. The callback dismisses the indicator. On a successful
 * response it takes the first result item and hands it to openPersonalDetails, which opens the
 * details screen only when the network is connected. An empty result list, a null first item, a
 * failed response or no connectivity each end in a toast instead.
 */
package com.melnorix.talkmessage.chat.cells.system;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.facade.ChatManager;
import app.model3.ItemRef;
import app.search.SearchMode;
import app.ticket.model.TicketGroup;

import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ActivityHelper;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

/**
 * 陌生人提醒
 */
public final class AddStrangerCell extends BaseChatCell {
    /**
     * this.context is cast to ShanLiaoActivity, so this path needs the cell to be created with
     * that activity as its context.
     */
    private void openPersonalDetails(final TicketGroup.TicketGroupItem ticketGroupItem) {
        // Connectivity is checked only when the details screen is about to open, after the search
        // has returned; when offline a toast from a string resource is shown.
        if (ConnectivityUtils.isNetworkConnected()) {
            final Intent intent = new Intent(this.context, SearchPersonalDetails.class);
            // The result item's id is the only extra passed, under
            // SearchPersonalDetails.EXTRA_USER_ID_KEY.
            intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, ticketGroupItem.getId());
            ((ShanLiaoActivity)this.context).gotoActivity(intent);
        }
        else {
            final Context context = this.context;
            ToastUtils.showToastText(context, context.getString(2131822135));
        }
    }
    
    private void searchStranger() {
        LoadingUtils.showLoading(ActivityHelper.getInstance().getActivity());
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The session label is looked up by the message's conversation id when this
                // runnable runs, not at tap time, and is sent with exact search mode.
                ChatManager.getInstance().submitEventUpdate(response -> {
                    LoadingUtils.dismiss();
                    // Without a context the callback stops after dismissing the loading indicator,
                    // because every toast and navigation below needs it.
                    if (AddStrangerCell.this.context == null) {
                        return;
                    }
                    LoadingUtils.dismiss();
                    // A true getSource is the success branch. The response is then cast to
                    // TicketGroup, so a successful response to this request must be of that type.
                    if (response.getSource()) {
                        final List<TicketGroup.TicketGroupItem> groupItems = ((TicketGroup) response).getGroupItems();
                        if (groupItems.size() > 0) {
                            // Only the first item is used; with three results, the first one is
                            // opened.
                            final TicketGroup.TicketGroupItem ticketGroupItem = groupItems.get(0);
                            if (ticketGroupItem == null) {
                                ToastUtils.showToastText(AddStrangerCell.this.context, AddStrangerCell.this.context.getString(2131823331));
                                return;
                            }
                            AddStrangerCell.this.openPersonalDetails(ticketGroupItem);
                        }
                        else {
                            ToastUtils.showToastText(AddStrangerCell.this.context, AddStrangerCell.this.context.getString(2131823331));
                        }
                    }
                    else {
                        // On failure, the response's kind string is shown directly as the toast
                        // text.
                        ToastUtils.showToastText(AddStrangerCell.this.context, response.getKind());
                    }
                }, new ItemRef(SearchMode.EXACT_SEARCH, ChatManager.getInstance().getSessionInfo(AddStrangerCell.this.message.getConversationId()).getLabel()));
            }
        });
    }
    
    @Override
    public View createView(View inflate, final ViewGroup viewGroup) {
        ChatMessageViewHolder tag;
        // A view is reused only if it carries a tag; otherwise a fresh layout is inflated and
        // tagged with a new holder.
        if (inflate == null || inflate.getTag() == null) {
            tag = new ChatMessageViewHolder();
            inflate = LayoutInflater.from(this.context).inflate(2131493123, null);
            tag.iconView = (ImageView)inflate.findViewById(2131297175);
            tag.infoText = (TextView)inflate.findViewById(2131298878);
            this.adjustTextSize(tag.infoText);
            inflate.setTag(tag);
        }
        else {
            tag = (ChatMessageViewHolder)inflate.getTag();
        }
        // A new listener is attached on every call. It replaces any listener left on a recycled
        // view, so taps act on this cell.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AddStrangerCell.this.searchStranger();
            }
        };
        tag.iconView.setOnClickListener(onClickListener);
        tag.infoText.setOnClickListener(onClickListener);
        return inflate;
    }
    
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.ADD_STRANGER;
    }

    /**
     * This row has no extra views to bind.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
    }
}
