/*
 * Fetches a user's status for a Delay input, which is turned into request parameters and also
 * seeds a TicketMeta result. FriendDecoder fills the TicketMeta from the response, and handleEvent
 * reports it to the listener. When the parsed result carries a source flag, ChangeSync also
 * receives it.
 */
package app.user.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model3.Delay;
import app.net.decode.FriendDecoder;
import app.client.messenger.net.request.params.DelayParams;
import app.settings3.ConfigException;
import app.sync.state2.ChangeSync;
import app.ticket.model.TicketMeta;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/gus")
public final class UserStatusRequest extends HttpRequest {

	private final Delay request;

	public UserStatusRequest(UploadCallback callback, Delay request) {
		super(callback);

		this.request = request;
	}

	@Override
	protected void handleEvent(ChatListener listener) {
		listener.onGetUserStatus((TicketMeta) this.progressContainer);
	}

	public Cancelable buildRequest() {
		return sendRequest(DelayParams.toParams(this.request));
	}

	@Override
	protected void createResponseData() {
		this.progressContainer = new TicketMeta(this.request);
	}

	@Override
	protected void parseResponse(String response) throws ConfigException {
		FriendDecoder.loadFriend(response, (TicketMeta) this.progressContainer);
	}

	@Override
	protected void onResponseReady(UploadParams params) {
		// Reads the source flag from the parsed result in progressContainer, not from the params
		// argument as the sibling requests do. The decoded response therefore decides whether the
		// sync update runs.
		if (this.progressContainer.getSource()) {
			ChangeSync.getInstance().applyBotName((TicketMeta) this.progressContainer);
		}
	}
}
