/*
 * Builds request parameters from an account set by joining each account's value into one
 * comma-separated string under "tp".
 */
package app.request.tags;

import app.account.AccountSet;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.upload.type.ChatDataType;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;

public final class TagsParamBuilder {

    public static Config toParams(AccountSet set) {
        final ConfigBuilder builder = new ConfigBuilder();
        // With no accounts the "tp" key is left out entirely, so the built Config is empty.
        if (!set.getAccounts().isEmpty()) {
            // The values are joined in list order, so two values a and b give "a,b".
            final String tags = FluentIterable.from(set.getAccounts())
                    .transform(ChatDataType::getValue)
                    .join(Joiner.on(','));
            builder.putString("tp", tags);
        }

        return builder.build();
    }

}
