package api.request.params.account;

import app.session.model.CodeHolder;
import app.session.model.NameHolder;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PasswordOnlyParams {
    public static Config buildPasswordOnlyParams(NameHolder nameHolder) {
        ConfigBuilder params = new ConfigBuilder();
        // pwd is always set from the holder's name.
        params.putString("pwd", nameHolder.getName());
        return params.build();
    }

    public static Config buildPasswordOnlyParams(CodeHolder codeHolder) {
        ConfigBuilder params = new ConfigBuilder();
        // Uses the same pwd key as the NameHolder form above, read from the value of the code holder.
        params.putString("pwd", codeHolder.getValue());
        return params.build();
    }
}
