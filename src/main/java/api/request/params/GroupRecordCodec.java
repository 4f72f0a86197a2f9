/*
 * Builds the request Config for a SearchFilter with static helpers inherited from ConfigLoader. It
 * starts from a default config and adds only the criteria the filter carries. The id list becomes
 * one comma-joined string. Each rating becomes an object that pairs its title with its transformed
 * items. Each optional scalar is written under its own short key when it is present.
 */
package api.request.params;

import app.group.notice.GroupNotice;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.config.ConfigArrays;
import app.settings3.ConfigLoader;
import app.user.option.SearchFilter;
import app.util.collect.StringUtils;
import app.util.text.TextUtil;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class GroupRecordCodec extends ConfigLoader {
    public static Config toJson(SearchFilter groupRecord) {
        Config config = createDefaultConfig();
        // An absent id list is treated as empty, so "uids" is left out. Ids 5 and 9 give the
        // string "5,9".
        List<Long> listOfIds = (List) groupRecord.getIds().or(ImmutableList.of());
        if (!listOfIds.isEmpty()) {
            putString(config, "uids", StringUtils.joinLongs(listOfIds, ','));
        }
        List<GroupNotice> listOfMids = (List) groupRecord.getRatings().or(ImmutableList.of());
        if (!listOfMids.isEmpty()) {
            ConfigArray array = createArray();
            for (GroupNotice rmkAndMid : listOfMids) {
                String rate = rmkAndMid.getTitle();
                ConfigArray items = ConfigArrays.fromItems(TextUtil.transformAll(rmkAndMid.getItems()));
                Config firstConfig = createDefaultConfig();
                firstConfig.put("rmk", rate);
                firstConfig.put("mid", items);
                array.put(firstConfig);
            }
            putArray(config, "mids", array);
        }
        // asSet yields zero or one element, so this loop and the ones below write their key only
        // when the value is present.
        for (String type : groupRecord.getName().asSet()) {
            putString(config, "rn", type);
        }
        for (String nickName : groupRecord.getNickname().asSet()) {
            putString(config, "pt", nickName);
        }
        for (String string : groupRecord.getCountry().asSet()) {
            putString(config, "rg", string);
        }
        for (String myString : groupRecord.getCity().asSet()) {
            putString(config, "tag", myString);
        }
        for (Integer minAge : groupRecord.getMinAge().asSet()) {
            putInt(config, "euijr", minAge);
        }
        for (Integer maxAge : groupRecord.getMaxAge().asSet()) {
            putInt(config, "er", maxAge);
        }
        return config;
    }
}
