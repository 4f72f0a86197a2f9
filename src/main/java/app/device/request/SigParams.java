package app.device.request;

import app.net.dto.UserProfile;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The app check body: the signature "sig", the package "pkg" and the file hash "md5" of the
 * installed app.
 */
public final class SigParams {

    private SigParams() {
    }

    public static Config toRequest(UserProfile app) {
        return new ConfigBuilder()
                .putString("sig", app.getNickname())
                .putString("pkg", app.getAvatarUrl())
                .putString("md5", app.getPhone())
                .build();
    }
}
