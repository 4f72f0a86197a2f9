package com.melnorix.talkmessage.chat;

import app.order.model.ItemList;
import app.util2.UrlUtils;

 /**
  * Inserts a single bot welcome item at the top of the message list.
  */
 class BotWelcomeTask implements Runnable {
    final boolean shouldShowWelcome;
    final ItemList userInfo;

    final PersonalChatActivity activity;

    BotWelcomeTask(PersonalChatActivity activity, boolean shouldShowWelcome, ItemList userInfo) {
        this.activity = activity;
        this.shouldShowWelcome = shouldShowWelcome;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // The task runs later than it was created, so the activity may already be closing.
        if (activity.isFinishing()){
            return;
        }
        if (shouldShowWelcome&&null!=activity.messageAdapter) {
            // If a welcome item is already in the list, nothing is added. Running this task twice
            // therefore still leaves one welcome.
            for(int i=0;i<activity.messageAdapter.getCount();i++){
                ChatMessageItem itemMessage =  activity.messageAdapter.getItem(i).getMessage();
                if (itemMessage!=null&&itemMessage.getMessageType() == MessageType.BOT_WELCOME) {
                    return;
                }
            }
            // The list takes only rows with an id (ChatAdapter's cells are keyed by it).
            ChatMessageItem message = new ChatMessageItem(activity.createMessageUuid()).setDeliveryState(activity.getChatType());
            message.setMessageType(MessageType.BOT_WELCOME);
            message.setConversationId(activity.getConversationId());
            message.setChatId(String.valueOf(activity.chatTarget.getEntityId()));
            message.setTopic(activity.chatTarget.getDisplayName());
            message.setText(userInfo.getWelcomeText());
            message.setCaption(userInfo.getWelcomeText());
            // The list sorts its rows and places its date dividers by their time: the welcome
            // takes the first row's (its leading divider's), or the server clock's in an empty chat.
            long time = activity.messageAdapter.getCount() > 0
                    ? activity.messageAdapter.getItem(0).getMessage().getServerTime() : UrlUtils.currentServerTime();
            message.setServerTime(time);
            message.setLocalSeq(time);
            activity.messageAdapter.insertMessage(message, 0);
        }
    }
}
