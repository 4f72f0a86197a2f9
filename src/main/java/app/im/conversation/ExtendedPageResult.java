/*
 * Holds a timestamped page of result records, each extended with its own list of scoped messages.
 * ResultHolder takes the status and timestamp, and this class stores the item list as given.
 * ExtendedItem passes the record fields to ResultHolder.ResultRecord and keeps only the messages
 * itself.
 */
package app.im.conversation;

import app.chat.model4.ScopedItem;
import app.cloud.model.ResultHolder;
import app.file.status.ResultStatus;
import app.user.model.Credentials;

import com.google.common.collect.ImmutableList;

public final class ExtendedPageResult extends ResultHolder {
    private final ImmutableList<ExtendedItem> items;

    public ExtendedPageResult(
            final ResultStatus status, final long timestamp,
            final ImmutableList<ExtendedItem> items) {
        super(status, timestamp);
        this.items = items;
    }

    public ImmutableList<ExtendedItem> getItems() {
        return items;
    }

    public static final class ExtendedItem extends ResultHolder.ResultRecord {
        private final ImmutableList<ScopedItem> messages;

        /**
         * The arguments are reordered for the superclass constructor. For example, manufacturerId
         * and fileId move ahead of slientPush, and chromeColorId moves near the end. A change to
         * either signature must keep this mapping, because the string and boolean parameters would
         * still compile if they were swapped.
         */
        public ExtendedItem(long createTime, String chromeColorId, Credentials cardSheet, String manufacturerId, String imei, String type, String category, boolean slientPush, boolean lEnabled, boolean isDefaultChrome, String fileId, boolean fileDecoration, ImmutableList<ScopedItem> messages) {
            super(createTime, manufacturerId, fileId, slientPush, imei, lEnabled, cardSheet, category, type, fileDecoration, chromeColorId, isDefaultChrome);
            this.messages = messages;
        }

        public ImmutableList<ScopedItem> getMessages() {
            return messages;
        }
    }

}
