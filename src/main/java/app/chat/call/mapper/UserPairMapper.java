/*
 * Turns each target into a TimestampedLabel of its id and alias, in target order, and wraps the
 * list in a QuitGroupAction. An event with no targets yields an empty list.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.group.event.QuitGroupAction;
import app.chat.client.model.TimestampedLabel;

import java.util.ArrayList;
import java.util.List;

public final class UserPairMapper {

    public static QuitGroupAction toUserPairs(MemberEvent memberEvent) {
        List<TimestampedLabel> contacts = new ArrayList<>();

        for (MemberEvent.TargetRef memberRef : memberEvent.getTargets()) {
            contacts.add(new TimestampedLabel(memberRef.getId(), memberRef.getAlias()));
        }

        return new QuitGroupAction(contacts);
    }
}
