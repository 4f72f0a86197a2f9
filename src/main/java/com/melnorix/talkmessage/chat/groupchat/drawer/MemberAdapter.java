/*
 * Binds a list of ChatUser entries to horizontal member rows showing an avatar, a presence icon
 * and edge spacing, and passes taps and long presses to an ItemActionListener. The list is held by
 * reference and setData only swaps it. The caller must therefore send change notifications itself,
 * as GroupDrawerController does with notifyDataSetChanged.
 */
package com.melnorix.talkmessage.chat.groupchat.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.ImageUrls;
import app.chat.model3.ChatUser;
import app.util.collect.StringUtils;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.List;

/**
 * RecyclerView 适配器封装 ChatUser 列表，提供点击/长按、在线/在场标识逻辑
 */
final class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

    /**
     * Not copied, so changes the caller makes to this list show up at the next bind.
     */
    private List<ChatUser> items;
    private final ItemActionListener listener;

    MemberAdapter(List<ChatUser> users, ItemActionListener listener) {
        this.items = users;
        this.listener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_side_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        final ChatUser user = items.get(position);
        // 头像
        String avatarUrl = ImageUrls.toSmallUrlKeepExt(user.getAvatarUrl());
        // Reloads the avatar only when the name or URL differs, ignoring case, so rebinding the
        // same user does not reset an image already shown.
        if (!StringUtils.equalsIgnoreCase(user.getName(), holder.avatar.getName())
                || !StringUtils.equalsIgnoreCase(holder.avatar.getURL(), avatarUrl)) {
            holder.avatar.setUrlAndName(avatarUrl, user.getName());
        }
        // 根据用户状态设置显示icon
        switch (user.getStatus()) {
            case ONLINE:
                holder.onAirIcon.setVisibility(View.GONE);
                holder.onlineIcon.setVisibility(View.VISIBLE);
                holder.onlineIcon.setImageResource(R.drawable.ic_singlechat_top_green);
                break;
            case IN_ROOM:
                holder.onAirIcon.setVisibility(View.GONE);
                holder.onlineIcon.setVisibility(View.VISIBLE);
                holder.onlineIcon.setImageResource(R.drawable.ic_singlechat_top_yellow);
                break;
            case ON_AIR:
                holder.onlineIcon.setVisibility(View.GONE);
                holder.onAirIcon.setVisibility(View.VISIBLE);
                holder.onAirIcon.setImageResource(R.drawable.ic_onair_icon);
                break;
            default:
                holder.onlineIcon.setVisibility(View.GONE);
                holder.onAirIcon.setVisibility(View.GONE);
                break;
        }

        applySpacing(holder, position);
        // Listeners are rebuilt on each bind so a recycled row reports its current user, not the
        // one it showed before.
        bindListeners(holder, user);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 设置item的单击和长按监听
    private void bindListeners(MemberViewHolder holder, final ChatUser user) {
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(user, v);
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(user);
                // Returning true consumes the long press so that no click is also delivered.
                return true;
            }
        });
    }

    /**
     * 设置子条目的左右间隔宽度
     */
    private void applySpacing(MemberViewHolder holder, int position) {
        // First and last rows get 16 dp on the outer side and 8 dp inside, while middle rows get 8
        // dp on both sides, so neighbours sit 16 dp apart. A single-item list matches position 0
        // first and ends with 16 dp left and 8 dp right.
        if (position == 0 || position == getItemCount() - 1) {
            int leftWidth = position == 0 ?
                    UiUtils.dpToPx(16f) : UiUtils.dpToPx(8f);
            int rightWidth = position == 0 ?
                    UiUtils.dpToPx(8f) : UiUtils.dpToPx(16f);
            setSpaceViewWidth(holder.leftSpace, leftWidth);
            setSpaceViewWidth(holder.rightSpace, rightWidth);
        } else {
            setSpaceViewWidth(holder.leftSpace, UiUtils.dpToPx(8f));
            setSpaceViewWidth(holder.rightSpace, UiUtils.dpToPx(8f));
        }
    }

    private void setSpaceViewWidth(View spaceView, int width) {
        // Skips item layouts that lack the spacer view.
        if (spaceView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
        layoutParams.width = width;
        spaceView.setLayoutParams(layoutParams);
    }

    // ViewHolder 类，缓存列表项视图中的各个组件引用
    class MemberViewHolder extends RecyclerView.ViewHolder {
        private final CustomRoundImage avatar;
        private final ImageView onlineIcon;
        private final ImageView onAirIcon;
        private final View leftSpace;
        private final View rightSpace;
        private final RelativeLayout root;

        public MemberViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rlRoot);
            avatar = itemView.findViewById(R.id.imgAvatar);
            onlineIcon = itemView.findViewById(R.id.imgOnlineIcon);
            onAirIcon = itemView.findViewById(R.id.imgOnAirIcon);
            leftSpace = itemView.findViewById(R.id.leftSpace);
            rightSpace = itemView.findViewById(R.id.rightSpace);
        }
    }

    /**
     * Sends no notification; the caller must notify the adapter afterwards.
     */
    public void setData(List<ChatUser> memberList) {
        items = memberList;
    }
}
