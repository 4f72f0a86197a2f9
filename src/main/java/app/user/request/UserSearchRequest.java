/*
 * Searches for users by an ItemRef, which supplies the request parameters and also seeds a
 * TicketGroup result. The parser comes from the profile package, not the list parser in the user
 * package. The listener receives the TicketGroup through onSearchUser, and a sync update runs only
 * when the params report a source.
 */
package app.user.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model3.ItemRef;
import app.profile.parse2.UserListParser;
import app.client.messenger.net.request.params.ItemRefParams;
import app.settings3.ConfigException;
import app.sync.state2.ChangeSync;
import app.ticket.model.TicketGroup;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/sbun")
public final class UserSearchRequest extends HttpRequest {

	private final ItemRef request;

	public UserSearchRequest(UploadCallback callback, ItemRef request) {
		super(callback);

		this.request = request;
	}

	@Override
	protected void handleEvent(ChatListener listener) {
		listener.onSearchUser((TicketGroup) this.progressContainer);
	}

	public Cancelable buildRequest() {
		return sendRequest(ItemRefParams.toParams(this.request));
	}

	@Override
	protected void createResponseData() {
		this.progressContainer = new TicketGroup(this.request);
	}

	@Override
	protected void parseResponse(String response) throws ConfigException {
		// This UserListParser is app.profile.parse2's, so its input format is set by that class,
		// not by the "pbl" list parser.
		UserListParser.parseUserList(response, (TicketGroup) this.progressContainer);
	}

	@Override
	protected void onResponseReady(UploadParams params) {
		// The sync update is skipped when getSource is false; the listener still gets the result
		// through handleEvent.
		if (params.getSource()) {
			ChangeSync.getInstance().applyUserList((TicketGroup) params);
		}
	}
}
