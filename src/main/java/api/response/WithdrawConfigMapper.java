/*
 * Builds a CardForm from a withdrawal settings response. fillBase sets the result and message,
 * five limit and charge values from the data child are copied as strings into the card fields, and
 * parseBankList turns the bankList array into StringHolder options.
 */
package api.response;

import app.model.types.StringHolder;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import wallet.form.CardForm;
import wallet.form.FormBase;

public class WithdrawConfigMapper {

    /**
     * The return type is FormBase, but the instance is always a CardForm, so callers that need the
     * card fields must cast it.
     */
    public static FormBase mapWithdrawConfig(Config body) {
        CardForm out = new CardForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        ImmutableList<StringHolder> banks = parseBankList(data);
        out.setBankName(Settings.getStringOrEmpty(data, "maxWithDrawMoney"));
        out.setCardNumber(Settings.getStringOrEmpty(data, "minWithDrawMoney"));
        out.setExpiry(Settings.getStringOrEmpty(data, "withDrawMoneyOneDay"));
        out.setCvv(Settings.getStringOrEmpty(data, "withDrawCountOneDay"));
        out.setHolder(Settings.getStringOrEmpty(data, "withDrawServiceCharge"));
        out.setOptions(banks);
        return out;
    }

    /**
     * bankCode becomes the holder's value and bankName its title.
     */
    private static StringHolder parseBank(Config config) {
        String value = Settings.getStringOrEmpty(config, "bankCode");
        String title = Settings.getStringOrEmpty(config, "bankName");
        return new StringHolder(value, title);
    }

    private static ImmutableList<StringHolder> parseBankList(Config out) {
        ConfigArray collection = Settings.getConfigArray(out, "bankList");
        ImmutableList.Builder<StringHolder> bld = ImmutableList.builder();
        // Visits indices 0 through length minus one, in order; an empty bankList yields an empty
        // immutable list, and two entries give two options in the same order.
        for (int i = 0; i < collection.length(); ++i) {
            StringHolder option = parseBank(Settings.getConfig(collection, i));
            bld.add(option);
        }
        return bld.build();
    }
}
