/*
 * Static factories that wrap a source model in its matching updater from app.adapter.model.share,
 * creating one new object per call. The updater is picked by argument type: BaseRecord,
 * TicketGroupItem, ExtendedConversation, FlagProvider or ReceiptOfficial.
 */
package app.adapter;

import app.adapter.model.share.BaseRecordUpdater;
import app.adapter.model.share.ConversationUpdater;
import app.adapter.model.share.FlagUpdater;
import app.adapter.model.share.OfficialUpdater;
import app.adapter.model.share.ReceiptDetailUpdater;
import app.event2.ExtendedConversation;
import app.group.detail.FlagProvider;
import app.ticket.model.Receipt.ReceiptOfficial;
import app.ticket.model.TicketGroup.TicketGroupItem;
import app.model.account.BaseRecord;

public final class ShareAdapters {

  public static BaseRecordUpdater newDetailUpdater(BaseRecord model) {
    return new BaseRecordUpdater(model);
  }

  /**
   * A TicketGroupItem becomes a ReceiptDetailUpdater here, whereas ModelAdapters.newSyncAdapter
   * wraps the same type in MinimalFieldUpdater.
   */
  public static ReceiptDetailUpdater newTicketUpdater(TicketGroupItem item) {
    return new ReceiptDetailUpdater(item);
  }

  public static ConversationUpdater newConversationUpdater(ExtendedConversation conversation) {
    return new ConversationUpdater(conversation);
  }

  public static FlagUpdater newFlagUpdater(FlagProvider account) {
    return new FlagUpdater(account);
  }

  public static OfficialUpdater newOfficialUpdater(ReceiptOfficial customer) {
    return new OfficialUpdater(customer);
  }
}
