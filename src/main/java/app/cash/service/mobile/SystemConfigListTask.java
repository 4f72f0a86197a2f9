/*
 * Requests the system config list from system/getSystemConfigList with ConfigRegistry.create() as
 * parameters and reads the reply into a RoomSettings. From data.rel it takes the sw count, a map
 * of cover URL pairs keyed by cid, and the pass entry for the current user id from SettingsStore.
 * The filled container is then handed to RequestManager.getInstance().setSource.
 */
package app.cash.service.mobile;

import app.base.HttpRequest;
import app.facade.RequestManager;
import app.meta.Endpoint;
import app.room.CoverUrls;
import app.room.RoomSettings;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

import java.util.HashMap;

@Endpoint(url = "system/getSystemConfigList")
public class SystemConfigListTask extends HttpRequest<RoomSettings> {

    public SystemConfigListTask(UploadCallback callback) {
        super(callback);
    }

    public Cancelable buildRequest() {
        return sendRequest(ConfigRegistry.create());
    }

    @Override
    protected void createResponseData() {
        progressContainer = new RoomSettings();
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        // Parsing runs only while the result code is 0; otherwise the container is passed on unchanged.
        if (progressContainer.getLink() == 0) {
            try {
                // The raw body is stored before parsing, so it stays set even if a later step
                // throws.
                progressContainer.setName(body);
                Config config = ConfigRegistry.parse(body);
                Config data = config.getChild("data");
                Config rel = data.getChild("rel");

                progressContainer.setCount(Settings.getIntOrDefault(rel, "sw", 0));

                HashMap<String, CoverUrls> coverUrlses = new HashMap<>();
                final ConfigArray cover = Settings.getConfigArray(rel, "cover");
                // Entries are keyed by cid; when two entries share a cid the later one replaces
                // the earlier, since HashMap.put overwrites.
                for (int i = 0; i < cover.length(); i++) {
                    Config covers = cover.getItem(i);
                    String id = Settings.getStringOrEmpty(covers, "cid");
                    String curl = Settings.getStringOrEmpty(covers, "curl");
                    String burl = Settings.getStringOrEmpty(covers, "burl");
                    coverUrlses.put(id, new CoverUrls(curl, burl));
                }
                progressContainer.setCoverUrls(coverUrlses);

                Config pass = Settings.getChildConfig(rel, "pass");
                // String concatenation turns the user id into the lookup key, e.g. id 42 looks up
                // "42".
                String s = pass.getString("" + SettingsStore.getInstance().getUserId());
                // Only the exact string "true" sets the status to true; any other value, including
                // null, gives false.
                if ("true".equals(s)) {
                    progressContainer.setPasswordStatus(SettingsStore.getInstance().getUserId(), true);
                } else {
                    progressContainer.setPasswordStatus(SettingsStore.getInstance().getUserId(), false);
                }
            } catch (Exception e) {
                // Any failure leaves the container partly filled, so it is not published as the source.
                e.printStackTrace();
                return;
            }
        }

        // Also reached after a fully successful parse; only the catch path returns before this.
        RequestManager.getInstance().setSource(progressContainer);
    }
}
