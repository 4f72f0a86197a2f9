/*
 * Posts the UserGroup, encoded by RoomUsersRecordCodec, to rmm/addadmn and builds a LegacyModel
 * from the same params as the response object. When the response is ready and that model's
 * getSource is true, the group ID and member IDs from params are added to GroupMemberStore.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.GroupMemberStore;
import app.user.option.UserGroup;
import app.response.model.LegacyModel;
import api.request.params.RoomUsersRecordCodec;

@Endpoint(url = "rmm/addadmn")
public class AddAdmin extends HttpRequest<LegacyModel> {
    private final UserGroup params;

    public AddAdmin(UploadCallback callback, UserGroup params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(RoomUsersRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new LegacyModel(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The check reads progressContainer, the LegacyModel from createResponseData, not the
        // uploadParams argument. When getSource is false, nothing is stored.
        if (progressContainer.getSource()) {
            GroupMemberStore.getInstance().addIds(params.getGroupId(), params.getMemberIds());
        }
    }
}
