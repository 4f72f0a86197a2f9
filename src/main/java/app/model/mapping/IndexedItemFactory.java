/*
 * Builds an AnnouncementWithTimes from a sticker message's width and sticker, with the caller's
 * int passed as the first argument.
 */
package app.model.mapping;

import app.model.announcement.AnnouncementWithTimes;
import app.model.message.media.StickerMessage;

public final class IndexedItemFactory {

   public static AnnouncementWithTimes create(StickerMessage stickerMessage, int i) {
      return new AnnouncementWithTimes(i, stickerMessage.getWidth(), stickerMessage.getSticker());
   }

}
