package app.db.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.Database;

import com.lanvevo.android.cache.CacheDatabases;
import com.lanvevo.android.cache.ContextUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class MigrationStepTest {

    private Database db;

    @Before
    public void setUp() {
        db = CacheDatabases.getDatabase();
        // The database outlives a test in this process, so each test starts from these tables alone.
        for (String table : db.queryColumn("SELECT `name` FROM `sqlite_master` WHERE `type`='table' AND `name` LIKE 'melnorix_private_chat_message_%'")) {
            db.execute("DROP TABLE `" + table + "`");
        }
        db.execute("CREATE TABLE IF NOT EXISTS `melnorix_registry` (`key` INTEGER PRIMARY KEY, `value` TEXT NOT NULL DEFAULT '')");
        db.execute("CREATE TABLE IF NOT EXISTS `melnorix_private_chat_message_56` (`uuid` TEXT PRIMARY KEY, `content` TEXT)");
        db.execute("INSERT OR REPLACE INTO `melnorix_private_chat_message_56` (`uuid`, `content`) VALUES ('u1', 'hi')");
    }

    @Test
    public void encryptionStepAddsTheColumnAndRecordsVersion12() {
        new AddEncryptionColumnStep(db).migrate();

        List<Map<String, String>> rows = db.queryRows("SELECT `uuid`, `encryption` FROM `melnorix_private_chat_message_56`");
        assertEquals("u1", rows.get(0).get("uuid"));
        assertEquals("0", rows.get(0).get("encryption"));
        assertEquals("12", db.queryValue("SELECT `value` FROM `melnorix_registry` WHERE `key`=0"));
    }

    @Test
    public void eachVersionGetsTheStepsAfterIt() {
        assertEquals(11, MigrationStepFactory.stepsForVersion(1).size());
        List<MigrationStep> last = MigrationStepFactory.stepsForVersion(11);
        assertEquals(1, last.size());
        assertTrue(last.get(0) instanceof AddEncryptionColumnStep);
        assertTrue(MigrationStepFactory.stepsForVersion(12).isEmpty());
        assertTrue(MigrationStepFactory.stepsForVersion(0).isEmpty());
    }

    @Test
    public void tablesAreMatchedByTheirChatIdPattern() {
        db.execute("CREATE TABLE IF NOT EXISTS `melnorix_private_chat_message_5x` (`uuid` TEXT)");
        MigrationStep step = new AddEncryptionColumnStep(db);

        assertEquals(1, step.privateChatTables().size());
        assertEquals("56", step.privateChatId("melnorix_private_chat_message_56"));
        assertEquals("12", step.groupChatId("melnorix_group_chat_message_12_34"));
    }
}
