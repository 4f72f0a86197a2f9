/*
 * Static factories that each wrap one source object in a matching sync object from
 * app.sync.file.update and return it. Every call builds a new object, and the class keeps no state
 * and no cache. Callers choose the factory by the type of the source they hold.
 */
package app.adapter;

import app.sync.file.update.ExtendedSourceSync;
import app.sync.file.update.FlagSync;
import app.sync.file.update.FullSourceSync;
import app.sync.file.update.ActionSync;
import app.sync.file.update.ModelSourceSync;
import app.sync.file.update.ExtraSourceSync;
import app.sync.file.update.LightSourceSync;
import app.sync.file.update.PartialSourceSync;
import app.sync.file.update.BasicSourceSync;
import app.sync.file.update.PathSourceSync;
import app.sync.file.update.SourceSync;
import app.sync.file.update.ContentSync;
import app.chat.events.GeneralMembershipEvent;
import app.model.account.GeneralRecord;
import app.model.conversation.GeneralConversation;
import app.group.detail.FlagProvider;
import app.ticket.model.Receipt.ReceiptGeneral;
import app.chat.event3.MemberEvent.InitiatorRef;
import app.chat.personal.PersonalCardChat;
import app.content.message.ContentHolder.ContentData;
import app.event2.ExtendedConversation;
import app.ticket.model.TicketGroup.TicketGroupItem;

public final class ChangeAdapters {

  public static FullSourceSync newFullSourceSync(GeneralRecord account) {
    return new FullSourceSync(account);
  }

  public static PartialSourceSync newPartialSourceSync(GeneralMembershipEvent details) {
    return new PartialSourceSync(details);
  }

  public static BasicSourceSync newBasicSourceSync(PersonalCardChat chat) {
    return new BasicSourceSync(chat);
  }

  /**
   * Declared to return SourceSync rather than ExtendedSourceSync, so callers see only SourceSync's
   * methods. The same holds for newActionSync and newContentSync below.
   */
  public static SourceSync newExtendedSourceSync(ExtendedConversation conversation) {
    return new ExtendedSourceSync(conversation);
  }

  public static SourceSync newActionSync(ContentData action) {
    return new ActionSync(action);
  }

  public static SourceSync newContentSync(TicketGroupItem product) {
    return new ContentSync(product);
  }

  /**
   * Takes the GeneralConversation imported from app.model.conversation. newPathSourceSync below
   * takes the app.conversation.model2 type of the same simple name.
   */
  public static LightSourceSync newLightSourceSync(GeneralConversation conversation) {
    return new LightSourceSync(conversation);
  }

  /**
   * The fully qualified parameter type keeps this overload apart from the imported
   * GeneralConversation used by newLightSourceSync.
   */
  public static PathSourceSync newPathSourceSync(
      app.conversation.model2.GeneralConversation source) {
    return new PathSourceSync(source);
  }

  public static FlagSync newFlagSync(FlagProvider account) {
    return new FlagSync(account);
  }

  public static ModelSourceSync newModelSourceSync(ReceiptGeneral customer) {
    return new ModelSourceSync(customer);
  }

  public static ExtraSourceSync newExtraSourceSync(InitiatorRef initiator) {
    return new ExtraSourceSync(initiator);
  }
}
