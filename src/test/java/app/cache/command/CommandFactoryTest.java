package app.cache.command;

import static org.junit.Assert.assertEquals;

import app.chat.type.LogSource;
import app.command.dispatch.model.SessionInfo;
import app.error.ActionException;
import app.transfer.logging.command.LogCommand;
import app.transfer.logging.command.StartLoggingCommand;
import app.transfer.logging.command.UploadLogCommand;

import org.junit.Test;

public class CommandFactoryTest {

    @Test
    public void startLoggingCarriesItsEndTime() throws Exception {
        LogCommand command = CommandFactory.createAction(new SessionInfo(1, 1700000000000L, 0, "", "", 0));
        assertEquals(LogCommand.Type.START_LOGGING, command.getType());
        assertEquals(1700000000000L, ((StartLoggingCommand) command).getInterval());
    }

    @Test
    public void uploadLogNamesTheDayTheTokenAndTheLog() throws Exception {
        UploadLogCommand command = (UploadLogCommand) CommandFactory.createAction(
                new SessionInfo(3, 0, 1700000000000L, "token-1", "", LogSource.HTTP_LOG.getValue()));
        assertEquals(1700000000000L, command.getLogId());
        assertEquals("token-1", command.getLogPath());
        assertEquals(LogSource.HTTP_LOG, command.getConfig());
    }

    @Test(expected = ActionException.class)
    public void anUnknownTypeIsNoCommand() throws Exception {
        CommandFactory.createAction(new SessionInfo(9, 0, 0, "", "", 0));
    }
}
