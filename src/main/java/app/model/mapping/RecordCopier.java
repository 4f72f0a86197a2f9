/*
 * Copies each AnnouncementDialogData into a new instance built from its eight getter values, and
 * gathers the copies eagerly into an immutable list returned as a Collection.
 */
package app.model.mapping;

import app.model.group.AnnouncementDialogData;

import com.google.common.collect.FluentIterable;

import java.util.Collection;

public final class RecordCopier {

   private static AnnouncementDialogData copyItem(AnnouncementDialogData data) {
      return new AnnouncementDialogData(data.getText(), data.getTimestamp(), data.getSenderName(), data.getSenderId(), data.getPhoto(), data.getAnnouncementId(), data.getGroupId(), data.getEnableDialog());
   }

   public static Collection<AnnouncementDialogData> copyAll(Iterable<AnnouncementDialogData> iterable) {
      // A null element throws NullPointerException inside copyItem.
      return FluentIterable.from(iterable).transform(data -> copyItem(data)).toList();
   }

}
