/*
 * Turns a reply whose data is an array of bound cards into an OptionListForm. toBankCardInfo sets
 * the base fields with fillBase, then parseBankCardList walks the array by index and parseBankCard
 * reads each element into one Option. The resulting immutable list keeps the array's order.
 */
package api.response;

import app.model.types.CardType;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import wallet.form.OptionListForm;

public final class BankCardInfoConverter {

    public static OptionListForm toBankCardInfo(Config response) {
        OptionListForm form = new OptionListForm();
        BaseResponseMapper.fillBase(response, form);

        // Here the data section is read as an array, not as an object.
        ConfigArray array = BaseResponseMapper.getDataArray(response);
        form.setOptions(parseBankCardList(array));
        return form;
    }

    private static OptionListForm.Option parseBankCard(Config value) {
        String bankNumber = Settings.getStringOrEmpty(value, "bank_number");
        String bankName = Settings.getStringOrEmpty(value, "bank_name");
        String cardUserName = Settings.getStringOrEmpty(value, "card_user_name");
        String certNumber = Settings.getStringOrEmpty(value, "cert_number");
        String bindTime = Settings.getStringOrEmpty(value, "bind_time");
        boolean isAuthorized = Settings.getBoolean(value, "is_authorized");
        boolean isDefault = Settings.getBoolean(value, "is_default");

        // A missing card_type becomes the value of CardType.UNKNOWN, so CardType.from always
        // receives an int.
        int cardTypeId =  Settings.getIntOrDefault(value, "card_type", CardType.UNKNOWN.getValue());
        CardType cardType = CardType.from(cardTypeId);

        String telephone = Settings.getStringOrEmpty(value, "telephone");
        // The argument order must match the Option constructor: holder name and cert number sit
        // between bank name and bind time.
        return new OptionListForm.Option(bankNumber, bankName, cardUserName, certNumber, bindTime, isAuthorized, isDefault, cardType, telephone);
    }

    private static ImmutableList<OptionListForm.Option> parseBankCardList(ConfigArray array) {
        ImmutableList.Builder<OptionListForm.Option> builder = new ImmutableList.Builder<>();
        // An empty array gives an empty ImmutableList, not null.
        int length = array.length();
        for (int i = 0; i < length; i++) {
            builder.add(parseBankCard(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

}
