/*
 * Builds member summaries for a group by pairing each snapshot item with a name and about text
 * loaded in one batch from GroupMemberStore. The output keeps the input order and length, so
 * repeated items give repeated entries.
 */
package app.member.mapper;

import d.a.a.b.b.a.g.p0.events.Snapshot.SnapshotItem;
import app.privacy.NamedEntity;
import c.h.b.l.group.summary.MemberSummary;
import app.sync.GroupMemberStore;
import app.util.ids.UserIds;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;

public class MemberInfoMapper {
    public static ImmutableList<MemberSummary> toMemberInfos(long parentId, ImmutableList<SnapshotItem> memberLinks) {
        ImmutableList.Builder<MemberSummary> builder = new ImmutableList.Builder<>();
        // The set trims repeated ids before the batch load.
        ImmutableSet<Long> memberIds = ImmutableSet.copyOf(UserIds.toIds(memberLinks));
        ImmutableMap<Long, NamedEntity> labels = GroupMemberStore.getInstance().loadObjects(parentId, memberIds);
        Iterator iterator = memberLinks.iterator();
        while (iterator.hasNext()) {
            SnapshotItem memberLink = (SnapshotItem) iterator.next();
            long id = memberLink.getEntityId();
            NamedEntity label = labels.get(Long.valueOf(id));
            // A member missing from the loaded map still gets an entry, with an empty name and
            // about.
            MemberSummary.MemberIdentity memberIdentity = label != null ? new MemberSummary.MemberIdentity(id, label.getName(), label.getAbout()) : new MemberSummary.MemberIdentity(id, "", "");
            // The four snapshot fields pass through unchanged and in order.
            builder.add(new MemberSummary(memberIdentity, memberLink.getFirst(), memberLink.getSecond(), memberLink.getThird(), memberLink.getFourth()));
        }
        return builder.build();
    }
}
