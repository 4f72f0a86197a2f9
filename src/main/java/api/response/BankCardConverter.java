/*
 * Turns a bank-card lookup reply into a CategoryForm: fillBase sets the base fields, then the card
 * type and bank name come from the data object.
 */
package api.response;

import app.model.types.CardType;
import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.CategoryForm;

public final class BankCardConverter {

    public static CategoryForm toBankCard(Config response) {
        CategoryForm form = new CategoryForm();
        BaseResponseMapper.fillBase(response, form);
        Config data = BaseResponseMapper.getData(response);
        // A missing card_type falls back to the value of CardType.UNKNOWN before CardType.from
        // maps it.
        form.setCategory(CardType.from(Settings.getIntOrDefault(data, "card_type", CardType.UNKNOWN.getValue())));
        form.setReference(Settings.getStringOrEmpty(data, "bank_name"));
        return form;
    }
}
