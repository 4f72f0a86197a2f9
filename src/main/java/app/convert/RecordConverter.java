/*
 * Builds a GroupInfo from an AnnouncementDialogData by passing its eight getter values, text first
 * and enableDialog last, to the constructor.
 */
package app.convert;

import app.model.group.AnnouncementDialogData;
import group.roster.GroupInfo;

public final class RecordConverter {

   public static GroupInfo convert(AnnouncementDialogData data) {
      return new GroupInfo(data.getText(), data.getTimestamp(), data.getSenderName(), data.getSenderId(), data.getPhoto(), data.getAnnouncementId(), data.getGroupId(), data.getEnableDialog());
   }

}
