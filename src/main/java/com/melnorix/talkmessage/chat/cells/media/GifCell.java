/*
 * Base for rows that play an animated sticker received in a group chat; subclasses choose the
 * layout through getLayoutId. createView inflates the row once and fills in the topic text.
 * bindGif then binds the time, the avatar and the common state before loading the sticker URL from
 * the message body into the GifMovieView through DownloadManager. Failures in either step are
 * reported through UploadManager rather than breaking the list, and the GIF view is passed to
 * setRowTag at the end.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.cache.SendBoxDbHelper;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.UploadManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.GifMovieView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

/**
 * 处理动画消息
 */
public abstract class GifCell extends GroupReceiveBaseCell {
    protected void bindGif(final ChatMessageViewHolder holder, View view) {
        this.bindTime(holder);
        this.bindAvatar(holder);
        // The GIF view is released from DownloadManager before any new load is issued, because a
        // recycled row may still hold the previous message's animation.
        DownloadManager.getInstance().releaseView(holder.gifMovieView);
        this.bindCommonState(holder);
        // Without a message body, the GIF view is hidden and the link text keeps whatever visibility
        // the recycled row had.
        if(this.message.getMessageBody() != null){
            UiUtils.setGone(holder.linkTextView);
            UiUtils.setVisible(holder.gifMovieView);
            DownloadManager.getInstance().loadGif(this.message.getMessageBody().getStickerUrl(), holder.gifMovieView, "", true, CachedDownloadTask.unknownLength);
        } else {
            UiUtils.setGone(holder.gifMovieView);
        }
    }

    protected abstract int getLayoutId();

    @Override
	public View createView(View convertView, ViewGroup parent) {
		final ChatMessageViewHolder holder;
		// Only a null convertView is inflated; a reused view is taken to carry the
		// ChatMessageViewHolder tag set by this method.
		if (convertView == null) {
			holder = new ChatMessageViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(this.getLayoutId(), parent, false);
            holder.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.avatar_image);
			holder.gifMovieView = (GifMovieView) convertView.findViewById(R.id.image);
			holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
			holder.nameText  = (TextView)convertView.findViewById(R.id.name_text);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.select_box);
			holder.linkTitleText = (TextView) convertView.findViewById(R.id.link_title_text);
			holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
			convertView.setTag(holder);
		} else {
			holder = (ChatMessageViewHolder) convertView.getTag();
		}
        try{
            EmojiSpans.setEmojiText(this.message.getTopic(), holder.messageText);
        }catch (Exception e){
            UploadManager.getInstance().reportException("getNickname"+ ParseUtils.getStackTraceString(e) );
        }

		try{
			this.bindGif(holder, convertView);
		}catch(Exception e){
			UploadManager.getInstance().reportException("setValues:\nUuid:" + this.message.getSceneId() + "\nDB DATA:" + SendBoxDbHelper.getInstance().findByUuid(this.message.getSceneId()) + "\nException:" + ParseUtils.getStackTraceString(e));
		}
		this.setRowTag(holder.gifMovieView);

		return convertView;
	}

}
