package app.data.mapping;

import app.model.account.BotMessage;
import app.upload.element.Element;
import app.user.model.User;

import com.google.common.base.Optional;

import java.util.List;

/**
 * The latest time among the bot cards of a sync, absent when there is no bot card.
 */
public final class MaxIdCollector {

    public static Optional<Long> maxBotId(List<Element> elements) {
        Optional<Long> max = Optional.absent();
        for (Element element : elements) {
            if (element.getState() == User.UserType.BOT) {
                long time = ((BotMessage) element).getTimestamp();
                if (!max.isPresent() || time > max.get()) {
                    max = Optional.of(time);
                }
            }
        }
        return max;
    }
}
