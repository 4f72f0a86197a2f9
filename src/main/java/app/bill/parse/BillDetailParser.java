/*
 * Turns a raw text payload into a single red-packet detail record and stores it on a
 * caller-supplied RecordHolder. parseDetail parses the whole payload, descends into its "hb" child
 * and hands that to parseDetailRecord. parseDetailRecord reads the scalar fields and passes the
 * "rcvrs" array to parseReceiverList, which builds one summary per element with parseReceiver.
 * Nothing is kept between calls, and the holder is the only output.
 */
package app.bill.parse;

import app.model.page.RecordHolder;
import app.redpacket.state.RedPacketCollectState;
import app.redpacket.state.RedPacketSplitType;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class BillDetailParser {

    /**
     * Any ConfigException stops the method before setDetails is reached, so the holder keeps
     * whatever details it had before.
     */
    public static void parseDetail(String raw_data, RecordHolder result) throws ConfigException {
        final Config config = ConfigParser.parseConfig(raw_data);
        final Config hb = Settings.getChildConfig(config, "hb");
        RecordHolder.RecordDetails details = parseDetailRecord(hb);
        result.setDetails(details);
    }

    /**
     * Builds one receiver summary from an element of the "rcvrs" array. Amount and unk have
     * fallbacks (zero and an empty string), while rid, uid, ismxmny and tm are read without one.
     * The constructor takes unk before amount, which is not the order they are read in.
     */
    private static RecordHolder.RecordSummary parseReceiver(Config receivers) {
        long rid = Settings.getLong(receivers, "hbrid");
        long uid = Settings.getLong(receivers, "uid");
        double amount = Settings.getDoubleOrZero(receivers, "mny");
        boolean mxmny = Settings.getBoolean(receivers, "ismxmny");
        long time = Settings.getLong(receivers, "tm");
        String unk = Settings.getStringOrEmpty(receivers, "unk");
        return new RecordHolder.RecordSummary(rid, uid, unk, amount, mxmny, time);
    }

    private static ImmutableList<RecordHolder.RecordSummary> parseReceiverList(ConfigArray receivers) {
        ImmutableList.Builder<RecordHolder.RecordSummary> builder = new ImmutableList.Builder<>();
        // Element order is preserved, so the list follows the payload's receiver order, and an
        // empty array yields an empty immutable list.
        for (int index = 0; index < receivers.length(); index++) {
            builder.add(parseReceiver(Settings.getConfig(receivers, index)));
        }
        return builder.build();
    }

    private static RecordHolder.RecordDetails parseDetailRecord(Config hb) {
        final long hbid = Settings.getLong(hb, "hbid");
        // The split type and collect state go through from() with each enum's UNKNOWN value as the
        // fallback given to getIntOrDefault, so a record without "tp" or "sts" maps to whatever
        // from() returns for that value.
        final RedPacketSplitType rpst = RedPacketSplitType.from(Settings.getIntOrDefault(hb, "tp", RedPacketSplitType.UNKNOWN.getValue()));
        final RedPacketCollectState rpcs = RedPacketCollectState.from(Settings.getIntOrDefault(hb, "sts", RedPacketCollectState.UNKNOWN.getValue()));
        final String msg = Settings.getStringOrEmpty(hb, "msg");
        final int tkntcnt = Settings.getIntOrZero(hb, "tkncnt");
        final int cnt = Settings.getIntOrZero(hb, "cnt");
        final double tknamt = Settings.getDoubleOrZero(hb, "tknamt");
        final double amt = Settings.getDoubleOrZero(hb, "amt");
        // These three optional fields use Guava Optional.or, giving 0L, false and 0.0f when
        // absent. rmny is kept as a float while the other amounts are doubles.
        final long tmlngth = Settings.getLongOptional(hb, "tmlngth").or(0L);
        final boolean ise = Settings.getBooleanOptional(hb, "ise").or(false);
        final ImmutableList<RecordHolder.RecordSummary> rcvrs = parseReceiverList(Settings.getConfigArray(hb, "rcvrs"));
        final float rmny = Settings.getFloatOptional(hb, "rmny").or(0.0f);
        final long rid = Settings.getLong(hb, "rid");
        return new RecordHolder.RecordDetails(hbid, rpst, rpcs, msg, tkntcnt, cnt, tknamt, amt, tmlngth, ise, rcvrs, rmny, rid);
    }
}
