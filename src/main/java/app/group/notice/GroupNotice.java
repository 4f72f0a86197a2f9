/*
 * Holds a notice title and its list of CountdownInfo items behind getters. getItems returns the
 * field's own list, so changes made through it reach this object.
 */
package app.group.notice;

import app.geo.CountdownInfo;

import java.util.List;

public final class GroupNotice {
    private String title;
    private List<CountdownInfo> items;

    public String getTitle() {
        return title;
    }

    public List<CountdownInfo> getItems() {
        return items;
    }
}
