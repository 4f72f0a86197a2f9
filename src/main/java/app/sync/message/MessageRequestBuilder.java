/*
 * Turns a ChatDetail into a request config. A fixed set of scalar fields is always written, and
 * four helpers then add optional sections: "ruid"/"runks", "viabot", the "o"-prefixed signed-entry
 * fields and "viashare". Each section is written only when its source value is present.
 * PcSyncMessages uses the result as the base of every synced message and then adds its own fields
 * on top.
 */
package app.sync.message;

import app.chat.detail.ChatDetail;
import app.chat.payload.info.AppInfoPayload;
import app.contact.codec.ContactRecordCodec;
import message.content.ResourceInfo;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.util.ids.UserIds;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;

public final class MessageRequestBuilder {
    public static Config buildRequest(ChatDetail detail) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", detail.getTimestamp());
        builder.putInt("rmtp", detail.getChatType().getValue());
        builder.putInt("msgtp", detail.getInfo().getContentType().getValue());
        builder.putString("uuid", detail.getKey());
        builder.putBoolean("dntcnt", detail.isEnabled());
        // These three optionals are passed as null through orNull when they are absent, so the
        // builder's nullable putters decide how a missing value is written.
        builder.putNullableString("referuuid", detail.getAuthor().orNull());
        builder.putNullableString("alt", detail.getCaption().orNull());
        builder.putNullableInt("sdt", detail.getUnreadCount().orNull());
        // The four helpers write key sets that do not overlap with each other or with the keys
        // above, so calling them in a different order would not change which value ends up under a
        // key.
        addRuid(builder, detail);
        addViaBot(builder, detail);
        addOmsSection(builder, detail);
        addViaShare(builder, detail);
        return builder.build();
    }

    /**
     * "viabot" holds the detail's payload attachment, encoded by ContactRecordCodec, and is
     * written only when that payload is present.
     */
    private static void addViaBot(ConfigBuilder builder, ChatDetail detail) {
        Optional<Attachment> attachment = detail.getPayload();
        if (attachment.isPresent()) {
            builder.putObject("viabot", ContactRecordCodec.encode(attachment.get()));
        }
    }

    /**
     * Writes the signed entry's id, owner, signature and state value. Its only caller is
     * addOmsSection, which calls it only after checking that the member is present.
     */
    private static void addOmsFields(ConfigBuilder builder, SignedEntry member) {
        builder.putLong("omsuid", member.getEntityId());
        builder.putString("ounk", member.getOwner());
        builder.putString("omsusig", member.getSignature());
        builder.putInt("outp", member.getState().getValue());
    }

    /**
     * With no member, none of "omsuid", "ounk", "omsusig" or "outp" is written.
     */
    private static void addOmsSection(ConfigBuilder builder, ChatDetail detail) {
        Optional<SignedEntry> member = detail.getMember();
        if (member.isPresent()) {
            addOmsFields(builder, member.get());
        }
    }

    /**
     * "ruid" and "runks" are written only when the detail has members. If toIds yields ids 3 and
     * 7, "ruid" becomes "3,7". "runks" holds one label per member, in the order getMembers()
     * iterates.
     */
    private static void addRuid(ConfigBuilder builder, ChatDetail detail) {
        if (detail.hasMembers()) {
            builder.putString("ruid", Joiner.on(",").join(UserIds.toIds(detail.getMembers())));
            ConfigArray array = ConfigRegistry.newArray();
            for (ConversationKey conversationKey : detail.getMembers()) {
                array.put(conversationKey.getLabel());
            }
            builder.putArray("runks", array);
        }
    }

    /**
     * "viashare" is the session resource turned into a map by AppInfoPayload, and it is omitted
     * when the detail has no session.
     */
    private static void addViaShare(ConfigBuilder builder, ChatDetail detail) {
        Optional<ResourceInfo> resourceInfo = detail.getSession();
        if (resourceInfo.isPresent()) {
            builder.putObject("viashare", AppInfoPayload.toMap(resourceInfo.get()));
        }
    }
}
