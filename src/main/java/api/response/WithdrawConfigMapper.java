package api.response;

import app.model.types.StringHolder;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings2;
import com.google.common.collect.ImmutableList;
import wallet.form.CardForm;
import wallet.form.FormBase;

public class WithdrawConfigMapper {

    /**
     * Withdrawal limits and fees stay as raw strings in card fields: max to bankName, min to
     * cardNumber, daily amount to expiry, daily count to cvv, service charge to holder.
     */
    public static FormBase mapWithdrawConfig(Config body) {
        CardForm out = new CardForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        ImmutableList<StringHolder> banks = parseBankList(data);
        out.setBankName(Settings2.getStringOrEmpty(data, "maxWithDrawMoney"));
        out.setCardNumber(Settings2.getStringOrEmpty(data, "minWithDrawMoney"));
        out.setExpiry(Settings2.getStringOrEmpty(data, "withDrawMoneyOneDay"));
        out.setCvv(Settings2.getStringOrEmpty(data, "withDrawCountOneDay"));
        out.setHolder(Settings2.getStringOrEmpty(data, "withDrawServiceCharge"));
        out.setOptions(banks);
        return out;
    }

    /**
     * bankCode becomes the value and bankName the title.
     */
    private static StringHolder parseBank(Config config) {
        String value = Settings2.getStringOrEmpty(config, "bankCode");
        String title = Settings2.getStringOrEmpty(config, "bankName");
        return new StringHolder(value, title);
    }

    /**
     * Keeps the order of bankList; with no entries the result is an empty list.
     */
    private static ImmutableList<StringHolder> parseBankList(Config out) {
        ConfigArray collection = Settings2.getConfigArray(out, "bankList");
        ImmutableList.Builder<StringHolder> bld = ImmutableList.builder();
        for (int i = 0; i < collection.length(); ++i) {
            StringHolder option = parseBank(Settings2.getConfig(collection, i));
            bld.add(option);
        }
        return bld.build();
    }
}
