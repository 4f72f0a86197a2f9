/*
 * Search modes, each paired with a fixed integer code that getValue returns.
 */
package app.search;

/**
 * 搜索模式
 */
public enum  SearchMode
{
    FUZZY_SEARCH(0),
    EXACT_SEARCH(1);

    private final int value;

    SearchMode(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }
}
