package app.chat.card;

import chat.conversation.ConversationItemInfo;
import app.message.model.MessageContent;
import app.chat.event.card.CardEvent;
import app.chat.event.card.CardType;
import app.chat.event.card.PersonalCard;
import im.chat.event.info.UserInfoEvent;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps conversation items that carry contact cards into UserInfoEvent values.
 */
public final class ContactCardMapper {

    /**
     * The type checks run before each cast, so a wrong item throws IllegalArgumentException rather
     * than ClassCastException. The id is the item's server id, the message cursor that keys the
     * chat's card search index (as CardSender.saveCard writes it); the card carries no user id.
     */
    private static UserInfoEvent toContactCard(final ConversationItemInfo info) {
        final MessageContent messageContent = info.getContent();
        Preconditions.checkArgument(MessageContent.ContentType.PERSONAL_CARD == messageContent.getContentType());
        Preconditions.checkArgument(CardType.CONTACT_CARD == ((CardEvent) messageContent).getCardType());

        final PersonalCard personalCard = ((PersonalCard) messageContent);
        final String displayName = personalCard.getName();
        final String avatarId = personalCard.getTitle();

        return new UserInfoEvent(info.getServerId(), displayName, avatarId);
    }

    /**
     * Keeps input order. An empty input gives an empty list. One non-contact-card item throws and
     * no partial list is returned.
     */
    public static List<UserInfoEvent> toContactCards(final Iterable<? extends ConversationItemInfo> infoIterable) {
        final List<UserInfoEvent> userInfoEvents = new ArrayList<>();

        for (final ConversationItemInfo info : infoIterable) {
            final UserInfoEvent userInfoEvent = toContactCard(info);
            userInfoEvents.add(userInfoEvent);
        }

        return userInfoEvents;
    }
}
