package app.data.mapping;

import app.event2.ExtendedConversation;
import app.model.account.BotMessage;
import app.upload.element.Element;
import app.user.model.User;

import com.google.common.base.Optional;

import java.util.List;

/**
 * The latest time among the bot cards of a sync, and the latest contact sequence; absent when
 * there is none.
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

    /**
     * The highest "seq" (last modified) among the contacts that carry one; absent when none does.
     */
    public static Optional<Long> maxPresentId(List<ExtendedConversation> items) {
        Optional<Long> max = Optional.absent();
        for (ExtendedConversation item : items) {
            Optional<Long> seq = item.getLastModified();
            if (seq.isPresent() && (!max.isPresent() || seq.get() > max.get())) {
                max = seq;
            }
        }
        return max;
    }
}
