/*
 * Immutable pair of two strings. The class is not final but both getters are, so subclasses can
 * add members but cannot override them.
 */
package app.model.text;

public class TextPair
{
    private final String first;

    private final String second;

    public TextPair(final String first, final String second)
    {
        this.first = first;
        this.second = second;
    }

    public final String getSecond()
    {
        return second;
    }

    public final String getFirst()
    {
        return first;
    }

}
