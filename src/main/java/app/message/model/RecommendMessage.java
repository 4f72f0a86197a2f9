/*
 * Holds a recommendation: text plus immutable lists of categories, users and rooms. The nested
 * types mostly just hold values, but some of their getters parse stored JSON strings on every call
 * through the shared private parsers. RecommendUser.getLabel reads levelName as a map of labels
 * keyed by language, and the user and room tag getters read a JSON array into RegisterTag objects.
 * A ConfigException is caught inside the parsers, giving an empty label or the tags read before
 * it. The language is read from ServiceLocator's session state when each getter runs, so the same
 * object can give different labels after the session language changes.
 */
package app.message.model;

import app.locator.ServiceLocator;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.ConfigUtils;
import app.upload2.Language;
import app.util.collect.StringUtils;
import app.util2.ZodiacResolver;
import com.google.common.collect.ImmutableList;
import message.content.LabelPair;
import message.content.RegisterTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RecommendMessage extends MessageBase {

    private final String text;
    private final ImmutableList<RecommendCategory> categories;
    private final ImmutableList<RecommendUser> users;
    private final ImmutableList<RecommendRoom> rooms;

    public RecommendMessage(String text, ImmutableList<RecommendCategory> categories, ImmutableList<RecommendUser> users,
                            ImmutableList<RecommendRoom> rooms) {
        // The lists are stored as given; because they are ImmutableList they cannot be changed
        // afterwards through these references.
        this.text = text;
        this.categories = categories;
        this.users = users;
        this.rooms = rooms;
    }

    /**
     * Picks the label entry for the language code and reads its ct and pv strings into a LabelPair
     * as first and second. Example: language 2 with JSON {"2":{"ct":"A","pv":"B"}} uses key "2"
     * and gives LabelPair("A", "B"). A missing key, or a ConfigException while parsing, gives
     * LabelPair("", "").
     */
    private static LabelPair parseLabel(int language, String labelJson) {
        try {
            Config label = ConfigRegistry.parse(labelJson);
            String key = String.valueOf(Language.ENGLISH.getValue());
            // Only UNKNOW falls back to the English key; any other code is used as given, even one
            // absent from the JSON, and then ends in the empty pair below.
            if (language != Language.UNKNOW.getValue()) {
                key = String.valueOf(language);
            }

            if (label.containsKey(key)) {
                Config partition = ConfigUtils.getChildConfig(label, key);
                String text = ConfigUtils.getStringOrEmpty(partition, "ct");
                String pinyin = ConfigUtils.getStringOrEmpty(partition, "pv");
                return new LabelPair(text, pinyin);
            } else {
                return new LabelPair("", "");
            }

        } catch (ConfigException e) {
            return new LabelPair("", "");
        }
    }

    /**
     * Turns a JSON array of tag objects into RegisterTags in array order, returning a new list
     * each time. If StringUtils.isEmpty reports the input empty, nothing is parsed and the list
     * stays empty. The catch sits outside the loop, so a failure while reading the element at
     * index 2 returns the tags built from indexes 0 and 1.
     */
    private static List<RegisterTag> parseUserTags(String tags) {
        List<RegisterTag> result = new ArrayList<>();
        try {

            if (!StringUtils.isEmpty(tags)) {

                ConfigArray array = ConfigRegistry.parseArray(tags);
                for (int i = 0; i < array.length(); i++) {
                    Config config = ConfigUtils.getConfig(array, i);

                    long id = ConfigUtils.getLong(config, "user_register_tag_id");
                    // When a field is absent, id defaults to -1, color to 6699FF, title and type to
                    // empty, and reverse to 0.
                    String color = ConfigUtils.getStringOrDefault(config, "color", "6699FF");
                    String title = ConfigUtils.getStringOrEmpty(config, "title");
                    String type = ConfigUtils.getStringOrEmpty(config, "type");
                    int reverse = ConfigUtils.getIntOrZero(config, "reverse");

                    result.add(new RegisterTag(id, color, title, type, reverse));
                }

            }

        } catch (ConfigException e) {

            // Prints the stack trace and carries on, so a ConfigException never reaches the
            // caller, which receives the partial list.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works like parseUserTags but reads the id from room_register_tag_id; the other fields, their
     * defaults and the keeping of a partial list on failure are the same.
     */
    private static List<RegisterTag> parseRoomTags(String roomTagsStr) {
        List<RegisterTag> result = new ArrayList<>();
        try {
            if (!StringUtils.isEmpty(roomTagsStr)) {
                ConfigArray array = ConfigRegistry.parseArray(roomTagsStr);
                for (int i = 0; i < array.length(); i++) {
                    Config config = ConfigUtils.getConfig(array, i);

                    long tagId = ConfigUtils.getLong(config, "room_register_tag_id");
                    String color = ConfigUtils.getStringOrDefault(config, "color", "6699FF");
                    String title = ConfigUtils.getStringOrEmpty(config, "title");
                    String titleType = ConfigUtils.getStringOrEmpty(config, "type");
                    int reverse = ConfigUtils.getIntOrZero(config, "reverse");

                    result.add(new RegisterTag(tagId, color, title, titleType, reverse));
                }
            }
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.RECOMMEND_MESSAGE;
    }

    public String getText() {
        return text;
    }

    public ImmutableList<RecommendRoom> getRooms() {
        return rooms;
    }

    public ImmutableList<RecommendUser> getUsers() {
        return users;
    }

    public ImmutableList<RecommendCategory> getCategories() {
        return categories;
    }

    /**
     * A recommended user entry; levelName and tagsJson hold JSON strings that getLabel and getTags
     * parse on demand.
     */
    public static final class RecommendUser {
        private final long id;
        private final String name;
        private final String info;
        private final String avatar;
        private final String nickname;
        private final int level;
        private final int score;
        private final int rank;
        private final String tagsJson;
        private final String levelName;
        private final String certificate;

        public RecommendUser(long id, String name, String info, String avatar, String nickname, int level,
                             int score, int rank, String tagsJson, String levelName, String certificate) {
            this.id = id;
            this.name = name;
            this.info = info;
            this.avatar = avatar;
            this.nickname = nickname;
            this.level = level;
            this.score = score;
            this.rank = rank;
            this.tagsJson = tagsJson;
            this.levelName = levelName;
            this.certificate = certificate;
        }

        public int getLevel() {
            return level;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRank() {
            return rank;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCertificate() {
            return certificate;
        }

        public String getInfo() {
            return info;
        }

        public String getLevelName() {
            return levelName;
        }

        public int getScore() {
            return score;
        }

        public String getTagsJson() {
            return tagsJson;
        }

        public String getRankDisplay() {
            // Reads the current session language on each call and passes it, together with rank,
            // to ZodiacResolver.getZodiacName.
            int language = ServiceLocator.getSessionState().getCacheType().getValue();
            return ZodiacResolver.getZodiacName(rank, language);
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public LabelPair getLabel() {
            // Parses levelName as label JSON for the session language on every call; nothing is
            // cached, so calling this in a loop parses it every time.
            Language language = ServiceLocator.getSessionState().getCacheType();
            return parseLabel(language.getValue(), levelName);
        }

        public List<RegisterTag> getTags() {
            // Builds a new list on every call, so changes to the returned list do not affect this
            // user.
            return parseUserTags(tagsJson);
        }
    }

    /**
     * A recommended room entry; getRoomTags reads the tag id from the room_register_tag_id key
     * rather than the user key.
     */
    public static final class RecommendRoom {
        private final long id;
        private final long ownerId;
        private final String name;
        private final String description;
        private final String icon;
        private final String tagsJson;
        private final String coverUrl;
        private final String bannerUrl;
        private String title;
        private String notice;

        public RecommendRoom(long id, long ownerId, String name, String description, String icon, String tagsJson,
                             String coverUrl, String bannerUrl, String title, String notice) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            this.description = description;
            this.icon = icon;
            this.tagsJson = tagsJson;
            this.coverUrl = coverUrl;
            this.bannerUrl = bannerUrl;
            this.title = title;
            this.notice = notice;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getNotice() {
            return notice;
        }

        public List<RegisterTag> getRoomTags() {
            // Parses tagsJson again on each call into a fresh list.
            return parseRoomTags(tagsJson);
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public long getId() {
            return id;
        }

        public long getOwnerId() {
            return ownerId;
        }

        public String getTagsJson() {
            return tagsJson;
        }
    }

    /**
     * A recommended category; tags holds a comma-separated string that getTagList splits.
     */
    public static final class RecommendCategory {
        private final long id;
        private final String tags;
        private final String name;
        private final String coverUrl;
        private final String description;
        private final String color;
        private final long updatedTime;
        private final String linkUrl;
        private final String iconUrl;

        public RecommendCategory(long id, String tags, String name, String coverUrl, String description, String color,
                                 long updatedTime, String linkUrl, String iconUrl) {
            this.id = id;
            this.tags = tags;
            this.name = name;
            this.coverUrl = coverUrl;
            this.description = description;
            this.color = color;
            this.updatedTime = updatedTime;
            this.linkUrl = linkUrl;
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getName() {
            return name;
        }

        public long getUpdatedTime() {
            return updatedTime;
        }

        public long getId() {
            return id;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getColor() {
            return color;
        }

        public String getTags() {
            return tags;
        }

        public List<String> getTagList() {
            // Splits on commas without trimming, so "a, b" gives ["a", " b"]. split drops trailing
            // empty parts, so "a,b," gives ["a", "b"], while an empty string gives one empty
            // element. The list is fixed-size and backed by the split array.
            return Arrays.asList(tags.split(","));
        }
    }


}
