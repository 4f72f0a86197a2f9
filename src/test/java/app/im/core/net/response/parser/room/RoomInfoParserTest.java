package app.im.core.net.response.parser.room;

import static org.junit.Assert.assertEquals;

import app.response.model.PageState;
import app.state.SessionState;
import app.upload2.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomInfoParserTest {

    @After
    public void resetLanguage() {
        SessionState.getInstance().setLanguage(Language.UNKNOW);
    }

    @Test
    public void fillsTheGroupPageWithRegionTitleAndTags() throws Exception {
        SessionState.getInstance().setLanguage(Language.JAPANESE);
        PageState page = new PageState(null);
        RoomInfoParser.parse("{\"data\":{\"rid\":5,\"rn\":\"Team\",\"pt\":\"a.png\",\"rnb\":\"1005\",\"fmc\":\"12\",\"itd\":\"hi\","
                + "\"rg\":\"{\\\"3\\\":{\\\"ct\\\":\\\"Paris\\\",\\\"pv\\\":\\\"IDF\\\"},\\\"4\\\":{\\\"ct\\\":\\\"Kyoto\\\",\\\"pv\\\":\\\"Kansai\\\"}}\","
                + "\"aat\":{\"tit\":\"Top\",\"clr\":\"FF0000\",\"reverse\":1},"
                + "\"tag\":\"[{\\\"tit\\\":\\\"music\\\",\\\"reverse\\\":0}]\"}}", page);

        assertEquals("Team", page.getKind2());
        assertEquals("a.png", page.getTitle());
        assertEquals("1005", page.getLabel());
        assertEquals("12", page.getSubtitle());
        assertEquals("hi", page.getFooter());
        // The region is the entry of the session's language.
        assertEquals("Kyoto", page.getStatus().getFirst());
        assertEquals("Kansai", page.getStatus().getSecond());
        assertEquals("Top", page.getLayout().getValue());
        assertEquals("FF0000", page.getLayout().getLabel());
        assertEquals(1, page.getLayout().getRank());
        // A tag without a colour gets 6699FF (Badge keeps the title as its colour, the colour as text).
        assertEquals("music", page.getItems().get(0).getColor());
        assertEquals("6699FF", page.getItems().get(0).getText());
    }

    @Test
    public void plainTagTextIsSplitAndColouredByLength() throws Exception {
        PageState page = new PageState(null);
        RoomInfoParser.parse("{\"rid\":5,\"rg\":\"not json\",\"tag\":\"ab,abc\"}", page);

        assertEquals("", page.getStatus().getFirst());
        // Without "aat" the title is the empty placeholder.
        assertEquals("", page.getLayout().getValue());
        assertEquals(2, page.getItems().size());
        assertEquals("F583D5", page.getItems().get(0).getText());
        assertEquals("94A7FF", page.getItems().get(1).getText());
    }
}
