/*
 * Turns one button's Config into a ChatItem. The int under "tp" is mapped to an ItemType, and that
 * type picks which message class to build and which other keys to read. Each private helper reads
 * one key through Settings, so string fields fall back to empty strings when absent. A type
 * outside the four handled cases yields UnrecognizedMessage.getInstance() instead of an error.
 */
package app.keyboard.json;

import app.chat.model.message.GeneralMessage;
import app.chat.model.message.PromptMessage;
import app.chat.model.message.RequestCardMessage;
import app.chat.model.message.RequestLocationMessage;
import app.chat.model.message.UnrecognizedMessage;
import app.chat.model4.ChatItem;
import app.chat.model4.ChatItem.ItemType;
import app.chat.model4.ChatItem.RequirementLevel;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/* package-local */ final class ButtonParser extends ConfigLoader {
    /* De-serialize */

    public static ChatItem parseButton(Config config) {
        ChatItem result;

        // REQUEST_USER_CARD and REQUEST_USER_LOCATION carry only a label; PROMPT adds text, hint
        // and style, and GENERAL adds text, the "rp" flag and style.
        switch (parseType(config)) {
            case REQUEST_USER_CARD:
                result = new RequestCardMessage(parseLabel(config));
                break;

            case REQUEST_USER_LOCATION:
                result = new RequestLocationMessage(parseLabel(config));
                break;

            case PROMPT:
                result = new PromptMessage(parseLabel(config), parseText(config),
                        parseHint(config), parseStyle(config));
                break;

            case GENERAL:
                result = new GeneralMessage(parseLabel(config), parseText(config),
                        parseRemember(config), parseStyle(config));
                break;

            default:
                result = UnrecognizedMessage.getInstance();
                break;
        }

        return result;
    }

    /* Helpers */

    private static ItemType parseType(Config config) {
        return ItemType.from(Settings.getIntSwapped("tp", config));
    }

    private static String parseText(Config config) {
        return Settings.getStringOrEmpty(config, "cnt");
    }

    private static String parseHint(Config config) {
        return Settings.getStringOrEmpty(config, "hint");
    }

    private static boolean parseRemember(Config config) {
        return Settings.getBoolean(config, "rp");
    }

    /**
     * When "apdat" is missing, the default passed in is DEFAULT's own int value, so the level
     * comes from RequirementLevel.from(DEFAULT.getValue()).
     */
    private static RequirementLevel parseStyle(Config config) {
        return RequirementLevel.from(Settings.getIntOrDefault(config, "apdat",
                RequirementLevel.DEFAULT.getValue()));
    }

    private static String parseLabel(Config config) {
        return Settings.getStringOrEmpty(config, "t");
    }
}
