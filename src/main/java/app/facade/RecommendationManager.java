/*
 * Singleton facade over RecommendRepository that returns the stored recommendation categories,
 * users and rooms as immutable lists and, on request, drops the cached conversation entry of the
 * system recommendation user.
 */
package app.facade;

import app.chat.type.SystemUserType;
import app.message.model.RecommendMessage;
import app.recommend.RecommendRepository;
import com.google.common.collect.ImmutableList;

public final class RecommendationManager {
    /**
     * Created eagerly when the class is initialized, unlike the holder-based facades in this
     * package.
     */
    private static RecommendationManager instance = new RecommendationManager();

    private RecommendationManager() {}

    public static RecommendationManager getInstance() {
        return instance;
    }

    private RecommendRepository getStore() {
        return RecommendRepository.getInstance();
    }

    public ImmutableList<RecommendMessage.RecommendCategory> getRecommendCategories() {
        return getStore().getRecommendItems();
    }

    public ImmutableList<RecommendMessage.RecommendUser> getRecommendUsers() {
        return getStore().getRecommendUsers();
    }

    /**
     * Rooms come from getRecommendGroups, the repository's name for them.
     */
    public ImmutableList<RecommendMessage.RecommendRoom> getRecommendRooms() {
        return getStore().getRecommendGroups();
    }

    public void notifySystemRecommendation() {
        // The system recommendation user's conversation entry is rebuilt from its latest stored
        // message, so the latest recommendation becomes the last message shown for it.
        if (getStore().getLatestRecommendMessage() != null) {
            // This step is skipped when there is no latest message, so an empty repository leaves
            // the cache untouched.
            MessageRepository.getInstance().store().removeFromCache(SystemUserType.SYSTEM_RECOMMENDATION_USER.getValue());
        }
    }
}
