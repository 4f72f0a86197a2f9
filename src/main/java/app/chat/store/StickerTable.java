/*
 * Collects sticker stores on the shared "melnorix" table: three id sets, three string caches, a
 * value table and two click-count tables, each separated by its own key string. The class is
 * abstract and adds only final getters to BaseTable.
 */
package app.chat.store;

import app.cache.db.CompositeLongMapTable;
import app.cache.db.LongByStringTable;
import app.cache.db.LongSetTable;
import app.cache.db.LongValueTable;
import app.cache.db.StringMapCache;

public abstract class StickerTable extends BaseTable {
    /**
     * Fields initialize in declaration order after BaseTable's constructor, and each calls
     * getDatabase() and getTableName() once.
     */
    private final LongSetTable stickerPackList = new LongSetTable(getDatabase(), getTableName(), "sticker_pack_list");
    private final LongSetTable recommendedStickerPackList = new LongSetTable(getDatabase(), getTableName(), "recommended_sticker_pack_list");
    private final LongSetTable downloadedStickerPack = new LongSetTable(getDatabase(), getTableName(), "downloaded_sticker_pack");
    private final StringMapCache stickerPack = new StringMapCache(getDatabase(), getTableName(), "sticker_pack");
    private final StringMapCache sticker = new StringMapCache(getDatabase(), getTableName(), "sticker");
    private final StringMapCache recommendedStickerPack = new StringMapCache(getDatabase(), getTableName(), "recommended_sticker_pack");
    /**
     * This is the only LongValueTable here, unlike the LongSetTable id sets above.
     */
    private final LongValueTable stickerList = new LongValueTable(getDatabase(), getTableName(), "sticker_list");
    /**
     * The two click-count stores use different table types, CompositeLongMapTable here and
     * LongByStringTable on the next line, and each is stored under its own key string.
     */
    private final CompositeLongMapTable stickerClickCount = new CompositeLongMapTable(getDatabase(), getTableName(), "sticker_click_count");
    private final LongByStringTable stickerPacketClickCount = new LongByStringTable(getDatabase(), getTableName(), "sticker_default_packet_click_count");

    public final LongSetTable getDownloadedStickerPack() {
        return downloadedStickerPack;
    }

    public final CompositeLongMapTable getStickerClickCount() {
        return stickerClickCount;
    }

    public final LongValueTable getStickerList() {
        return stickerList;
    }

    public final LongSetTable getStickerPackList() {
        return stickerPackList;
    }

    public final StringMapCache getStickerPack() {
        return stickerPack;
    }

    public final StringMapCache getSticker() {
        return sticker;
    }
}
