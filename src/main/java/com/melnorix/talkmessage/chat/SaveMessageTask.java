/*
 * A Runnable that, when run, hands one chat message to the ChatFileUploader singleton to start its
 * attachment upload, on whichever thread executes it.
 */
package com.melnorix.talkmessage.chat;

import com.melnorix.talkmessage.chat.file.ChatFileUploader;

class SaveMessageTask implements Runnable {
    final ChatMessageItem message;

    SaveMessageTask(PersonalChatActivity.DataListener listener, ChatMessageItem message) {
        this.message = message;
    }

    @Override
    public void run() {
        ChatFileUploader fileUploader = ChatFileUploader.getInstance();
        fileUploader.startAttachmentUpload(message);
    }
}
