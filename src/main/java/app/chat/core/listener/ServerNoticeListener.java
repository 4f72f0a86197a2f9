/*
 * Single callback that receives server notice data as a SessionEnvelope.
 */
package app.chat.core.listener;

import app.command.dispatch.model.SessionEnvelope;

public interface ServerNoticeListener {

    void onServerNoticeDataReceived(SessionEnvelope res);
}
