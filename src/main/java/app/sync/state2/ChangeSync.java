package app.sync.state2;

import app.adapter.ChangeAdapters;
import app.adapter.ItemAdapters;
import app.adapter.ListAdapters;
import app.adapter.ModelAdapters;
import app.adapter.ShareAdapters;
import app.chat.detail.ChatDetail;
import app.chat.event3.MemberEvent;
import app.chat.events.BotMembershipEvent;
import app.chat.events.GeneralMembershipEvent;
import app.chat.sync.apply.FlaggedRecordApplier;
import app.chat.sync.check.TextSyncChecker;
import app.chat3.ChatHistory;
import app.content.message.ContentHolder;
import app.data.ValueRepository;
import app.event2.ExtendedConversation;
import app.event2.FlaggedRecord;
import app.feed.listing.AttachmentListing;
import app.feed.listing.ChildListing;
import app.feed.listing.ItemListing;
import app.feed.model.ReadableFeedEntry;
import app.group.detail.FlagProvider;
import app.im.conversation.ConversationInfo;
import app.im.conversation.ExtendedPageResult;
import app.model.account.BaseRecord;
import app.model.account.BotMessage;
import app.model.account.GeneralRecord;
import app.model.item.ItemEditor;
import app.model.listing.Thread;
import app.chat.message3.AbstractMessage;
import app.model.presence.Presence;
import app.order.model.ItemList;
import app.order.model.OrderBase;
import app.order.model.OrderDetail;
import app.order.model.OrderEditor;
import app.order.model.OrderState;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.privacy.SignedEntry;
import app.response.model.Pagination;
import app.sync3.Change;
import app.sync3.PagedResult;
import app.ticket.model.Receipt;
import app.ticket.model.TicketGroup;
import app.ticket.model.TicketMeta;
import app.upload.element.Element;
import app.user.model.User;

import c.h.b.l.contact.ContactEntry;
import c.h.b.l.contact.ContactEntryData;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton. The write side of the stored user profiles (ValueRepository): every response or
 * push that carries user data is applied here. Each item is turned into an updater by the
 * adapter factories (ChangeAdapters for GENERAL users, ModelAdapters for BOT, ShareAdapters for
 * OFFICIAL) and applied to the stored profile of that user and type; a user not stored yet, or
 * stored under another type, starts from an empty profile of the item's type. Only profiles that
 * an updater reports as changed are written back.
 */
public final class ChangeSync extends ItemEditor {

    private static class Holder {
        private static final ChangeSync instance = new ChangeSync();
    }

    public static ChangeSync getInstance() {
        return Holder.instance;
    }

    private ChangeSync() {
    }

    private ValueRepository getStore() {
        return ValueRepository.getInstance();
    }

    /** One update to one stored profile; true when it changed the profile. */
    private interface Edit<T> {
        boolean applyTo(T profile);
    }

    private static final Function<Long, OrderState> NEW_GENERAL = new Function<Long, OrderState>() {
        @Override
        public OrderState apply(Long id) {
            return new ContactEntry(id);
        }
    };

    private static final Function<Long, ItemList> NEW_BOT = new Function<Long, ItemList>() {
        @Override
        public ItemList apply(Long id) {
            return new OrderDetail(id);
        }
    };

    private static final Function<Long, OrderEditor> NEW_OFFICIAL = new Function<Long, OrderEditor>() {
        @Override
        public OrderEditor apply(Long id) {
            return new ContactEntryData(id);
        }
    };

    /** The updates of one payload, by user type. */
    private final class Batch {
        private final Map<Long, Edit<OrderState>> general = new LinkedHashMap<>();
        private final Map<Long, Edit<ItemList>> bots = new LinkedHashMap<>();
        private final Map<Long, Edit<OrderEditor>> officials = new LinkedHashMap<>();

        void save() {
            List<ProfileInfo> changed = new ArrayList<>();
            collect(general, User.UserType.GENERAL, NEW_GENERAL, changed);
            collect(bots, User.UserType.BOT, NEW_BOT, changed);
            collect(officials, User.UserType.OFFICIAL, NEW_OFFICIAL, changed);
            write(changed);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends ProfileInfo> void collect(Map<Long, Edit<T>> edits, User.UserType type,
                                                 Function<Long, T> create, List<ProfileInfo> changed) {
        if (edits.isEmpty()) {
            return;
        }
        Map<Long, ProfileInfo> stored = getStore().getEntities(getDuration(), edits.keySet());
        for (Map.Entry<Long, Edit<T>> edit : edits.entrySet()) {
            ProfileInfo current = stored.get(edit.getKey());
            T profile = current != null && current.getType() == type ? (T) current : create.apply(edit.getKey());
            if (edit.getValue().applyTo(profile)) {
                changed.add(profile);
            }
        }
    }

    /**
     * Stored profiles are changed in place; new ones replace what the cache held for their id.
     */
    private void write(List<ProfileInfo> changed) {
        getStore().putEntities(getDuration(), changed);
        for (ProfileInfo profile : changed) {
            getStore().invalidate(profile.getEntityId());
        }
    }

    /**
     * Updates a profile that is already stored, whatever its type; nothing is created.
     */
    private <T> void applyStored(long id, Class<T> kind, Edit<T> edit) {
        ProfileInfo current = getStore().getEntity(id);
        if (kind.isInstance(current) && edit.applyTo(kind.cast(current))) {
            getStore().putEntity(getDuration(), current);
        }
    }

    /**
     * Picks the edit for the type the profile is stored under; a null edit leaves that type alone.
     */
    private void applyStoredByType(long id, Edit<OrderState> general, Edit<ItemList> bot, Edit<OrderEditor> official) {
        ProfileInfo current = getStore().getEntity(id);
        boolean changed = false;
        if (User.UserType.GENERAL == current.getType() && general != null) {
            changed = general.applyTo((OrderState) current);
        } else if (User.UserType.BOT == current.getType() && bot != null) {
            changed = bot.applyTo((ItemList) current);
        } else if (User.UserType.OFFICIAL == current.getType() && official != null) {
            changed = official.applyTo((OrderEditor) current);
        }
        if (changed) {
            getStore().putEntity(getDuration(), current);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //  Responses and pushes

    public void applyBotName(TicketMeta meta) {
        final FlaggedRecord record = meta.getMetaValue();
        if (record != null) {
            applyStored(record.getEntityId(), OrderBase.class, new Edit<OrderBase>() {
                @Override
                public boolean applyTo(OrderBase profile) {
                    return new FlaggedRecordApplier(record).apply(profile);
                }
            });
        }
    }

    /**
     * Applies a fetched profile; a non-empty rename is kept as the user's remark name.
     */
    public void applyTypedName(Receipt.ReceiptBase current, final String rename) {
        Batch batch = new Batch();
        long id = current.getEntityId();
        if (current instanceof Receipt.ReceiptGeneral) {
            final Receipt.ReceiptGeneral item = (Receipt.ReceiptGeneral) current;
            batch.general.put(id, new Edit<OrderState>() {
                @Override
                public boolean applyTo(OrderState profile) {
                    return ChangeAdapters.newModelSourceSync(item).sync(profile) | rename(profile, rename);
                }
            });
        } else if (current instanceof Receipt.ReceiptDetail) {
            final Receipt.ReceiptDetail item = (Receipt.ReceiptDetail) current;
            batch.bots.put(id, new Edit<ItemList>() {
                @Override
                public boolean applyTo(ItemList profile) {
                    return ModelAdapters.newSearchAdapter(item).applyTo(profile) | rename(profile, rename);
                }
            });
        } else if (current instanceof Receipt.ReceiptOfficial) {
            final Receipt.ReceiptOfficial item = (Receipt.ReceiptOfficial) current;
            batch.officials.put(id, new Edit<OrderEditor>() {
                @Override
                public boolean applyTo(OrderEditor profile) {
                    return ShareAdapters.newOfficialUpdater(item).applyTo(profile) | rename(profile, rename);
                }
            });
        }
        batch.save();
    }

    private static boolean rename(ProfileInfo profile, String rename) {
        if (Strings.isNullOrEmpty(rename) || rename.equals(profile.getEmail())) {
            return false;
        }
        profile.withEmail(rename);
        return true;
    }

    public void applyUserList(TicketGroup group) {
        Batch batch = new Batch();
        for (final TicketGroup.TicketGroupItem item : group.getGroupItems()) {
            switch (item.getType()) {
                case GENERAL:
                    batch.general.put(item.getId(), new Edit<OrderState>() {
                        @Override
                        public boolean applyTo(OrderState profile) {
                            return ChangeAdapters.newContentSync(item).sync(profile);
                        }
                    });
                    break;
                case BOT:
                    batch.bots.put(item.getId(), new Edit<ItemList>() {
                        @Override
                        public boolean applyTo(ItemList profile) {
                            return ModelAdapters.newSyncAdapter(item).applyTo(profile);
                        }
                    });
                    break;
                case OFFICIAL:
                    batch.officials.put(item.getId(), new Edit<OrderEditor>() {
                        @Override
                        public boolean applyTo(OrderEditor profile) {
                            return ShareAdapters.newTicketUpdater(item).applyTo(profile);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        batch.save();
    }

    public void applyMemberList(Pagination pagination) {
        Batch batch = new Batch();
        for (Object entry : pagination.getEntries()) {
            if (entry instanceof app.model.conversation.GeneralConversation) {
                final app.model.conversation.GeneralConversation member = (app.model.conversation.GeneralConversation) entry;
                batch.general.put(member.getEntityId(), new Edit<OrderState>() {
                    @Override
                    public boolean applyTo(OrderState profile) {
                        return ChangeAdapters.newLightSourceSync(member).sync(profile);
                    }
                });
            } else if (entry instanceof app.model.conversation.BotConversation) {
                final app.model.conversation.BotConversation member = (app.model.conversation.BotConversation) entry;
                batch.bots.put(member.getEntityId(), new Edit<ItemList>() {
                    @Override
                    public boolean applyTo(ItemList profile) {
                        return ModelAdapters.newChainAdapter(member).applyTo(profile);
                    }
                });
            }
        }
        batch.save();
    }

    public void applyRecordList(List<? extends app.conversation.model2.Conversation> members) {
        Batch batch = new Batch();
        for (app.conversation.model2.Conversation entry : members) {
            if (entry instanceof app.conversation.model2.GeneralConversation) {
                final app.conversation.model2.GeneralConversation member = (app.conversation.model2.GeneralConversation) entry;
                batch.general.put(member.getEntityId(), new Edit<OrderState>() {
                    @Override
                    public boolean applyTo(OrderState profile) {
                        return ChangeAdapters.newPathSourceSync(member).sync(profile);
                    }
                });
            } else if (entry instanceof app.conversation.model2.BotConversation) {
                final app.conversation.model2.BotConversation member = (app.conversation.model2.BotConversation) entry;
                batch.bots.put(member.getEntityId(), new Edit<ItemList>() {
                    @Override
                    public boolean applyTo(ItemList profile) {
                        return ModelAdapters.newListAdapter(member).applyTo(profile);
                    }
                });
            }
        }
        batch.save();
    }

    public void applyMessageList(List<? extends Element> elements) {
        Batch batch = new Batch();
        for (Element element : elements) {
            if (element instanceof BotMessage) {
                final BotMessage record = (BotMessage) element;
                batch.bots.put(record.getEntityId(), new Edit<ItemList>() {
                    @Override
                    public boolean applyTo(ItemList profile) {
                        return ModelAdapters.newLocationAdapter(record).applyTo(profile);
                    }
                });
            } else if (element instanceof GeneralRecord) {
                final GeneralRecord record = (GeneralRecord) element;
                batch.general.put(record.getEntityId(), new Edit<OrderState>() {
                    @Override
                    public boolean applyTo(OrderState profile) {
                        return ChangeAdapters.newFullSourceSync(record).sync(profile);
                    }
                });
            } else if (element instanceof BaseRecord && User.UserType.OFFICIAL == element.getState()) {
                final BaseRecord record = (BaseRecord) element;
                batch.officials.put(record.getEntityId(), new Edit<OrderEditor>() {
                    @Override
                    public boolean applyTo(OrderEditor profile) {
                        return ShareAdapters.newDetailUpdater(record).applyTo(profile);
                    }
                });
            }
        }
        batch.save();
    }

    /**
     * Changes the stored profile of a member, by the type it is stored under.
     */
    public void applyRecordPatch(final ExtendedConversation conversation) {
        applyStoredByType(conversation.getEntityId(), new Edit<OrderState>() {
            @Override
            public boolean applyTo(OrderState profile) {
                return ChangeAdapters.newExtendedSourceSync(conversation).sync(profile);
            }
        }, new Edit<ItemList>() {
            @Override
            public boolean applyTo(ItemList profile) {
                return ModelAdapters.newFileAdapter(conversation).applyTo(profile);
            }
        }, new Edit<OrderEditor>() {
            @Override
            public boolean applyTo(OrderEditor profile) {
                return ShareAdapters.newConversationUpdater(conversation).applyTo(profile);
            }
        });
    }

    /**
     * The user who started a member event, kept under its type: a bot as a bot (its name; the
     * contact sync brings the rest), anyone else as a general contact.
     */
    public void applyRecordChange(final MemberEvent.InitiatorRef initiator) {
        Batch batch = new Batch();
        if (User.UserType.BOT.getValue() == initiator.getVersion()) {
            batch.bots.put(initiator.getEntityId(), new Edit<ItemList>() {
                @Override
                public boolean applyTo(ItemList profile) {
                    boolean changed = initiator.hasName() && !initiator.getMimeType().equals(profile.getName());
                    if (changed) {
                        profile.setName(initiator.getMimeType());
                    }
                    return changed;
                }
            });
        } else {
            batch.general.put(initiator.getEntityId(), new Edit<OrderState>() {
                @Override
                public boolean applyTo(OrderState profile) {
                    return ChangeAdapters.newExtraSourceSync(initiator).sync(profile);
                }
            });
        }
        batch.save();
    }

    /**
     * The user a contact add answered with, kept under its type: a bot as a bot (its names; the
     * contact sync brings the rest), anyone else as a general contact.
     */
    public void applyRelationUpdate(final ContentHolder.ContentData data) {
        if (data != null) {
            Batch batch = new Batch();
            if (data.getUserType() == User.UserType.BOT) {
                batch.bots.put(data.getEntityId(), new Edit<ItemList>() {
                    @Override
                    public boolean applyTo(ItemList profile) {
                        boolean changed = new TextSyncChecker(data.getAuthor()).sync(profile);
                        String userName = data.getSummary().or("");
                        if (!userName.equals(profile.getUsername())) {
                            profile.setId(userName);
                            changed = true;
                        }
                        return changed;
                    }
                });
            } else {
                batch.general.put(data.getEntityId(), new Edit<OrderState>() {
                    @Override
                    public boolean applyTo(OrderState profile) {
                        return ChangeAdapters.newActionSync(data).sync(profile);
                    }
                });
            }
            batch.save();
        }
    }

    public void applyDiffResult(PagedResult result) {
        Batch batch = new Batch();
        for (Object change : (List<?>) result.getResult().getValue()) {
            if (change instanceof GeneralMembershipEvent) {
                final GeneralMembershipEvent event = (GeneralMembershipEvent) change;
                batch.general.put(event.getEntityId(), new Edit<OrderState>() {
                    @Override
                    public boolean applyTo(OrderState profile) {
                        return ChangeAdapters.newPartialSourceSync(event).sync(profile);
                    }
                });
            } else if (change instanceof BotMembershipEvent) {
                final BotMembershipEvent event = (BotMembershipEvent) change;
                batch.bots.put(event.getEntityId(), new Edit<ItemList>() {
                    @Override
                    public boolean applyTo(ItemList profile) {
                        return ModelAdapters.newCountAdapter(event).applyTo(profile);
                    }
                });
            }
        }
        batch.save();
    }

    /**
     * The flags of group members; they change stored profiles only.
     */
    public void applyChatList(app.chat.event.batch.ChatEventBatch batch) {
        for (final FlagProvider flags : batch.getEvents()) {
            applyStoredByType(flags.getEntityId(), new Edit<OrderState>() {
                @Override
                public boolean applyTo(OrderState profile) {
                    return ChangeAdapters.newFlagSync(flags).sync(profile);
                }
            }, null, new Edit<OrderEditor>() {
                @Override
                public boolean applyTo(OrderEditor profile) {
                    return ShareAdapters.newFlagUpdater(flags).applyTo(profile);
                }
            });
        }
    }

    /**
     * A bot's profile as the bot list reports it.
     */
    public void applyReadMark(final ConversationInfo info) {
        Batch batch = new Batch();
        batch.bots.put(info.getId(), new Edit<ItemList>() {
            @Override
            public boolean applyTo(ItemList profile) {
                return ModelAdapters.newSeriesAdapter(info).applyTo(profile);
            }
        });
        batch.save();
    }

    public void applyMessageBatch(ExtendedPageResult page) {
        Batch batch = new Batch();
        for (final ExtendedPageResult.ExtendedItem item : page.getItems()) {
            batch.bots.put(item.getEntityId(), new Edit<ItemList>() {
                @Override
                public boolean applyTo(ItemList profile) {
                    return ModelAdapters.newBookAdapter(item).applyChanges(profile);
                }
            });
        }
        batch.save();
    }

    /**
     * Bot messages update the profile of the bot that sent them.
     */
    public void applyMessageDiff(ChatHistory history) {
        for (final ChatHistory.ChatMessage message : history.getMessages()) {
            applyStored(message.getEntityId(), ItemList.class, new Edit<ItemList>() {
                @Override
                public boolean applyTo(ItemList profile) {
                    return ModelAdapters.newAlbumAdapter(message).applyTo(profile);
                }
            });
        }
    }

    public void applyBatchUpdate(List<Thread.ThreadMessage> messages) {
        for (final Thread.ThreadMessage message : messages) {
            applyStored(message.getEntityId(), ProfileInfo.class, new Edit<ProfileInfo>() {
                @Override
                public boolean applyTo(ProfileInfo profile) {
                    return ListAdapters.newThreadUpdater(message).applyChanges(profile);
                }
            });
        }
    }

    /**
     * The senders of the last messages of the synced private chats.
     */
    public void applyLastMessages(List<ReadableFeedEntry> entries) {
        for (ReadableFeedEntry entry : entries) {
            for (app.chat.event3.PrivateChatInfo item : entry.getItems()) {
                applySigned(item.getAvatar().orNull());
            }
        }
    }

    public void applyCardPayloadA(ItemListing listing) {
        applySenders(listing.getItems());
    }

    public void applyCardPayloadB(ChildListing listing) {
        applySenders(listing.getItems());
    }

    public void applyCardPayloadC(AttachmentListing listing) {
        applySenders(listing.getItems());
    }

    private void applySenders(Collection<? extends AbstractMessage> messages) {
        for (AbstractMessage message : messages) {
            applySigned(message.getSender());
            applySigned(message.getRecipient().orNull());
        }
    }

    private void applySigned(SignedEntry entry) {
        if (entry != null) {
            applyChange(entry);
        }
    }

    /**
     * The private chat's peer, when the chat detail carries it.
     */
    public static void syncCurrentUser(ChatDetail detail) {
        Optional<SignedEntry> member = detail.getMember();
        if (member.isPresent()) {
            getInstance().applyChange(member.get());
        }
    }

    public void applyPresenceUpdate(final Presence presence) {
        applyStored(presence.getEntityId(), OrderBase.class, new Edit<OrderBase>() {
            @Override
            public boolean applyTo(OrderBase profile) {
                return ItemAdapters.newPresenceAdapter(presence).apply(profile);
            }
        });
    }

    @Override
    public void applyChange(final SignedEntry entry) {
        applyStored(entry.getEntityId(), ProfileInfo.class, new Edit<ProfileInfo>() {
            @Override
            public boolean applyTo(ProfileInfo profile) {
                return ListAdapters.newSignedUpdater(entry).sync(profile);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////
    //  ContentStore's writes

    public void saveRecords(List<? extends ProfileInfo> records) {
        getStore().putEntities(getDuration(), records);
    }

    /** Names as the server gives them. */
    public void applyNameMap(Map<Long, String> names) {
        for (final Map.Entry<Long, String> name : names.entrySet()) {
            applyStored(name.getKey(), ProfileInfo.class, new Edit<ProfileInfo>() {
                @Override
                public boolean applyTo(ProfileInfo profile) {
                    if (name.getValue().equals(profile.getLabel())) {
                        return false;
                    }
                    profile.withCountry(name.getValue());
                    return true;
                }
            });
        }
    }

    /** Remark names the user gave. */
    public void applyRemarkMap(Map<Long, String> remarks) {
        for (final Map.Entry<Long, String> remark : remarks.entrySet()) {
            applyStored(remark.getKey(), ProfileInfo.class, new Edit<ProfileInfo>() {
                @Override
                public boolean applyTo(ProfileInfo profile) {
                    if (remark.getValue().equals(profile.getEmail())) {
                        return false;
                    }
                    profile.withEmail(remark.getValue());
                    return true;
                }
            });
        }
    }

    /** The signature that findValue fetches the profile for. */
    public void updateRecordName(long id, final String signature) {
        applyStored(id, ProfileEditor.class, new Edit<ProfileEditor>() {
            @Override
            public boolean applyTo(ProfileEditor profile) {
                profile.setSignature(signature);
                return true;
            }
        });
    }

    /** Clears the flag that isFlagged (isBanned) reports. */
    public void markRecordRead(long id) {
        setBanned(id, false);
    }

    /** Sets the flag that isFlagged (isBanned) reports. */
    public void markRecordDirty(long id) {
        setBanned(id, true);
    }

    private void setBanned(long id, final boolean banned) {
        applyStored(id, app.order.model.AbstractEntity.class, new Edit<app.order.model.AbstractEntity>() {
            @Override
            public boolean applyTo(app.order.model.AbstractEntity profile) {
                profile.setAnonymous(banned);
                return true;
            }
        });
    }

    /** Starred users are the pinned profiles. */
    public void setRecordFlag(long id, final boolean starred) {
        applyStored(id, ProfileEditor.class, new Edit<ProfileEditor>() {
            @Override
            public boolean applyTo(ProfileEditor profile) {
                profile.setVisible(starred);
                return true;
            }
        });
    }

    /** A seen user is no longer new: its creation mark is cleared. */
    @Override
    public void setSeen(long id) {
        applyStored(id, OrderBase.class, new Edit<OrderBase>() {
            @Override
            public boolean applyTo(OrderBase profile) {
                profile.markDone();
                return true;
            }
        });
    }
}
