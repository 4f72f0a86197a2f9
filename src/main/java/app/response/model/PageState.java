/*
 * Describes a page: several strings, a layout Option, a LabelPair status and a list of Badge
 * entries. All of them are set through setters after construction, and the MaybeId constructor
 * argument is discarded. Option and Badge are value classes with final fields that each keep three
 * of their five constructor arguments.
 */
package app.response.model;

import app.upload2.UploadParams;
import app.user.option.MaybeId;
import message.content.LabelPair;

import com.google.common.collect.ImmutableList;

public final class PageState extends UploadParams {

    /**
     * All strings, layout and status start null; items is the only field with a non-null default.
     */
    private String title;
    private String kind;
    private String label;
    private String subtitle;
    private Option layout;
    private LabelPair status;
    private String footer;
    /**
     * Empty by default, so getItems returns a non-null list before setItems is called.
     */
    private ImmutableList<Badge> items = ImmutableList.of();

    public PageState(MaybeId data) {
    }

    // public

    public Option getLayout() {
        return layout;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the value stored by setKind; the getter's name differs from the setter's.
     */
    public String getKind2() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public String getFooter() {
        return footer;
    }

    public LabelPair getStatus() {
        return status;
    }

    public ImmutableList<Badge> getItems() {
        return items;
    }

    public void setLayout(Option layout) {
        this.layout = layout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * No field holds a timeout and no getter exposes one, so this argument has no effect on
     * anything read later.
     */
    public void setTimeout(long timeoutMs) {
        // Do nothing
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setStatus(LabelPair status) {
        this.status = status;
    }

    public void setItems(ImmutableList<Badge> items) {
        this.items = items;
    }

    public static class Option {

        private final String label;
        private final String value;
        private final int rank;

        /**
         * sorting and extra are accepted but not stored; rank comes from the last argument, not
         * from sorting.
         */
        public Option(
                int sorting,
                String label,
                String value,
                String extra,
                int rank) {
            this.label = label;
            this.value = value;
            this.rank = rank;
        }

        public String getLabel() {
            return label;
        }

        public int getRank() {
            return rank;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class Badge {

        private final String text;
        private final String color;
        private final int weight;

        /**
         * state and extra are accepted but not stored; only text, color and weight are kept.
         */
        public Badge(
                int state,
                String text,
                String color,
                String extra,
                int weight) {
            this.text = text;
            this.color = color;
            this.weight = weight;
        }

        public String getText() {
            return text;
        }

        public int getWeight() {
            return weight;
        }

        public String getColor() {
            return color;
        }
    }
}
