/*
 * Parses a page of received red-packet bills from raw text into a PageResponse. parseReceivedBills
 * converts each element of the "hbl" array into an entry through parseReceivedBill, then copies
 * four top-level totals and flags onto the response. Each entry's link is read by parseFund from
 * the same element object, not from a nested one.
 */
package app.bill.parse;

import app.model.page.PageResponse;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.redpacket.state.RedPacketSplitType;

import com.google.common.collect.ImmutableList;

public final class BillHistoryParser {

    public static void parseReceivedBills(String raw_data, PageResponse result) throws ConfigException {
        final Config stock__record = ConfigParser.parseConfig(raw_data);

        // The top-level fields go to differently named setters: "hbrcvdamt" goes to setRatio,
        // "hbrcvdcnt" to setTotalPages and "hbrcvismxmnycnt" to setCurrentPage. A missing numeric
        // field becomes zero, while "ise" has no fallback.
        result.setPages(parseReceivedBillList(Settings.getConfigArray(stock__record, "hbl")));
        result.setRatio(Settings.getDoubleOrZero(stock__record, "hbrcvdamt"));
        result.setTotalPages(Settings.getIntOrZero(stock__record, "hbrcvdcnt"));
        result.setCurrentPage(Settings.getIntOrZero(stock__record, "hbrcvismxmnycnt"));
        result.setComplete(Settings.getBoolean(stock__record, "ise"));
    }

    private static PageResponse.PageEntry parseReceivedBill(Config stock__record) {
        final long hbr_id = Settings.getLong(stock__record, "hbrumid");
        final double amount = Settings.getDoubleOrZero(stock__record, "mny");
        final boolean maxMny = Settings.getBoolean(stock__record, "ismxmny");
        final long createTime = Settings.getLong(stock__record, "tm");
        final RedPacketSplitType type = RedPacketSplitType.from(Settings.getIntOrDefault(stock__record, "tp", RedPacketSplitType.UNKNOWN.getValue()));
        // parseFund is given the whole entry, so fuid, funk and fpt are sibling keys of mny and tm
        // within each element.
        final PageResponse.PageEntry.PageLink link = parseFund(stock__record);
        final String tradeNo = Settings.getStringOrEmpty(stock__record, "tno");
        return new PageResponse.PageEntry(hbr_id, amount, maxMny, createTime, type, link, tradeNo);
    }


    private static ImmutableList<PageResponse.PageEntry> parseReceivedBillList(ConfigArray array) {
        ImmutableList.Builder<PageResponse.PageEntry> builder = new ImmutableList.Builder<>();
        for (int index = 0; index < array.length(); index++) {
            builder.add(parseReceivedBill(Settings.getConfig(array, index)));
        }
        return builder.build();
    }

    private static PageResponse.PageEntry.PageLink parseFund(Config fund) {
        final long fuid = Settings.getLong(fund, "fuid");
        final String funk = Settings.getStringOrEmpty(fund, "funk");
        // Only fpt may end up null when absent, whereas funk falls back to an empty string.
        final String fpt = Settings.getStringOrNull(fund, "fpt");
        PageResponse.PageEntry.PageLink pageLink = new PageResponse.PageEntry.PageLink(fuid, funk, fpt);
        return pageLink;
    }
}
