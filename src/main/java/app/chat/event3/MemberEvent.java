/*
 * Read-only view of a member-change event layered on MediaEntry: who started it, which members
 * were added or removed, its targets, an optional description and avatar, and the chat it belongs
 * to. Two nested types describe the initiator and each target.
 */
package app.chat.event3;

import app.geo.CountdownInfo;
import app.util.Identified;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.chat.type.ChatType;
import app.media.track.MediaEntry;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

public interface MemberEvent extends MediaEntry {

    boolean hasParticipants();

    InitiatorRef getInitiator();

    Optional<String> getDescription();

    List<ConversationKey> getAddedMembers();

    ImmutableList<TargetRef> getTargets();

    List<ConversationKey> getRemovedMembers();

    String getTitle10();

    ChatType getChatType();

    long getChatId();

    long getUpdatedAt();

    int getRevision();

    Optional<SignedEntry> getAvatar();

    interface InitiatorRef extends MediaEntryMetadata {
        boolean isVisible();

        boolean hasAvatar();

        CountdownInfo getProfile();

        String getAvatarUrl();

        boolean hasName();
    }

    interface TargetRef extends Identified {
        Optional<String> getAlias();

        String getName();
    }
}
