package app.auth.request;

import api.request.params.account.UtParams;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.model4.TokenInfo;
import app.response.model.ItemCollection;
import app.session.model.Measure;
import app.settings3.ConfigException;
import app.sync.MessageStore;
import app.sync.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.codec.TagListParser;
import app.util.collect.Cancelable;

import com.google.common.collect.ImmutableList;

/**
 * The interest tags a user can choose from, sent with the time of the stored list ("ut"). As for
 * the group tags, a count of 1 brings a new list: it replaces the stored tags and its time is kept.
 */
@Endpoint(url = "获取用户标签")
public final class UserTagHandler extends HttpRequest<ItemCollection> {
    private final Measure updateTime;

    public UserTagHandler(UploadCallback callback, Measure updateTime) {
        super(callback);
        this.updateTime = updateTime;
    }

    public Cancelable submit() {
        return sendRequest(UtParams.buildUtParams(updateTime));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ItemCollection(null);
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        TagListParser.loadTagList(responseBody, progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        if (!params.getSource() || progressContainer.getCount() != 1) {
            return;
        }
        SettingsStore.getInstance().setLongTotal(progressContainer.getTimestamp());
        ImmutableList.Builder<TokenInfo> tags = ImmutableList.builder();
        for (ItemCollection.Item item : progressContainer.getItems()) {
            tags.add(new TokenInfo(item.getIndex(), item.getName(), item.getPath(), item.getSize()));
        }
        MessageStore.getInstance().clearMessages();
        MessageStore.getInstance().saveMessages(tags.build());
    }
}
