package app.auth.request;

import api.request.params.account.PhoneIdParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.ListHolder;
import app.event2.TypedRecord;
import app.meta.Endpoint;
import app.privacy.ProfileEditor;
import app.session.model.Timing;
import app.settings3.ConfigException;
import app.sync.ChangeStore;
import app.sync.ContentStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.codec.BlockListParser;
import app.util.collect.Cancelable;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the signed-in user's blacklist; ChangeStore keeps the entries.
 */
@Endpoint(url = "usr/gbl")
public final class BlacklistHandler extends HttpRequest {

    private final Timing page;

    public BlacklistHandler(UploadCallback uploadCallback, Timing page) {
        super(uploadCallback);
        this.page = page;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetBlacklist((ListHolder) progressContainer);
    }

    public Cancelable submitRequest() {
        return sendRequest(PhoneIdParams.buildPhoneIdParams(page));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ListHolder(page);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        BlockListParser.loadBlockList(content, (ListHolder) progressContainer);
    }

    /**
     * The blacklist screen lists the profiles of the users on the page (getExtras): those the
     * item store holds, as SyncHelper fills the invisible list's.
     */
    @Override
    protected void onResponseReady(UploadParams params) {
        ListHolder holder = (ListHolder) params;
        ChangeStore.getInstance().saveChanges(holder.getItems());
        List<ProfileEditor> profiles = new ArrayList<>();
        for (TypedRecord record : holder.getItems()) {
            Optional<ProfileEditor> profile = ContentStore.getInstance().getSummary(record.getTimestamp());
            if (profile.isPresent()) {
                profiles.add(profile.get());
            }
        }
        holder.setExtras(profiles);
    }
}
