package app.chat2;

import app.api.parse.ListingParser;
import app.conversation.model2.Conversation;
import app.group.detail.GroupInfo.MaxMembers;
import app.model.chat.GroupChat;
import app.model.conversation.MemberLists;
import app.model.listing.Thread;
import app.settings3.Config;
import app.settings3.Settings2;

import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

public final class ConversationParser {
    /**
     * Optional boolean flags are passed to GroupChat as null when absent, not as false. "eernap",
     * "erma", "essd" and "ermcweo" are read via getBooleanOrTrue, unlike "emarm".
     */
    public static GroupChat parseConversation(Config egg) {
        long rid = Settings2.getLong(egg, "rid");
        String rn = Settings2.getStringOrEmpty(egg, "rn");
        // This is the only string here read via getStringOrNull. Every other string uses
        // getStringOrEmpty.
        String pt = Settings2.getStringOrNull(egg, "pt");
        int jmt = Settings2.getIntOrNegativeOne(egg, "jmt");
        boolean ito = Settings2.getBoolean(egg, "if");
        long ouid = Settings2.getLong(egg, "ouid");
        boolean rmv = Settings2.getBoolean(egg, "rmv");
        Optional<Boolean> eijr = Settings2.getBooleanOptional(egg, "eijr");
        Optional<List<Conversation>> jml = MemberLists.fetchMembers("jml", egg);
        Optional<Boolean> ij = Settings2.getBooleanOptional(egg, "ij");
        if (jml.isPresent()) {
            // Sorts the member list in place by Conversation's natural order. That same list
            // object is then handed to GroupChat.
            Collections.sort(jml.get());
        }
        long jrtms = Settings2.getLong(egg, "jrtms");
        boolean eernap = Settings2.getBooleanOrTrue(egg, "eernap");
        boolean erma = Settings2.getBooleanOrTrue(egg, "erma");
        boolean emarm = Settings2.getBoolean(egg, "emarm");
        Optional<Integer> mu = Settings2.getIntOptional(egg, "mu");
        // muType stays null when "mu" is absent.
        MaxMembers muType = mu.isPresent() ? MaxMembers.from(mu.get()) : null;
        Boolean ermarm = Settings2.getBooleanOptional(egg, "ermarm").orNull();
        Boolean eromt = Settings2.getBooleanOptional(egg, "eromt").orNull();
        Boolean enmrom = Settings2.getBooleanOptional(egg, "enmrom").orNull();
        Boolean euijr = Settings2.getBooleanOptional(egg, "euijr").orNull();
        Boolean eriuj = Settings2.getBooleanOptional(egg, "eriuj").orNull();
        Boolean escn = Settings2.getBooleanOptional(egg, "escn").orNull();
        Optional<Thread> brdcstmsg = parseBroadcastMessage(egg);
        String tma = Settings2.getStringOrEmpty(egg, "tma");
        int sdt = Settings2.getIntOrNegativeOne(egg, "sdt");
        int stmsdt = Settings2.getIntOrNegativeOne(egg, "stmsdt");
        boolean essd = Settings2.getBooleanOrTrue(egg, "essd");
        long rnb = Settings2.getLong(egg, "rnb");
        boolean ermcweo = Settings2.getBooleanOrTrue(egg, "ermcweo");
        // The "tag" value is held in RID.
        String RID = Settings2.getStringOrEmpty(egg, "tag");
        String rg = Settings2.getStringOrEmpty(egg, "rg");
        String itd = Settings2.getStringOrEmpty(egg, "itd");
        String aat = Settings2.getStringOrEmpty(egg, "aat");
        String fmc = Settings2.getStringOrEmpty(egg, "fmc");
        String avrs = Settings2.getStringOrEmpty(egg, "avrs");
        Boolean esbn = Settings2.getBooleanOptional(egg, "esbn").orNull();
        Boolean er = Settings2.getBooleanOptional(egg, "er").orNull();
        // Arguments are matched by position and do not follow the read order. For example, enmrom
        // comes after rnb.
        GroupChat group = new GroupChat(rid, rn, pt, jmt, ito, ouid, rmv, jml,
          eijr, ij, jrtms, eernap, erma, emarm, muType, ermarm, eromt,
          euijr, eriuj, escn, ermcweo, brdcstmsg.orNull(), essd, sdt,
          stmsdt, rnb, enmrom, tma, RID, rg, itd, aat, fmc, esbn, er);
        // "avrs" is not a constructor argument and is applied afterwards through setNote.
        group.setNote(avrs);
        return group;
    }

    private static Optional<Thread> parseBroadcastMessage(Config egg) {
        // The broadcast listing is parsed only when "brdcstmsg" is present. Otherwise the result
        // is absent.
        return Settings2.hasKey(egg, "brdcstmsg")
          ? Optional.of(ListingParser.parseListing(Settings2.getChildConfig(egg, "brdcstmsg")))
          : Optional.<Thread>absent();
    }
}
