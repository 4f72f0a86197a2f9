/*
 * Converts profile models into contact chat models. toModelByType reads the user type and casts
 * the profile to the matching subtype before calling that subtype's converter: BOT to ItemList,
 * GENERAL to OrderState, OFFICIAL to OfficialItem. Any other type throws UnknownTypeException.
 * toModelList applies this to a whole list and drops items that throw. Each converter packs
 * display name, handle and alias into a CredentialsImpl.
 */
package app.cache.model;

import app.contact.model.BotChat;
import app.contact.model.GeneralChat;
import app.contact.model.NamedChat;
import app.contact.model.OfficialChat;
import app.error.UnknownTypeException;
import app.geo.CountdownInfo;
import app.order.model.ItemList;
import app.order.model.OfficialItem;
import app.order.model.OrderState;
import app.privacy.OnlineStatus;
import app.privacy.ProfileInfo;
import app.user.model.CredentialsImpl;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief: Converter that turns profiles into a contact item model
 */
public final class ModelConverter
{
    public static BotChat toMemberModel(final ItemList input)
    {
        // Display name, handle and alias go into CredentialsImpl in that order. The about text and
        // user name are passed alongside it.
        final CredentialsImpl credentials = new CredentialsImpl(input.getDisplayName(), input.getHandle(), input.getAliasValue());
        return new BotChat(input.getEntityId(), credentials, input.getAbout(), input.getUserName());
    }

    public static GeneralChat toGroupModel(final OrderState input)
    {
        final long id = input.getEntityId();
        final String title = input.getDisplayName();
        final String senderId = input.getHandle();
        final String senderName = input.getAliasValue();
        final String signature = input.getAbout();
        final long version = input.getCreatedAt();
        final OnlineStatus status = input.getOwner();
        final CountdownInfo time = input.getAddress();

        final CredentialsImpl credentials = new CredentialsImpl(title, senderId, senderName);
        // The optional label becomes the chat name, and an absent label gives an empty string.
        final Optional<String> name = input.getLabel2();

        return new GeneralChat(id, name.or(""), credentials, signature, version, status, time, input.isActive());
    }

    public static NamedChat toModelByType(final ProfileInfo input) throws UnknownTypeException
    {
        NamedChat result = null;

        // We run various conversion methods depending on the user type;
        switch (input.getType()) {
            case BOT:
                // Each cast relies on the profile's class matching its reported type. A mismatch
                // throws ClassCastException rather than UnknownTypeException.
                result = toMemberModel((ItemList)input);
                break;

            case GENERAL:
                result = toGroupModel((OrderState)input);
                break;

            case OFFICIAL:
                result = toOfficialModel((OfficialItem)input);
                break;

            default:
                throw new UnknownTypeException();
        }

        return result;
    }

    public static OfficialChat toOfficialModel(final OfficialItem input)
    {
        final long id = input.getEntityId();
        final String title = input.getDisplayName();
        final String senderId = input.getHandle();
        final String senderName = input.getAliasValue();
        final String signature = input.getAbout();
        final long version = input.getCreatedAt();
        final OnlineStatus status = input.getOwner();

        final CredentialsImpl credentials = new CredentialsImpl(title, senderId, senderName);

        // Unlike toGroupModel, no address countdown is passed, and the name is taken from
        // getLabel4 directly with no empty default.
        return new OfficialChat(id, input.getLabel4(), credentials, signature, version, status, input.isActive());
    }

    public static List<NamedChat> toModelList(final List<? extends ProfileInfo> input)
    {
        final List<NamedChat> result = new ArrayList<>();

        // Looping over all input items;
        for (final ProfileInfo model : input)
        {
            // Only UnknownTypeException is caught, so such an item is skipped and the loop
            // continues. For example, types [BOT, unknown, OFFICIAL] yield two chats in input
            // order.
            try {
                // By default, we will exclude all items with undefined or unknown type;
                final NamedChat item = toModelByType(model);
                result.add(item);
            }
            catch (final UnknownTypeException ignored) {}
        }

        return result;
    }
}
