/*
 * A photo viewer opened from a chat, whose second menu action forwards the shown item to a
 * conversation through ForwardImageActivity. readIntentExtras and updateCaption only defer to
 * PhotosViewActivity.
 */
package com.melnorix.talkmessage.chat.photo;

import android.content.Intent;

import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.forward.ForwardImageActivity;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.utils.ChatState;

import java.util.ArrayList;
import java.util.List;

public class ChatPhotosViewActivity extends PhotosViewActivity {
    private List<ConversationInfo> conversations = new ArrayList<>();

    @Override
    protected void readIntentExtras()
    {
        super.readIntentExtras();
    }

    @Override
    public void onSecondMenuItem()
    {
        conversations.addAll(ChatState.chatUpdateListeners);
        // Uses the pager's current index for both the conversation list and imageUrls, so that
        // index must be valid in both, or get throws IndexOutOfBoundsException.
        ConversationInfo info = conversations.get(viewPager.getCurrentItem());
        String path = imageUrls.get(viewPager.getCurrentItem());
        DownloadManager.getInstance().getFilePath(path);
        if (path.endsWith(".mp4")) {
            Intent intent = new Intent(ChatPhotosViewActivity.this, ForwardImageActivity.class);
            // Registers the conversation in ChatState.chatListeners before launching and passes
            // the path as a one-element list. The .mp4 branch and the other branch build the same
            // Intent.
            ChatState.chatListeners.add(info);
            ArrayList<String> photoIds = new ArrayList<>();
            photoIds.add(path);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", photoIds);
            startActivity(intent);
        } else {
            Intent intent = new Intent(ChatPhotosViewActivity.this, ForwardImageActivity.class);
            ChatState.chatListeners.add(info);
            ArrayList<String> photoIds = new ArrayList<>();
            photoIds.add(path);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", photoIds);
            startActivity(intent);
        }
    }

    @Override
    protected void updateCaption(int position)
    {
        super.updateCaption(position);
    }
}
