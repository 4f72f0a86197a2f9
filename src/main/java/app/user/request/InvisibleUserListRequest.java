/*
 * Asks the "usr/gats" endpoint for a user list without any input of its own. createResponseData
 * places a fresh TicketList in progressContainer. The casts in parseResponse, onResponseReady and
 * handleEvent all rely on that type. The parsed list is handed both to SyncHelper and to the
 * listener's callback.
 */
package app.user.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.net.decode.UserListDecoder;
import app.settings3.ConfigException;
import app.sync.SyncHelper;
import app.ticket.model.TicketList;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/gats")
public final class InvisibleUserListRequest extends HttpRequest {

	public InvisibleUserListRequest(UploadCallback callback) {
		super(callback);
	}

	@Override
	protected void handleEvent(ChatListener listener) {
		listener.onGetLastActiveTimeInvisibleUserList((TicketList) this.progressContainer);
	}

	/**
	 * Takes no request object, unlike the sibling requests, and sends through sendDefault instead
	 * of sendRequest.
	 */
	public Cancelable execute() {
		return sendDefault();
	}

	@Override
	protected void createResponseData() {
		this.progressContainer = new TicketList();
	}

	@Override
	protected void parseResponse(String response) throws ConfigException {
		UserListDecoder.loadUserList(response, (TicketList) this.progressContainer);
	}

	@Override
	protected void onResponseReady(UploadParams params) {
		// Hands the same TicketList the listener later receives to the sync handler. This ties
		// sync state to whatever parseResponse filled in.
		SyncHelper.getInstance().handleSyncResponse((TicketList) this.progressContainer);
	}
}
