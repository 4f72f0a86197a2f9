/*
 * Converts conversation records from two different conversation models into GroupMember join
 * entries. Both paths copy the entity id and join time. They take a label only when the record's
 * kind is GENERAL, casting it to that model's general subtype; otherwise the label is null. The
 * stateful path also carries sequence and pinned state, while the member path fills them with -1
 * and false.
 */
package app.member.mapper;

import app.user.model.User.UserType;
import app.conversation.model2.Conversation;
import app.model.conversation.GeneralConversation;
import app.model.conversation.GroupMember;
import app.model.conversation.StatefulConversation;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public final class JoinInfoMapper {
    /**
     * The cast depends on every GENERAL-kind StatefulConversation being a GeneralConversation. An
     * absent label becomes null through orNull.
     */
    private static GroupMember toJoinInfo(StatefulConversation conversation) {
        Optional<String> labelOptional = Optional.absent();
        if (UserType.GENERAL == conversation.getKind()) {
            labelOptional = ((GeneralConversation) conversation).getLabel();
        }
        String label = labelOptional.orNull();
        return new GroupMember(conversation.getEntityId(), conversation.getJoinTime(), label, conversation.getSequence(), conversation.getPinned());
    }

    private static GroupMember toJoinInfoFromMember(Conversation conversation) {
        Optional<String> labelOptional = Optional.absent();
        if (conversation.getStatus() == UserType.GENERAL) {
            labelOptional = ((app.conversation.model2.GeneralConversation) conversation).getTitle();
        }
        String label = labelOptional.orNull();
        // -1 and false fill the sequence and pinned slots because this model supplies neither.
        return new GroupMember(conversation.getEntityId(), conversation.getJoinTime(), label, -1L, false);
    }

    /**
     * One GroupMember per conversation, in input order. An empty list gives a new empty, mutable
     * list.
     */
    public static List<GroupMember> toJoinInfos(List<? extends StatefulConversation> conversations) {
        List<GroupMember> infos = new ArrayList<>();
        for (StatefulConversation conversation : conversations) {
            infos.add(toJoinInfo(conversation));
        }
        return infos;
    }

    /**
     * Same contract as toJoinInfos, but for the other conversation model and its fixed sequence
     * and pinned values.
     */
    public static List<GroupMember> toJoinInfosFromMembers(List<? extends Conversation> conversations) {
        List<GroupMember> infos = new ArrayList<>();
        for (Conversation conversation : conversations) {
            infos.add(toJoinInfoFromMember(conversation));
        }
        return infos;
    }
}
