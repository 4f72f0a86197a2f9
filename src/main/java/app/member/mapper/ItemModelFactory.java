/*
 * Maps member ids to MediaItem models for a group, skipping the current session user and any id
 * with no ContentStore summary. One shared instance does the work. toModels walks the ids in
 * order, toModelOrAbsent looks up each summary and sends it by type to a per-type builder, and
 * every builder takes its name from getDisplayName. The result is an ImmutableSet, so items that
 * are equal under MediaItem's equals appear once, in first-seen order.
 */
package app.member.mapper;

import app.data.ConversationNameCache;
import app.locator.ServiceLocator;
import app.order.model.ItemList;
import app.order.model.MediaItem;
import app.order.model.OrderEditor;
import app.order.model.OrderState;
import app.privacy.ProfileEditor;
import app.sync.ContentStore;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;

public final class ItemModelFactory {
    /**
     * Created eagerly. The private constructor below leaves getInstance as the only way to reach
     * it.
     */
    private static final ItemModelFactory INSTANCE = new ItemModelFactory();

    private ItemModelFactory() {
    }

    /**
     * Skips the current user by comparing the id with the session store's id. For anyone else, a
     * missing summary or a type not handled in the switch gives absent.
     */
    private Optional<? extends MediaItem> toModelOrAbsent(long parentId, long id) {
        Optional<? extends MediaItem> result = Optional.absent();
        if (id != getCurrentUserId()) {
            Optional<ProfileEditor> summary = getRepository().getSummary(id);
            if (summary.isPresent()) {
                switch (summary.get().getType()) {
                    case OFFICIAL:
                        result = Optional.of(toOfficialModel((OrderEditor) summary.get(), parentId));
                        break;
                    case GENERAL:
                        result = Optional.of(toGeneralModel((OrderState) summary.get(), parentId));
                        break;
                    case BOT:
                        result = Optional.of(toBotModel((ItemList) summary.get(), parentId));
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Bot models use the user name as bio and the subtitle as the summary field, where the other
     * two builders use getPreferredSummary.
     */
    private MediaItem toBotModel(ItemList bot, long parentId) {
        long id = bot.getEntityId();
        String name = getDisplayName(parentId, id);
        String alias = bot.getName();
        String bio = bot.getUserName();
        String role = bot.getLabel();
        return new MediaItem(id, name, alias, bio, role, bot.getSubtitle(), bot.getType());
    }

    private MediaItem toGeneralModel(OrderState user, long parentId) {
        long id = user.getEntityId();
        String name = getDisplayName(parentId, id);
        String alias = user.getLabel();
        // A missing second label becomes an empty string, not null.
        String bio = user.getLabel2().or("");
        String role = user.getLabel();
        return new MediaItem(id, name, alias, bio, role, user.getPreferredSummary(), user.getType());
    }

    private MediaItem toOfficialModel(OrderEditor user, long parentId) {
        long id = user.getEntityId();
        String name = getDisplayName(parentId, id);
        String alias = user.getLabel();
        String bio = user.getLabel4();
        String role = user.getLabel();
        return new MediaItem(id, name, alias, bio, role, user.getPreferredSummary(), user.getType());
    }

    private ConversationNameCache getNicknameStore() {
        return ConversationNameCache.getInstance();
    }

    public static ItemModelFactory getInstance() {
        return INSTANCE;
    }

    public ImmutableSet<MediaItem> toModels(long parentId, ImmutableList<Long> ids) {
        // The builder keeps insertion order and ignores any item equal to one already added.
        ImmutableSet.Builder<MediaItem> models = new ImmutableSet.Builder<>();
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            Optional<? extends MediaItem> model = toModelOrAbsent(parentId, ((Long) iterator.next()).longValue());
            if (model.isPresent()) {
                models.add(model.get());
            }
        }
        return models.build();
    }

    /**
     * Nicknames here come from ConversationNameCache, not GroupMemberStore.findName as in the other mappers. The
     * fallback display name is fetched even when a nickname exists.
     */
    public String getDisplayName(long parentId, long id) {
        return findNickname(parentId, id).or(getRepository().getTitle(id));
    }

    /**
     * Being final, this cannot be overridden by subclasses, while getRepository can be overridden
     * to supply another ContentStore.
     */
    protected final long getCurrentUserId() {
        return ServiceLocator.getSessionStore().getUserId();
    }

    protected ContentStore getRepository() {
        return ContentStore.getInstance();
    }

    private Optional<String> findNickname(long parentId, long id) {
        return getNicknameStore().findName(parentId, id);
    }
}
