/*
 * Pairs a text name with an immutable list of segments. Each segment ties a TextRange to an
 * Element, such as a Hyperlink or NoElement.
 */
package app.group.info.link;

import com.google.common.collect.ImmutableList;

public final class RichText {
    /**
     * Only the name can change, through setName; the segment list is fixed at construction.
     */
    private String name;
    private final ImmutableList<Segment> segments;

    public RichText(String name) {
        // The one-argument form starts with an empty immutable list, so getSegments returns an
        // empty list rather than null on this path.
        this(name, ImmutableList.of());
    }

    public String getName() {
        return name;
    }

    public ImmutableList<Segment> getSegments() {
        return segments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RichText(String name, ImmutableList<Segment> segments) {
        this.name = name;
        this.segments = segments;
    }

    /**
     * Immutable pairing of a range with the element that applies over it; neither value is checked
     * for null.
     */
    public static final class Segment {
        private final TextRange range;
        private final Element element;

        public Segment(TextRange range, Element element) {
            this.range = range;
            this.element = element;
        }

        public TextRange getRange() {
            return range;
        }

        public Element getElement() {
            return element;
        }
    }
}
