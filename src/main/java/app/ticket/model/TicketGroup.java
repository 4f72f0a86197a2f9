/*
 * Holds an ItemRef owner fixed at construction and a replaceable immutable list of group items
 * that starts empty. Each TicketGroupItem is an immutable row of an id, several strings and a user
 * type; its name accessors turn null or empty strings into absent Optionals, and
 * getTransformedName passes a present name through UrlUtils.resolveUrl.
 */
package app.ticket.model;

import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Strings.emptyToNull;

import app.model3.ItemRef;
import app.upload2.UploadParams;
import app.user.model.User;
import app.util2.UrlUtils;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class TicketGroup extends UploadParams
{
    public static final class TicketGroupItem
    {
        public TicketGroupItem(final long code,
                               final String key, final String source,
                               final String auto, final String info,
                               final User.UserType role, final String icon)
        {
            // By position: code becomes id, key rawName, source code, auto name, info description
            // and role type.
            this.id = code;
            this.rawName = key;
            this.code = source;
            this.name = auto;
            this.description = info;
            this.type = role;
        }

        public Optional<String> getTransformedName()
        {
            // Optional.transform runs the resolver only for a present name, so a null or empty
            // name yields absent without calling UrlUtils.resolveUrl.
            return this.getNameOptional().transform(new Function<String, String>()
            {
                @Override
                public String apply(final String source)
                {
                    return UrlUtils.resolveUrl(source);
                }
            });
        }

        public Optional<String> getNameOptional()
        {
            return fromNullable(emptyToNull(name));
        }

        public String getCode()
        {
            return code;
        }

        public String getDescription()
        {
            return description;
        }

        public long getId()
        {
            return id;
        }

        public User.UserType getType()
        {
            return type;
        }

        public Optional<String> getRawName()
        {
            return fromNullable(emptyToNull(rawName));
        }

        private final long id;
        private final String rawName;
        private final String code;
        private final String name;
        private final String description;
        private final User.UserType type;
    }

    public TicketGroup(final ItemRef model)
    {
        this.owner = model;
    }

    public ItemRef getOwner()
    {
        return owner;
    }

    /**
     * Typed as List but backed by an ImmutableList, so mutating calls on the result throw
     * UnsupportedOperationException.
     */
    public List<TicketGroupItem> getGroupItems()
    {
        return groupItems;
    }

    public void setGroupItems(final ImmutableList<TicketGroupItem> dbMode)
    {
        // Replaces the whole list; a null argument makes getGroupItems return null.
        this.groupItems = dbMode;
    }

    private final ItemRef owner;
    private ImmutableList<TicketGroupItem> groupItems
            = ImmutableList.of();
}
