/*
 * Singleton that keeps member tag definitions in ProviderStore under getDuration(). saveTags
 * writes copies made by ItemCopier, loadTags reads them back through ItemListConverter, and
 * clearAll removes them. parseTags builds tags from a text array without touching storage.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.convert.ItemListConverter;
import app.data.ProviderStore;
import app.model.group.GroupTag;
import app.model.mapping.ItemCopier;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.util.collect.StringUtils;
import com.google.common.collect.ImmutableList;
import group.roster.MemberPreferences;

public final class LabelStore extends LoggerSupport {

    public static LabelStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final LabelStore instance = new LabelStore();
    }

    public final void clearAll() {
        getStorage().removeItem(getDuration());
    }

    protected ProviderStore getStorage() {
        return ProviderStore.getInstance();
    }

    public final ImmutableList<MemberPreferences> loadTags() {
        return ItemListConverter.convertAll(getStorage().listItems(getDuration()));
    }

    /**
     * Makes the same ProviderStore.getInstance() call as getStorage. saveTags writes through this
     * accessor, while loadTags and clearAll go through getStorage.
     */
    protected ProviderStore getBackupStorage() {
        return ProviderStore.getInstance();
    }

    /**
     * Returns an empty list for empty input. If parsing throws ConfigException partway through,
     * the trace is printed and the tags built before the failure are still returned.
     */
    public final ImmutableList<MemberPreferences> parseTags (String labels) {
        ImmutableList.Builder<MemberPreferences> builder = new ImmutableList.Builder<>();
        try {
            if (!StringUtils.isEmpty(labels)) {
                ConfigArray array = ConfigRegistry.parseArray(labels);
                for (int i = 0; i < array.length(); i++) {
                    Config config = Settings.getConfig(array, i);
                    // Missing fields fall back to defaults: tag id -1, empty color and title, and
                    // type 0. An element with none of these keys therefore still yields a tag.
                    int tagId = Settings.getIntOrDefault(config, "rtid", -1);
                    String color = Settings.getStringOrEmpty(config, "clr");
                    String title = Settings.getStringOrEmpty(config, "tit");
                    int type = Settings.getIntOrZero(config, "reverse");
                    builder.add(new MemberPreferences(tagId, color, title, type));
                }
            }
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    public final void saveTags (ImmutableList<GroupTag> groupTags) {
        if (!groupTags.isEmpty()) {
            getBackupStorage().setItems(getDuration(), ItemCopier.copyAll(groupTags));
        }
    }

    private LabelStore () {
    }
}
