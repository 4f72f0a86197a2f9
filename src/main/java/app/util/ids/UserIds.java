package app.util.ids;

import app.user.model.Timestamped;

import java.util.ArrayList;
import java.util.List;

public final class UserIds {

    /**
     * The user ids of members (their getEntityId value), in order: members 3 and 7 give [3, 7].
     */
    public static List<Long> toIds(Iterable<? extends Timestamped> members) {
        List<Long> ids = new ArrayList<>();
        for (Timestamped member : members) {
            ids.add(member.getEntityId());
        }
        return ids;
    }
}
