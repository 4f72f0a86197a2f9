/*
 * Copies UserProfile values into a SessionApi through fourteen setters, all called on every call.
 * Unlike the updaters, it compares nothing and returns nothing.
 */
package app.views.binding;

import app.chat.settings.SessionApi;

import app.model.request.UserProfile;

/**
 * 将 {@link UserProfile} 的数据写入 {@link SessionApi}
 *
 */

public final class ViewBinder {

    private final UserProfile source;

    public ViewBinder(UserProfile source) {
        this.source = source;
    }

    /**
     * 将数据写入指定的目标对象。
     *
     * @param target 待写入的目标对象
     */
    public void bind(SessionApi target) {

        target.setTitle(source.getPrimary());

        target.setSummary(source.getSecondary());

        target.setEnabled(source.isVerified());

        target.setSettings(source.getStatus());

        // Description and key fall back to an empty string when absent. The later Optional values
        // below are passed as null instead.
        target.setDescription(source.getNickname().or(""));

        target.setKey(source.getTitle().or(""));

        target.setNickname(source.getLocation().orNull());

        target.setName(source.getBio().orNull());

        target.setLevel(source.getAge().orNull());

        target.setRank(source.getLevel().orNull());

        target.setEmail(source.getWebsite().orNull());

        target.setScore(source.getRank().orNull());

        target.setTag(source.getEmail().orNull());

        target.setPayloads(source.getLabels());

    }

}
