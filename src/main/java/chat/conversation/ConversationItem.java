/*
 * Holds the conversation data an item carries on top of MessageBase: content, a named entry, an
 * optional grouped session, a title, member keys, resource settings and a list position. Values go
 * in through plain setters and come back through getters, most of them final. Several getters wrap
 * nullable fields in Guava Optional, so callers see absence rather than null. Subclasses supply
 * getChatType and any fields of their own.
 */
package chat.conversation;

import app.chat.event.vibrate.VibrationEvent;
import app.chat.model4.GroupedItems;
import app.message.model.MessageContent;
import app.model.message.MessageBase;
import app.privacy.ConversationKey;
import app.util2.UrlUtils;
import message.content.ResourceInfo;

import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

public abstract class ConversationItem extends MessageBase implements ConversationItemInfo {

    private MessageContent content;
    private NamedEntry info;
    private GroupedItems session;
    private String title = "";
    /**
     * Starts as an immutable empty list, so getMembers returns a list rather than null until
     * setMembers is called; setMembers stores whatever list it is given, including null.
     */
    private List<ConversationKey> members = Collections.emptyList();
    private ResourceInfo settings = null;

    /**
     * -1 means the item has not been given a position yet; setPosition with any value from 0 up
     * makes isPositioned true.
     */
    private int position = -1;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSettings(ResourceInfo settings) {
        this.settings = settings;
    }

    @Override
    public final List<ConversationKey> getMembers() {
        return members;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final Optional<NamedEntry> getInfo() {
        return Optional.fromNullable(info);
    }

    @Override
    public final void setInfo(NamedEntry info) {
        this.info = info;
    }

    @Override
    public final MessageContent getContent() {
        return content;
    }

    public final Optional<GroupedItems> getSession() {
        return Optional.fromNullable(session);
    }

    public final int getPosition() {
        return position;
    }

    public final String getLabel() {
        return UrlUtils.resolveUrl(getSubject());
    }

    public Optional<ResourceInfo> getSettings() {
        return Optional.fromNullable(settings);
    }

    /**
     * Values from zero up count, so only the default -1 reads as not positioned.
     */
    public final boolean isPositioned() {
        return getPosition() >= 0;
    }

    public boolean hasVibration() {
        MessageContent content = getContent();
        // The type test runs first, and && short-circuits, so only VIBRATION content is ever cast
        // to VibrationEvent. Content must already be set: if it is null, getContentType() throws
        // NullPointerException.
        return MessageContent.ContentType.VIBRATION == content.getContentType() && ((VibrationEvent) content).getVibrationType().isVibrating();
    }

    public final void setSession(GroupedItems session) {
        this.session = session;
    }

    public final void setContent(MessageContent content) {
        this.content = content;
    }

    public final void setMembers(List<ConversationKey> members) {
        this.members = members;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
}
