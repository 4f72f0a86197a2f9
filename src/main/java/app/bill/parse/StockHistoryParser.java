/*
 * Parses a page of trade records from raw text into a PageData. parseStockRecords converts each
 * element of the "hbl" array in order with parseStockRecord, then copies the count, the total
 * amount and the completion flag onto the page.
 */
package app.bill.parse;

import app.model.page.PageData;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.redpacket.state.RedPacketSplitType;

import com.google.common.collect.ImmutableList;

public final class StockHistoryParser {

    public static void parseStockRecords(String raw_data, PageData result) throws ConfigException {
        final Config stock_trade_record = ConfigParser.parseConfig(raw_data);
        result.setItems(parseStockRecordList(Settings.getConfigArray(stock_trade_record, "hbl")));
        // A missing "hbstcnt" or "hbstamt" becomes zero, while "ise" is read without a fallback.
        result.setTotalPages(Settings.getIntOrZero(stock_trade_record, "hbstcnt"));
        result.setRatio(Settings.getDoubleOrZero(stock_trade_record, "hbstamt"));
        result.setComplete(Settings.getBoolean(stock_trade_record, "ise"));
    }

    private static PageData.PageItem parseStockRecord(Config stock__record) {
        final long hbr_id = Settings.getLong(stock__record, "hbid");
        // A missing "tp" falls back to the UNKNOWN split type's value before from() maps it.
        final RedPacketSplitType type = RedPacketSplitType.from(Settings.getIntOrDefault(stock__record, "tp", RedPacketSplitType.UNKNOWN.getValue()));
        final int holding_count = Settings.getIntOrZero(stock__record, "cnt");
        final int total_shares = Settings.getIntOrZero(stock__record, "tkncnt");
        final double value = Settings.getDoubleOrZero(stock__record, "amt");
        // Creation time comes from "ct" here rather than the "tm" used by received-bill entries.
        // "cnt" and "tkncnt" feed holding_count and total_shares, and both default to zero.
        final long createTime = Settings.getLong(stock__record, "ct");
        final String tradeNo = Settings.getStringOrEmpty(stock__record, "tno");

        return new PageData.PageItem(hbr_id, type, holding_count, total_shares, value, createTime, tradeNo);
    }


    private static ImmutableList<PageData.PageItem> parseStockRecordList(ConfigArray array) {
        ImmutableList.Builder<PageData.PageItem> builder = new ImmutableList.Builder<>();
        for (int index = 0; index < array.length(); index++) {
            builder.add(parseStockRecord(Settings.getConfig(array, index)));
        }
        return builder.build();
    }
}
