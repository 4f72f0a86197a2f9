/*
 * Turns a JSON payload into refund-family message content. parse reads the numeric type field,
 * maps it through TransferType and hands the same parsed config to one of two builders, which read
 * named string fields and build a PayMessage or RefundMessage carrying the caller's content type.
 * An unrecognised type, or a ConfigException while parsing, ends in a PayMessage with empty fields
 * and TransferType.UNKNOWN, so these paths never return null.
 */
package app.message.model.refund;

import app.message.model.MessageContent.ContentType;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

public class MessageParser {
    private RefundBase buildPayMessage(ContentType type,
                                       TransferType drawMessageType, Config config) {
        String amount = Settings.getStringOrEmpty(config, "amount");
        String orderNo = Settings.getStringOrEmpty(config, "orderNo");
        String payPlatform = Settings.getStringOrEmpty(config, "payPlatform");
        String currency = Settings.getStringOrEmpty(config, "currency");
        String status = Settings.getStringOrEmpty(config, "status");
        return new PayMessage(type, amount, orderNo,
                currency, payPlatform, status, drawMessageType);
    }

    private RefundBase buildRefundMessage(ContentType type, Config config) {
        String amount = Settings.getStringOrEmpty(config, "amount");
        String orderNo = Settings.getStringOrEmpty(config, "orderNo");
        String currency = Settings.getStringOrEmpty(config, "currency");
        String arriveTime = Settings.getStringOrEmpty(config, "arriveTime");
        String remark = Settings.getStringOrEmpty(config, "remark");
        String refundReason = Settings.getStringOrEmpty(config, "refundReason");
        String refundMode = Settings.getStringOrEmpty(config, "refundMode");
        // The transfer type is fixed to REFUND here rather than taken from the config.
        return new RefundMessage(type, amount, orderNo,
                currency, arriveTime, remark, refundReason, TransferType.REFUND, refundMode);
    }

    public RefundBase parse(ContentType type, String json) {
        try {
            Config config = ConfigRegistry.parse(json);
            // A missing type defaults to 0, which matches no constant, so TransferType.from yields
            // UNKNOWN; for example {"type":3} selects REFUND and buildRefundMessage.
            int transferCode = Settings.getIntOrDefault(config, "type", 0);
            TransferType eType = TransferType.from(transferCode);
            // UNKNOWN has no case, so it leaves the switch and reaches the fallback below.
            switch (eType) {
                case DRAW:
                    return buildPayMessage(type, TransferType.DRAW, config);
                case RECHARGE:
                    return buildPayMessage(type, TransferType.RECHARGE, config);
                case REFUND:
                    return buildRefundMessage(type, config);
            }
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        return new PayMessage(type, "",
                "", "",
                "", "", TransferType.UNKNOWN);
    }
}
