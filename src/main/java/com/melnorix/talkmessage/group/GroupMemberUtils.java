/*
 * Static helpers that read a group's members from ItemFacade and derive display data from them.
 * Two methods return results directly: avatar image entries and a joined name string. The other
 * two submit work to IoController. One preloads each member's small avatar file, and the other
 * rebuilds the group's name from member names and writes it to ItemFacade and MemoryCache.
 */
package com.melnorix.talkmessage.group;

import app.cache.ImageUrls;
import app.facade.ItemFacade;
import app.privacy.NamedEntity;
import app.util.collect.ExecutableTask;
import app.util2.UrlUtils;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.service.PreloadManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.widget.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberUtils {
    public static List<ImageInfo> getGroupMemberItems(long groupId) {
        List<NamedEntity> members = ItemFacade.getInstance().listEntities(groupId);
        List<ImageInfo> imageInfos = new ArrayList<>();
        for (NamedEntity member : members) {
            ImageInfo info = new ImageInfo();
            info.setSource(member.getName());
            // The target is the small-size variant of the URL held in getAbout(), paired with the
            // member name as the source.
            info.setTarget(ImageUrls.toSmallUrlKeepExt(member.getAbout()));
            imageInfos.add(info);
        }
        return imageInfos;
    }

    public static String getMemberNames(long groupId) {
        List<NamedEntity> entities = ItemFacade.getInstance().listNamedEntities(groupId);
        java.util.List<String> strings = Lists.transform(entities, new Function<NamedEntity, String>() {
            @Override
            public String apply(NamedEntity input) {
                return input.getName();
            }
        });
        // Lists.transform gives a lazy view, so getName runs during the join. Null names are
        // dropped rather than printed; for example, A, null, B gives "A、B".
        return Joiner.on("、").skipNulls().join(strings);
    }

    public static void notifyMemberAvatars(final long groupId) {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                List<NamedEntity> members = ItemFacade.getInstance().listEntities(groupId);
                for (NamedEntity member : members) {
                    // Each small avatar URL is resolved with UrlUtils before preloading, inside
                    // the IoController task rather than on the caller's thread.
                    PreloadManager.getInstance()
                            .preloadFile(UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(member.getAbout())));
                }
            }
        });
    }

    public static void updateGroupMemberNames(final long groupId) {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                List<NamedEntity> list = ItemFacade.getInstance().listEntities(groupId);
                StringBuilder sb = new StringBuilder();
                for (NamedEntity memberInfo : list) {
                    sb.append(memberInfo.getName());
                    sb.append("、");
                }
                // The loop leaves one trailing separator, which is cut off here: names A and B
                // build "A、B、" and store "A、B", and a group with no members stores an empty
                // string.
                String groupName = sb
                        .toString()
                        .isEmpty() ? "" : sb.substring(0,
                        sb.length() - 1);
                ItemFacade.getInstance().setName(groupId, groupName);
                // The cache key is the group id followed by the no_groupname resource text; for
                // example, group 42 gives "42" followed by that text.
                MemoryCache
                        .getInstance()
                        .putString(
                                new StringBuilder().append(groupId)
                                        .append(ContextUtils.getAppContext().getString(R.string.no_groupname)).toString(),
                                groupName);
            }
        });
    }
}
