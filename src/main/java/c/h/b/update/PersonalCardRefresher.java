/*
 * Sets a user personal card's status to ContentStore's subtitle for the card id; null content,
 * other content types and non-user cards are left untouched.
 */
package c.h.b.update;

import app.chat.personal.PersonalCardChat;
import app.sync.ContentStore;
import app.message.model.MessageContent;
import app.chat.event.card.CardEvent;
import app.chat.event.card.CardType;

public final class PersonalCardRefresher {

	public static void refreshPersonalCard(MessageContent content) {
		if (null != content) {
			if (MessageContent.ContentType.PERSONAL_CARD == content.getContentType()) {
				// The casts rely on PERSONAL_CARD content being a CardEvent and, for user cards,
				// also a PersonalCardChat.
				CardEvent cardContent = (CardEvent) content;// must be a card conversation content
				if (CardType.USER_CARD == cardContent.getCardType()) {
					PersonalCardChat card = (PersonalCardChat) content;
					long senderId = card.getId();
					card.setStatus(ContentStore.getInstance().getSubtitleOf(senderId));
				}
			}
		}
	}
}
