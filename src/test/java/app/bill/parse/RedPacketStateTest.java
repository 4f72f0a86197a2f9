package app.bill.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.model.page.RecordHolder;
import app.redpacket.state.RedPacketCollectState;
import app.redpacket.state.RedPacketSplitType;
import app.settings3.ConfigException;

import org.junit.Test;

/** A red packet's detail as the bill screen reads it: its split type, state and receivers. */
public class RedPacketStateTest {

    private static RecordHolder.RecordDetails parse(String hb) throws ConfigException {
        RecordHolder holder = new RecordHolder();
        BillDetailParser.parseDetail("{\"data\":{\"hb\":" + hb + "}}", holder);
        return holder.getDetails().get();
    }

    @Test
    public void collectedPacketKeepsItsStateAndReceivers() throws ConfigException {
        RecordHolder.RecordDetails details = parse("{\"hbid\":9,\"tp\":1,\"sts\":1,\"msg\":\"hi\","
                + "\"tkncnt\":2,\"cnt\":2,\"tknamt\":3.5,\"amt\":3.5,\"rcvrs\":["
                + "{\"hbrid\":1,\"uid\":7,\"mny\":1.5,\"ismxmny\":0,\"tm\":100,\"unk\":\"ann\"},"
                + "{\"hbrid\":2,\"uid\":8,\"mny\":2.0,\"ismxmny\":1,\"tm\":101,\"unk\":\"bob\"}]}");

        assertEquals(RedPacketCollectState.ALL_BEEN_COLLECTED, details.getExtra());
        assertEquals(RedPacketSplitType.from(1), details.getSource());
        assertEquals("hi", details.getLabel().get());
        assertEquals(2, details.getItems().size());
        assertEquals("bob", details.getItems().get(1).getName());
    }

    @Test
    public void refundedAndUnknownStates() throws ConfigException {
        assertEquals(RedPacketCollectState.BEEN_REFUNDED, parse("{\"sts\":-1}").getExtra());
        assertEquals(RedPacketCollectState.AVAILABLE_FOR_COLLECT, parse("{\"sts\":0}").getExtra());
        // No state, or one the app does not know, is not taken for an open packet.
        assertEquals(RedPacketCollectState.UNKNOWN, parse("{}").getExtra());
        assertEquals(RedPacketCollectState.UNKNOWN, parse("{\"sts\":5}").getExtra());
        assertTrue(parse("{}").getItems().isEmpty());
    }

    @Test
    public void refusesAnAnswerThatIsNotJson() {
        try {
            BillDetailParser.parseDetail("not json", new RecordHolder());
            fail("a broken answer must not give a packet");
        } catch (ConfigException expected) {
        }
    }
}
