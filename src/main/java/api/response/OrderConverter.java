package api.response;

import app.settings3.Config;
import app.settings3.Settings2;
import wallet.form.RechargeForm;

public class OrderConverter {

    /**
     * Form setters don't match the keys: for example, order_no goes to title, fee to limit and
     * common_order_amount to fee. Missing numbers become -1 rather than 0, so a missing amount can
     * be told from a zero one.
     */
    public static RechargeForm toOrder(Config response) {
        RechargeForm form = new RechargeForm();
        BaseResponseMapper.fillBase(response, form);

        Config data = BaseResponseMapper.getData(response);
        form.setTitle(Settings2.getStringOrEmpty(data, "order_no"));
        form.setAmount(Settings2.getDoubleOrNegativeOne(data, "amount"));
        form.setLimit(Settings2.getDoubleOrNegativeOne(data, "fee"));
        form.setRemark(Settings2.getStringOrEmpty(data, "collection_flag"));
        form.setExtra(Settings2.getStringOrEmpty(data, "common_order_channel_code"));
        form.setRecipient(Settings2.getStringOrEmpty(data, "common_order_channel_name"));
        form.setCode(Settings2.getStringOrEmpty(data, "common_order_id"));
        form.setHint(Settings2.getStringOrEmpty(data, "common_order_create_time"));
        form.setFee(Settings2.getDoubleOrNegativeOne(data, "common_order_amount"));
        form.setAlias(Settings2.getStringOrEmpty(data, "common_order_status"));
        form.setSender(Settings2.getStringOrEmpty(data, "common_order_url"));
        return form;
    }
}
