/*
 * Callback contract for session and socket events. SessionEventDispatcher and
 * SocketEventDispatcher each call eight of these methods on every registered listener. The other
 * six (onLogout, onDoConnect, onConnectError, onConnectFailLog, onConnectedFailure and
 * onStartRequestTalkMessage) are delivered by neither dispatcher. Implementations run on the
 * thread that called the notify method, and an exception thrown from one goes back to that caller.
 */
package app.listener4;

import app.chat.type.ResultCode;
import app.command.dispatch.model.SessionEnvelope;
import app.media.link.LinkToken;
import app.media.link.MediaRef;
import app.media.link.SourcedLink;
import app.net.model.ConnectionInfo;
import app.net.model.IdListHolder;
import app.net.model.ItemListHolder;
import app.net.model.LegacyAdapter;
import app.net.model.ProfileInfo;
import app.net.model.ResponseHolder;
import app.net.model.SessionInfo;
import app.transfer.logging.command.LogCommand;
import app.upload2.UploadParams;

public interface SessionListener {

    void onStartAuth();

    void onSocketAuthSuccess(final long currTime);

    void onRefreshToken(final ProfileInfo data);

    void onUpdateDeviceToken(final LegacyAdapter data);

    void onUploadErrorReport(final ItemListHolder data);

    void onCheckNewVersion(final ConnectionInfo info);

    void onConfirmToken(final ResponseHolder data);

    void onLogout(final UploadParams param);

    void onDoConnect();

    void onGetMyIp(final SessionInfo data);

    void onSocketInboundAuthenticationPacketReceived(final MediaRef vo);

    void onCustomNoticeReceived(final LogCommand vo);

    void onUploadHttpRecord(final IdListHolder data);

    void onServerSocketClosed(final SourcedLink link);

    void onValidateApk(final UploadParams param);

    void onServerNoticeDataReceived(final SessionEnvelope vo);

    void onSocketAuthError(final ResultCode resultCode);

    void onConnectError(String message, int code);

    void onConnectFailLog(final UploadParams param);

    void onConnectedFailure();

    void onHandShake(final LinkToken token);

    void onStartRequestTalkMessage();
}
