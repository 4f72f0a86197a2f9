package app.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinHelperTest {

    @Test
    public void chineseNamesAreSpelledInPinyinAndOtherCharactersKept() {
        assertEquals("zhangsan", PinyinHelper.toPinyin("张三"));
        assertEquals("Tom lv", PinyinHelper.toPinyin("Tom 吕"));
        assertEquals("", PinyinHelper.toPinyin(null));
    }

    @Test
    public void initialsAndSearchFormsMatchAPrefixSearch() {
        assertEquals("zs", PinyinHelper.getInstance().getInitials("张三"));
        assertEquals("zhangsan", PinyinHelper.getInstance().toPinyinList("张三").get(0));
        assertEquals("zs", PinyinHelper.getInstance().toPinyinList("张三").get(1));
    }
}
