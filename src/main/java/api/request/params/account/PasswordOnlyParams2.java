package api.request.params.account;

import app.session.model.CodeHolder;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PasswordOnlyParams2 {
    public static Config buildPasswordOnlyParams(CodeHolder codeHolder) {
        ConfigBuilder params = new ConfigBuilder();
        // Uses the same pwd key as PasswordOnlyParams, read from the value of the code holder.
        params.putString("pwd", codeHolder.getValue());
        return params.build();
    }
}
