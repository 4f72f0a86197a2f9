package app.settings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigTreeTest {

    @Test
    public void readsNestedValuesAsTheParsersDo() throws ConfigException {
        Config root = ConfigRegistry.parse(
                "{\"data\":{\"uid\":42,\"un\":\"ann\",\"hp\":1,\"amt\":\"2.5\",\"ul\":[{\"uid\":7},{\"uid\":8}]}}");
        Config data = ConfigParser.unwrap(root);

        assertEquals(42L, Settings.getLong(data, "uid"));
        assertEquals("ann", Settings.getStringOrEmpty(data, "un"));
        assertTrue(Settings.getBoolean(data, "hp"));
        assertEquals(2.5, Settings.getDoubleOrZero(data, "amt"), 0.0);
        ConfigArray users = Settings.getConfigArray(data, "ul");
        assertEquals(2, users.length());
        assertEquals(8L, Settings.getLong(Settings.getConfig(users, 1), "uid"));
    }

    @Test
    public void missingKeysFallBackWithoutNulls() throws ConfigException {
        Config config = ConfigRegistry.parse("{\"n\":\"x\"}");

        assertEquals(-1L, Settings.getLong(config, "uid"));
        assertEquals(-1, Settings.getIntOrNegativeOne(config, "n"));
        assertFalse(Settings.getStringOptional(config, "missing").isPresent());
        Config child = Settings.getChildConfig(config, "a");
        assertSame(EmptyConfig.getInstance(), child);
        assertEquals("", Settings.getStringOrEmpty(Settings.getChildConfig(child, "b"), "c"));
        assertSame(EmptyArray.getInstance(), Settings.getConfigArray(config, "list"));
    }

    @Test
    public void builderWritesWhatTheReadersExpect() throws ConfigException {
        ConfigArray ids = ConfigRegistry.createArray();
        ids.put(3L);
        Config built = new ConfigBuilder()
                .putLong("uid", 5L)
                .putBoolean("hp", true)
                .putFlag("ib", false)
                .putStringOrNull("sig", null)
                .putLongIf(false, "lat", 9L)
                .putArray("ids", ids)
                .build();

        Config read = ConfigRegistry.parse(built.toString());
        assertEquals(5L, Settings.getLong(read, "uid"));
        assertEquals("1", Settings.getStringOrEmpty(read, "hp"));
        assertFalse(Settings.getBooleanOrTrue(read, "ib"));
        assertFalse(read.hasKey("sig"));
        assertFalse(read.containsKey("lat"));
        assertEquals(3L, ((Number) Settings.getConfigArray(read, "ids").get(0)).longValue());
    }

    @Test(expected = ConfigException.class)
    public void rejectsMalformedText() throws ConfigException {
        ConfigRegistry.parse("{\"uid\": 1,");
    }

    @Test(expected = ConfigException.class)
    public void rejectsAnArrayWhereAnObjectIsExpected() throws ConfigException {
        ConfigRegistry.parse("[1,2]");
    }

    @Test(expected = ConfigException.class)
    public void rejectsADataValueThatIsNoObject() throws ConfigException {
        ConfigParser.parseConfig("{\"data\":\"text\"}");
    }

    @Test
    public void envelopeWithoutDataIsReadAtTheTopLevel() throws ConfigException {
        assertEquals(3L, Settings.getLong(ConfigParser.parseConfig("{\"uid\":3}"), "uid"));
    }

    @Test
    public void malformedNumbersReadAsAbsent() throws ConfigException {
        Config config = ConfigRegistry.parse("{\"n\":\"1.5\",\"e\":\"\"}");

        assertFalse(Settings.getIntOptional(config, "n").isPresent());
        assertEquals(7, Settings.getIntOrDefault(config, "e", 7));
    }

    @Test
    public void stringListsRoundTrip() throws ConfigException {
        String text = ConfigSerializer.serialize(java.util.Arrays.asList("a", "b c")).toString();

        assertEquals(java.util.Arrays.asList("a", "b c"), ListParser.normalize(ConfigRegistry.splitValues(text)));
    }
}
