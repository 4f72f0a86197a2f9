/*
 * Builds order submission parameters by copying the OrderSubmitRequest's uid, submit time, order
 * id, total, freight and sign as strings, keeping the request's own key spellings such as orderId
 * and totalMoney.
 */
package app.request;

import app.report.model.OrderSubmitRequest;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class OrderSubmitParams {

    public static Config build(OrderSubmitRequest data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("uid", data.getUid());
        out.putString("submitOrderTime", data.getSubmitOrderTime());
        out.putString("op_token", data.getOpToken());
        out.putString("orderId", data.getOrderId());
        out.putString("totalMoney", data.getTotalMoney());
        out.putString("freight", data.getFreight());
        out.putString("sign", data.getSign());
        // fee is optional; its orNull() result goes through putNullableString, so an absent fee is
        // sent as null.
        out.putNullableString("fee", data.getFee().orNull());
        return out.build();
    }
}
