/*
 * Lists the entries that a query request returns as authorized apps, each row with an avatar and a
 * name, and lets the user revoke one by swiping a row and confirming. onCreate shows a loading
 * indicator and calls loadAuthApps. The query callback copies the returned tags into authApps and
 * switches between the list and the empty layout. Each row's delete button opens a confirmation
 * dialog that calls removeAuthApp with the row's key. That callback removes the matching entry
 * from the same authApps list the adapter reads, then refreshes the list. Both callbacks dismiss
 * the loading indicator shown before their request.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.listview.MaxValueListView;
import app.conversation.TagList;
import app.facade.ChatCommandSender;
import app.ticket.store.TicketCode;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util2.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权管理，查看有哪些第三方登录的
 *
 */

public class AuthAppActivity extends ShanLiaoActivityWithBack {

    private MaxValueListView listView;
    private RelativeLayout emptyView;
    private RelativeLayout listContainer;
    private AuthAppAdapter adapter;
    /**
     * The adapter holds this same list, not a copy, so removing from it and calling
     * notifyDataSetChanged updates the rows without a new adapter.
     */
    private List<TagList.Tag> authApps= new ArrayList<>();
    @Override
    protected String getTitleString() {
        return getString(R.string.authapp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_app_fragment);
        setTitle(getString(R.string.authapp));
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_layout);
        listContainer = findViewById(R.id.login_layout);
        // The query callback in loadAuthApps dismisses this indicator whatever the result.
        LoadingUtils.showLoading(this);
        loadAuthApps();
    }


    /**
     * A link of 0 with at least one tag shows the list. A link of 0 with no tags shows the empty
     * layout. Any other link only dismisses the loading indicator and leaves the views as they
     * were.
     */
    private void loadAuthApps(){
        ChatCommandSender.getInstance().sendQueryRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                LoadingUtils.dismiss();
                if(result.getLink()== 0){
                    // On the success path the result is cast to TagList, so the reply to this
                    // query must be that type.
                    TagList list = (TagList) result;
                    if(list.getTags().size()>0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.VISIBLE);
                        // Clearing first makes a repeated load replace the entries rather than
                        // append to them; three tags returned give a list of exactly three.
                        authApps.clear();
                        for (int i=0; i<list.getTags().size(); i++) {
                            authApps.add(list.getTags().get(i));
                        }
                        // A new adapter is built around authApps on every successful load, and
                        // removeAuthApp uses this field later to refresh.
                        adapter = new AuthAppAdapter(AuthAppActivity.this,authApps);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        listContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Sends the delete for one key; the caller has already shown the loading indicator that this
     * callback dismisses. A link of 0 removes the first entry whose key equals the ticket code and
     * shows the success toast. Any other link shows the failure toast and leaves the list
     * unchanged.
     */
    private void removeAuthApp(final TicketCode ticketCode){
        ChatCommandSender.getInstance().sendDeleteRequest(ticketCode,new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                LoadingUtils.dismiss();
                if(result.getLink()== 0) {
                    // Without a list or an adapter there is nothing to remove or refresh, so the
                    // reply is ignored.
                    if (authApps==null || adapter==null){
                        return;
                    }
                    // drop the revoked app from the list
                    for (int i=0; i<authApps.size(); i++){
                        if (ticketCode.getCode() == authApps.get(i).getKey()){
                            authApps.remove(i);
                            adapter.notifyDataSetChanged();
                            ToastUtils.showToastText(AuthAppActivity.this,AuthAppActivity.this.getString(R.string.unauthsuccess));
                            // Stopping at the first match removes at most one entry and shows the
                            // toast at most once per reply.
                            break;
                        }
                    }
                    // When the last entry is gone, the empty layout replaces the list. If no entry
                    // matched, a non-empty list stays as it was.
                    if (authApps.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    }
                }else {
                    ToastUtils.showToastText(AuthAppActivity.this,AuthAppActivity.this.getString(R.string.unauthfailed));
                }
            }
        });
    }


    /**
     * Renders authApps as swipeable rows and reads the activity's own list, so removals made in
     * removeAuthApp appear after notifyDataSetChanged.
     */
    private class AuthAppAdapter extends BaseAdapter{
        private Context context;
        private List<TagList.Tag> items;

        public AuthAppAdapter(Context context, List<TagList.Tag> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when an earlier entry is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TagList.Tag tag = items.get(position);
            View view;
            ViewHolder captured;
            final AutoResetHorizontalScrollView scroll;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so the view lookups and
            // the corner radius setup run only when a row is first inflated.
            if (convertView == null){
                scroll = (AutoResetHorizontalScrollView) LayoutInflater.from(context).inflate(R.layout.tags_list_item,null);
                captured =  new ViewHolder();
                captured.avatar = scroll.findViewById(R.id.avatar_image);
                captured.avatar.setCornerRadius((int) context.getResources().getDimension(R.dimen.round_angle));
                captured.nameText = scroll.findViewById(R.id.name_text);
                captured.deleteView = scroll.findViewById(R.id.delete_text);
                captured.container = scroll.findViewById(R.id.container);
                view = scroll;
                view.setTag(captured);
            }else {
                scroll = (AutoResetHorizontalScrollView) convertView;
                captured = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            captured.nameText.setText(tag.getValue());
            // The tag's label holds the avatar location. When UiUtils.isLocalPath accepts it, it
            // goes through UrlUtils.resolveUrl first; otherwise it is loaded as it is. In both
            // cases bg_avator is the fallback image.
            if(UiUtils.isLocalPath(tag.getLabel())){
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(tag.getLabel()),captured.avatar,UiUtils.getCachedDrawable(R.drawable.bg_avator));
            }else{
                ImageLoader.create(context).loadWithFallback(tag.getLabel(),captured.avatar,UiUtils.getCachedDrawable(R.drawable.bg_avator));
            }

            // the swipe area is as wide as the delete button once it is laid out
            captured.deleteView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the width is read
                            // once per registration; below JELLY_BEAN only the older
                            // removeGlobalOnLayoutListener name exists.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                captured.deleteView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                captured.deleteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            // The delete button's width is 0 until layout has run, which is why it
                            // is read here and handed to the scroll view as its button width.
                            int moreWidth = captured.deleteView.getWidth();
                            scroll.setButtonsWidth(moreWidth);
                        }
                    });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) captured.container.getLayoutParams();
            // Stretching the container to the full screen width makes it fill the visible row
            // inside the horizontal scroll view, so anything laid out after it is reached only by
            // scrolling.
            layoutParams.width = CommonFunc.getScreenWidth();
            captured.container.setLayoutParams(layoutParams);
            captured.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row content while the row is shown scrolls it back to the start,
                    // which hides a revealed delete button.
                    if (scroll.isShown()) {
                        scroll.scrollToStart();
                        return;
                    }
                }
            });
            // Delete asks for confirmation before any request is sent.
            captured.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextContentDialog dialog = new TextContentDialog(context);
                    dialog.setMessageRes(R.string.complete_cancle_auth);
                    dialog.setTitle(getString(R.string.cancle_auth));
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the swipe and shows the loading indicator that
                            // removeAuthApp's callback dismisses. It then revokes by the key of
                            // the tag this row was bound to on this getView call.
                            scroll.scrollToStart();
                            LoadingUtils.showLoading(context);
                            TicketCode ticketCode = new TicketCode(tag.getKey());
                            removeAuthApp(ticketCode);
                        }
                    });
                    dialog.setConfirmButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This listener only scrolls the row back and sends no request.
                            if (scroll.isShown()) {
                                scroll.scrollToStart();
                                return;
                            }
                        }
                    });
                    dialog.show();
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's child views in the row's tag. Being static, it holds no reference to the
     * activity.
     */
    static class ViewHolder {
        RoundedImageView avatar;
        TextView nameText;
        TextView deleteView;
        RelativeLayout container;
    }
}
