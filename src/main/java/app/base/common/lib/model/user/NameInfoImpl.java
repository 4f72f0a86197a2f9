package app.base.common.lib.model.user;

/**
 * A name, its full pinyin ("py"/"rmkpy") and its short pinyin ("pys"/"rmkpys").
 */
public final class NameInfoImpl implements NameInfo {
    private final String name;
    private final String pinyin;
    private final String pinyinShort;

    public NameInfoImpl(String name, String pinyin, String pinyinShort) {
        this.name = name;
        this.pinyin = pinyin;
        this.pinyinShort = pinyinShort;
    }
}
