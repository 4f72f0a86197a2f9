/*
 * Produces the screenshot notice for three message shapes. Each public entry point reads a
 * direction: an incoming one names the other party through screenshotTextFor, and any other gets
 * defaultScreenshotText. Both paths go through formatResource, which hands its arguments to
 * Context.getString as format arguments.
 */
package com.melnorix.talkmessage.message.summary;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

import app.model.message.MessageModel;
import chat.conversation.ConversationItemInfo;
import app.chat.model.conversation.ConversationMessage;
import app.chat.model.conversation.PrivateConversation;

public final class ScreenshotSummary {

    public static String screenshotNotification(PrivateConversation privateConversation) {
        // Requires the details Optional to be present, since get() is called directly. The name
        // comes from the conversation's contact rather than from the details.
        MessageModel.Direction direction = privateConversation.getDetails().get().getDirection();

        if (MessageModel.Direction.IN == direction) {
            return screenshotTextFor(privateConversation.getContact().getName());
        }

        return defaultScreenshotText();
    }

    public static String screenshotSession(ConversationMessage message) {
        if (MessageModel.Direction.IN == message.getDirection()) {
            return screenshotTextFor(message.getName());
        }

        return defaultScreenshotText();
    }

    public static String screenshotMessage(ConversationItemInfo itemInfo) {

        if (itemInfo.getDirection() == MessageModel.Direction.IN) {
            return screenshotTextFor(itemInfo.getSenderName());
        } else {
            return defaultScreenshotText();
        }
    }

    /**
     * Takes no name, so the resource is fetched with an empty argument list.
     */
    public static String defaultScreenshotText() {
        return formatResource(R.string.current_conversation_screenshot_enabled_content);
    }


    private static String screenshotTextFor(String name) {
        return formatResource(R.string.current_conversation_someone_took_a_screenshot, name);
    }

    /**
     * Unlike the #1 replacement used elsewhere, this relies on getString's formatting. The
     * resource must therefore hold a format specifier such as %1$s for the name to appear.
     */
    public static String formatResource(int resId, Object... args) {
        return ContextUtils.getAppContext().getString(resId, args);
    }
}
