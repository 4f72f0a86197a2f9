/*
 * Static factories that each wrap one source model in a new updater, with nothing cached. Most of
 * the returned updaters implement ChangeApplier. Through applyTo they copy fields from their
 * source onto an ItemList and return whether any field was written. AltFieldUpdater instead
 * exposes applyChanges with the same contract. Two BotConversation types are accepted: the
 * imported app.model.conversation one goes to SimpleFieldUpdater, and the app.conversation.model2
 * one goes to LinkFieldUpdater.
 */
package app.adapter;

import app.adapter.model.update.AltFieldUpdater;
import app.adapter.model.update.AlternateFieldUpdater;
import app.adapter.model.update.BasicFieldUpdater;
import app.adapter.model.update.ExtendedFieldUpdater;
import app.adapter.model.update.FileMetadataApplier;
import app.adapter.model.update.FullFieldUpdater;
import app.adapter.model.update.LinkFieldUpdater;
import app.adapter.model.update.MinimalFieldUpdater;
import app.adapter.model.update.OptionalFieldUpdater;
import app.adapter.model.update.SimpleFieldUpdater;
import app.chat.event.card.BotUserCard;
import app.chat.events.BotMembershipEvent;
import app.im.conversation.ConversationInfo;
import app.im.conversation.ExtendedPageResult.ExtendedItem;
import app.model.account.BotMessage;
import app.model.conversation.BotConversation;
import app.chat3.ChatHistory.ChatMessage;
import app.change.apply.ChangeApplier;
import app.change.apply.ValueChangeApplier;
import app.event2.ExtendedConversation;
import app.ticket.model.Receipt.ReceiptDetail;
import app.ticket.model.TicketGroup.TicketGroupItem;

public final class ModelAdapters {

  /**
   * OptionalFieldUpdater writes only values present in the event, so an event carrying none leaves
   * the item untouched.
   */
  public static OptionalFieldUpdater newCountAdapter(BotMembershipEvent jidTargetingResponse) {
    return new OptionalFieldUpdater(jidTargetingResponse);
  }

  public static BasicFieldUpdater newTimeAdapter(BotUserCard customerTargetingResponse) {
    return new BasicFieldUpdater(customerTargetingResponse);
  }

  public static FullFieldUpdater newLocationAdapter(BotMessage jidTargetingEntry) {
    return new FullFieldUpdater(jidTargetingEntry);
  }

  public static AltFieldUpdater newBookAdapter(ExtendedItem avTargetingInfo) {
    return new AltFieldUpdater(avTargetingInfo);
  }

  public static AlternateFieldUpdater newSearchAdapter(ReceiptDetail jidTargetingInfo) {
    return new AlternateFieldUpdater(jidTargetingInfo);
  }

  /**
   * MinimalFieldUpdater wraps a TicketGroupItem. ShareAdapters wraps the same type in
   * ReceiptDetailUpdater instead.
   */
  public static MinimalFieldUpdater newSyncAdapter(TicketGroupItem jidTargetingInfo) {
    return new MinimalFieldUpdater(jidTargetingInfo);
  }

  /**
   * Takes app.model.conversation.BotConversation. All behaviour comes from the
   * BaseChangeApplier superclass.
   */
  public static SimpleFieldUpdater newChainAdapter(BotConversation contact) {
    return new SimpleFieldUpdater(contact);
  }

  /**
   * LinkFieldUpdater compares strings with StringUtils.equalsNullSafe instead of Guava equality.
   */
  public static LinkFieldUpdater newListAdapter(app.conversation.model2.BotConversation contact) {
    return new LinkFieldUpdater(contact);
  }

  public static FileMetadataApplier newFileAdapter(ExtendedConversation conversation) {
    return new FileMetadataApplier(conversation);
  }

  /**
   * Returned as ChangeApplier rather than as ExtendedFieldUpdater. The updater falls back to
   * EmptyCredentials when the message has no sender.
   */
  public static ChangeApplier newAlbumAdapter(ChatMessage tdMessage) {
    return new ExtendedFieldUpdater(tdMessage);
  }

  public static ValueChangeApplier newSeriesAdapter(ConversationInfo conversation) {
    return new ValueChangeApplier(conversation);
  }
}
