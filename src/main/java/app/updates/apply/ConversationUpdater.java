/*
 * Copies the fields of a GroupChat onto a GroupInfo and reports whether anything was written. The
 * entity is fixed at construction, and applyUpdate walks a set sequence of checks. Each check
 * compares an entity value, usually a Guava Optional that is skipped when absent, with a target
 * getter, and calls a target setter on mismatch. One changed flag collects the result of every
 * check, so it ends true if any setter ran. Instances come from UpdaterFactory.
 */
package app.updates.apply;

import app.group.detail.GroupInfo;

import app.member.mapper.MessageMapper;

import app.model.chat.GroupChat;

import app.model.listing.Thread;

import app.util.collect.StringUtils;

import app.helper.TextConverter;

import com.google.common.base.Optional;

import java.util.Objects;

public final class ConversationUpdater {

    /**
     * The source of every value; assigned by the constructor and only read by applyUpdate.
     */
    protected GroupChat entity;

    public ConversationUpdater(GroupChat entity) {

        // There is no null check here; a null entity fails at the first getter in applyUpdate.
        this.entity = entity;

    }

    public boolean applyUpdate(GroupInfo target) {
        // Starts false and is only ever set to true, so a match in a later check cannot undo an
        // earlier write.
        boolean changed = false;

        // An absent verified flag counts as false through or(false), so the field-by-field branch
        // runs. When verified, no other target field is read or written.
        if (entity.getVerified().or(false)) {

            // 已验证时只调用 clearNotice，并始终视为发生了改变
            target.clearNotice();

            changed = true;

        } else {

            // The join time has two paths. If the target already has one, only a later entity
            // value replaces it. If the target has none, any present entity value is copied.
            if (target.getJoinTime().isPresent()) {

                // or(-1L) makes an absent entity value lose against any target time of -1 or more.
                // Example: entity 200 and target 150 give 200 > 150, so created-at is reset to 0
                // and expire time becomes 200. Entity 100 against target 150 changes nothing.
                if (entity.getJoinTime().or(-1L) > target.getJoinTime().get()) {

                    target.setCreatedAt(0L);

                    target.setExpireTime(entity.getJoinTime().get());

                    changed = true;

                }

            } else {

                if (entity.getJoinTime().isPresent()) {

                    target.setExpireTime(entity.getJoinTime().get());

                    changed = true;

                }

            }

            // From here each check keeps one pattern. The entity value must be present and differ,
            // by equals, from the target getter on the same line, and the setter in the body then
            // gets the unwrapped value. Keep the getter and the setter together when editing a
            // check.
            if (entity.getName().isPresent() && !target.getName().equals(entity.getName())) {

                target.setIntroduction(entity.getName().get());

                target.setNickname(TextConverter.toSimplified(entity.getName().get()));

                changed = true;

            }

            if (entity.getSubject().isPresent() && !target.getOwnerNick().equals(entity.getSubject())) {

                target.setAvatar(entity.getSubject().get());

                changed = true;

            }

            if (entity.getTopic().isPresent() && !target.getNotice().equals(entity.getTopic())) {

                target.setSubtitle(entity.getTopic().get());

                changed = true;

            }

            if (entity.getInviteLink().isPresent() && !target.getTag().equals(entity.getInviteLink())) {
                target.setTag(entity.getInviteLink().get());
                changed = true;
            }

            if (entity.getDescription().isPresent() && !target.getIntroduction().equals(entity.getDescription())) {
                target.setDescription(entity.getDescription().get());
                changed = true;
            }

            if (entity.getSubtitle().isPresent() && !target.getNickname().equals(entity.getSubtitle())) {
                target.setWelcomeMessage(entity.getSubtitle().get());
                changed = true;
            }

            // This check has no presence test, so any inequality writes last activity into join
            // time.
            if (entity.getLastActivity() != target.getCreatedAt()) {
                target.setJoinTime(entity.getLastActivity());
                changed = true;
            }

            if (entity.getNickname().isPresent() && !target.getAvatar().equals(entity.getNickname())) {

                target.setWelcome(entity.getNickname().get());

                changed = true;

            }

            if (entity.getMemberCount().isPresent() && !target.getMemberCount().equals(entity.getMemberCount())) {
                target.setLevel(entity.getMemberCount().get());
                changed = true;
            }

            if (entity.getCreatedTime().isPresent() && !target.getExpireTimeValue().equals(entity.getCreatedTime())) {
                target.setLastActiveTime(entity.getCreatedTime().get());
                changed = true;
            }

            if (entity.getHidden().isPresent() && !target.getJoinTime().equals(entity.getJoinTime())) {
                target.setExpireTime(entity.getJoinTime().get());
                changed = true;
            }

            if (entity.getStarred().isPresent() && !target.getNoticeEnabled().equals(entity.getStarred())) {
                // This passes the Optional itself rather than an unwrapped value.
                target.setMuteStateOptional(entity.getStarred());
                changed = true;
            }

            if (entity.getMediaInfo().isPresent() && entity.getMediaInfo().get() != target.getRole()) {
                target.setMaxMembers(entity.getMediaInfo().get());
                changed = true;
            }

            if (entity.getOwner().isPresent() && target.isMuted() != entity.getOwner().get()) {
                target.setOwner(entity.getOwner().get());
                changed = true;
            }

            if (entity.getPinned().isPresent() && target.isLocked() != entity.getPinned().get()) {

                target.setJoinApprovalRequired(entity.getPinned().get());

                changed = true;

            }

            if (entity.getReadOnly().isPresent() && target.isReadOnly() != entity.getReadOnly().get()) {
                target.setFavorite(entity.getReadOnly().get());
                changed = true;
            }

            if (entity.getEphemeral().isPresent() && target.isSecret() != entity.getEphemeral().get()) {
                target.setPinned(entity.getEphemeral().get());
                changed = true;
            }

            if (entity.getBlocked().isPresent() && entity.getBlocked().get() != target.isFull()) {
                target.setMuteAll(entity.getBlocked().get());
                changed = true;
            }

            Optional<Boolean> admin = entity.getAdmin();
            if (admin.isPresent() && admin.get() != target.isPinned()) {
                target.setSearchAllowed(admin.get());
                changed = true;
            }

            // The invite code is compared case-sensitively with the target description, with no
            // presence guard. For example, "Ab" against "ab" counts as a difference and writes the
            // notice.
            String newNotice = entity.getInviteCode();

            if (!StringUtils.equalsCaseSensitive(newNotice, target.getDescription())) {
                target.setNotice(newNotice);
                changed = true;
            }

            Optional<Boolean> locked = entity.getLocked();

            if (locked.isPresent() && locked.get() != target.isArchived()) {
                target.setJoinable(locked.get());
                changed = true;
            }

            Optional<Boolean> archived = entity.getArchived();

            if (archived.isPresent() && archived.get() != target.isRecommended()) {
                target.setRecommended(archived.get());
                changed = true;
            }

            Optional<Boolean> muted = entity.getMuted();

            if (muted.isPresent() && muted.get() != target.isDisplayed()) {
                target.setSilenced(muted.get());
                changed = true;
            }

            Optional<Boolean> pending = entity.getPending();

            if (pending.isPresent() && pending.get() != target.isOwner()) {
                target.setSearchable(pending.get());
                changed = true;
            }

            Optional<Boolean> frozen = entity.getFrozen();

            if (frozen.isPresent() && frozen.get() != target.isVisible()) {
                target.setFull(frozen.get());
                changed = true;
            }

            Optional<Boolean> announcementFlag = entity.getAnnouncement();

            if (announcementFlag.isPresent() && announcementFlag.get() != target.isJoinable()) {
                target.setSecretFlag(announcementFlag.get());
                changed = true;
            }

            // A present thread rebuilds the announcement through MessageMapper.fromMessage only
            // when it is missing or differs. An absent thread clears the announcement.
            Optional<Thread> threadOpt = entity.getThread();

            if (threadOpt.isPresent()) {

                long groupId = target.getId();

                Thread thread = threadOpt.get();

                if (target.getAnnouncement().isPresent()) {

                    GroupInfo.Announcement announcement = target.getAnnouncement().get();

                    // java.util.Objects.equals treats two nulls as equal. A difference in any one
                    // of sender id, text or timestamp triggers the rebuild.
                    if (!Objects.equals(announcement.getSender().getUid(), thread.getLastMessage().getEntityId())
                            || !Objects.equals(announcement.getText(), thread.getTitle())
                            || !Objects.equals(announcement.getTimestamp(), thread.getId()))

                    {

                        target.setAnnouncement(MessageMapper.fromMessage(groupId, thread));

                        changed = true;

                    }

                } else {

                    target.setAnnouncement(MessageMapper.fromMessage(groupId, thread));

                    changed = true;

                }

            } else {

                // This runs on every call without a thread, even when the announcement is already
                // null. So an unverified entity with no thread always makes the method return
                // true.
                target.setAnnouncement(null);

                changed = true;

            }

            if (entity.getEncrypted().isPresent() && target.isSearchable() != entity.getEncrypted().get()) {
                target.setArchived(entity.getEncrypted().get());
                changed = true;
            }

            if (entity.getLevel().isPresent() && target.getRank() != entity.getLevel().get()) {
                target.setCapacity(entity.getLevel().get());
                changed = true;
            }

            if (entity.getCount().isPresent() && !target.getCapacity().equals(entity.getCount())) {
                target.setMemberCount(entity.getCount().get());
                changed = true;
            }

        }

        // This is false only when the entity is unverified and every check above matched.
        return changed;

    }

}
