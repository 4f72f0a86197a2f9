package app.command.dispatch.handler;

import app.event.dispatch.SocketEventDispatcher;
import app.media.link.SourcedLink;
import app.media.source.MediaSource;
import app.meta.Tag;
import app.session.SessionBase;
import app.session.sign.NonceSigner;
import app.settings3.Config;
import app.settings3.Settings;

/**
 * The server ends the session (for one, when the user signed in elsewhere): the reason "tp", and
 * the text "m" to show. The session is signed out and the connection closed.
 */
@Tag("CLOSE")
public final class CleanupCommandHandler extends CommandHandler {

    @Override
    protected void handle(Config data) {
        NonceSigner.getInstance().setAuthenticated(false);
        MediaSource source = MediaSource.from(Settings.getIntOrNegativeOne(data, "tp"));
        String text = Settings.getStringOrEmpty(data, "m");
        SocketEventDispatcher.getInstance().notifyServerSocketClosed(new SourcedLink(source, text, text));
        SessionBase.getInstance().start();
    }
}
