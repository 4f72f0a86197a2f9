/*
 * Carries search criteria, each wrapped in Optional so a caller can leave any of them unset: a
 * list of ids, a list of GroupNotice ratings, name, nickname, city, country, and a minimum and
 * maximum age. All of them are fixed at construction and only read afterwards.
 */
package app.user.option;

import app.group.notice.GroupNotice;

import com.google.common.base.Optional;

import java.util.List;

public final class SearchFilter {
    private final Optional<List<Long>> ids;
    private final Optional<List<GroupNotice>> ratings;

    private final Optional<String> name;
    private final Optional<String> nickname;
    private final Optional<String> city;
    private final Optional<String> country;
    private final Optional<Integer> minAge;
    private final Optional<Integer> maxAge;

    /**
     * Parameters run country then city, the reverse of the field order, so passing values in field
     * order would swap the two. Values are stored as given, so minAge 30 with maxAge 20 is
     * accepted.
     */
    public SearchFilter(Optional<List<Long>> ids, Optional<List<GroupNotice>> ratings, Optional<String> name,
                        Optional<String> nickname, Optional<String> country, Optional<String> city,
                        Optional<Integer> minAge, Optional<Integer> maxAge) {
        this.ids = ids;
        this.ratings = ratings;

        this.name = name;
        this.nickname = nickname;
        this.city = city;
        this.country = country;
        this.minAge = minAge;
        this.maxAge = maxAge;
    }

    public Optional<String> getNickname() {
        return nickname;
    }

    public Optional<String> getName() {
        return name;
    }

    public Optional<String> getCountry() {
        return country;
    }

    public Optional<String> getCity() {
        return city;
    }

    public Optional<Integer> getMinAge() {
        return minAge;
    }

    public Optional<List<GroupNotice>> getRatings() {
        return ratings;
    }

    public Optional<Integer> getMaxAge() {
        return maxAge;
    }

    public Optional<List<Long>> getIds() {
        return ids;
    }
}
