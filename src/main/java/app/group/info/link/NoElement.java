/*
 * Shared singleton element whose type is always UNKNOWN, code -1, for a segment with no real
 * element.
 */
package app.group.info.link;

public final class NoElement implements Element {
    private static final NoElement INSTANCE = new NoElement();

    private NoElement() {
    }

    public static NoElement getInstance() {
        return INSTANCE;
    }

    @Override
    public ElementType2 getType() {
        return ElementType2.UNKNOWN;
    }
}
