/*
 * Builds an AmountForm from a balance reply: fillBase sets the base fields, then amount and
 * frozen_amount come from the data object, each read with getDoubleOrZero.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.AmountForm;

public final class BalanceConverter {

    public static AmountForm toBalance(Config response) {
        AmountForm form = new AmountForm();
        BaseResponseMapper.fillBase(response, form);

        Config data = BaseResponseMapper.getData(response);
        form.setAmount(Settings.getDoubleOrZero(data, "amount"));
        // The frozen_amount value is stored in the tax field.
        form.setTax(Settings.getDoubleOrZero(data, "frozen_amount"));
        return form;
    }
}
