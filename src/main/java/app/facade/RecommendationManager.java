package app.facade;

import app.chat.type.SystemUserType;
import app.message.model.RecommendMessage;
import app.recommend.RecommendRepository;
import com.google.common.collect.ImmutableList;

/**
 * Stateless facade over the RecommendRepository singleton, which is looked up again on every call.
 */
public final class RecommendationManager {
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
     * Rooms are read from the repository's groups list.
     */
    public ImmutableList<RecommendMessage.RecommendRoom> getRecommendRooms() {
        return getStore().getRecommendGroups();
    }

    public void notifySystemRecommendation() {
        // Does nothing when there is no latest recommendation message. Otherwise its message
        // becomes the last message for the system recommendation user.
        if (getStore().getLatestRecommendMessage() != null) {
            MessageRepository.getInstance().upsertMessage(getStore().getLatestRecommendMessage());
        }
    }
}
