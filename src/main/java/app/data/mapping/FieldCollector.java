package app.data.mapping;

import app.chat.event3.MemberEvent;
import app.order.model.OrderBuilder;
import app.privacy.ProfileInfo;
import app.privacy.SignedEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The original senders ("omsuid") of forwarded items as profiles: id, name ("ounk") and signature
 * ("omsusig"), in item order. Items without an original sender are skipped.
 */
public final class FieldCollector {

    public static List<ProfileInfo> collectPresentFields(List<? extends MemberEvent> items) {
        List<ProfileInfo> profiles = new ArrayList<>();
        for (MemberEvent item : items) {
            if (item.getAvatar().isPresent()) {
                SignedEntry sender = item.getAvatar().get();
                profiles.add(new OrderBuilder(sender.getEntityId())
                        .withName(sender.getOwner())
                        .withSignature(sender.getSignature()));
            }
        }
        return profiles;
    }
}
