/*
 * Builds ConversationKey pairs from a comma-separated id string and a separately encoded list of
 * names, matching them by position. The names are split by ConfigRegistry and normalized by
 * ListParser. A ConfigException from that step is logged, and an empty list is returned. zipUsers
 * can also be called directly with lists that are already parsed.
 */
package app.cache.convert;

import app.log.AsyncLog;
import app.privacy.ConversationKey;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.ListParser;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.List;

/**
 * @brief: Parser that turns user ids and names into a conversation key structure
 */
public final class UserIdParser
{
    public static ImmutableList<ConversationKey> parseUserList(final String uids, final String alternateNames)
    {
        // Empty pieces are dropped, so "1,,2" yields two ids. The transformed list is a lazy view,
        // so each piece is converted to a long only when zipUsers reads it.
        final List<Long> ids = Lists.transform(Splitter.on(",").omitEmptyStrings().splitToList(uids), Longs.stringConverter());
        ImmutableList<ConversationKey> result = ImmutableList.of();

        try {
             final List<String> names = ListParser.normalize(ConfigRegistry.splitValues(alternateNames));
             result = zipUsers(ids, names);
        }
        catch (final ConfigException failure) {
            AsyncLog.exception(failure);
        }

        return result;
    }

    // Assembling the final user list using the user's id and user alternate aliases;
    public static ImmutableList<ConversationKey> zipUsers(final List<Long> ids, final List<String> names)
    {
        final ImmutableList.Builder<ConversationKey> result = ImmutableList.builder();

        // Pairs are built only when both lists have the same non-zero size. Any mismatch gives an
        // empty result: ids [1, 2] with one name produce nothing.
        if (ids.size() == names.size() && !ids.isEmpty())
        {
            for (int index = 0; index < ids.size(); ++index)
            {
                final long id = ids.get(index);
                final String name = names.get(index);
                result.add(new ConversationKey(id, name));
            }
        }

        return result.build();
    }
}
