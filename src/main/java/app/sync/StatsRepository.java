/*
 * Reads numeric and string settings from SettingsStore and builds payment-related requests. Every
 * getter passes the inherited getDuration value as the store key, and the numeric getters return
 * Optional values. Each builder packs its arguments into a payment parameter object, hands it with
 * the callback to a task, and returns that task's Cancelable. Four Alipay builders and four
 * General builders pair up by task class, with the Alipay side adding transactionId and
 * transferId.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.cash.service.mobile.HomeBannerTask;
import app.cash.service.mobile.MerchantRechargeTask;
import app.cash.service.mobile.MerchantShopTask;
import app.cash.service.mobile.RecommendHomeTask;
import app.cash.service.mobile.SearchHomeTask;
import app.cash.service.mobile.SortUserHomeTask;
import app.cash.service.mobile.SupportUserHomeTask;
import app.cash.service.mobile.SystemConfigListTask;
import app.payment.PaymentRecord;
import app.payment.PaymentRequest;
import app.payment.PaymentTicket;
import app.payment.channel.AlipayCountedPayment;
import app.payment.channel.AlipayKeyedPayment;
import app.payment.channel.AlipayRecordedPayment;
import app.payment.channel.AlipayTimedPayment;
import app.payment.channel.GeneralCountedPayment;
import app.payment.channel.GeneralKeyedPayment;
import app.payment.channel.GeneralRecordedPayment;
import app.payment.channel.GeneralTimedPayment;
import app.redpacket.state.RedPacketChannel;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * 支付请求构建与设置读取
 */
public final class StatsRepository extends LoggerSupport {

    public static StatsRepository getInstance() {
        return StatsRepositoryHolder.INSTANCE;
    }

    private StatsRepository() {
    }

    private SettingsStore getDataSource() {
        return SettingsStore.getInstance();
    }

    public Optional<Double> getPrimaryDouble() {
        // The primary and secondary doubles come from separate store reads, getDouble and
        // getDoubleAlt, under the same key.
        return getDataSource().getDouble(getDuration());
    }

    public Optional<Double> getSecondaryDouble() {
        return getDataSource().getDoubleAlt(getDuration());
    }

    public Optional<Integer> getIntegerValue() {
        return getDataSource().getInteger(getDuration());
    }

    /**
     * The string list comes back as an ImmutableList, not an Optional.
     */
    public ImmutableList<String> getStringList() {
        return getDataSource().getStringList(getDuration());
    }

    /**
     * Only this builder needs no payment data; the task gets just the callback.
     */
    public Cancelable buildSingleRequest(UploadCallback handler) {
        return new SystemConfigListTask(handler).buildRequest();
    }

    public Cancelable buildDoubleRequest(UploadCallback handler, long timestamp,
            final long id, final double price, final String currencyType,
            final String payment, final String transactionId, final String transferId) {
        // Timed payments go to SortUserHomeTask, the same task buildTwoLongRequest uses for the
        // General form.
        AlipayTimedPayment param = new AlipayTimedPayment(timestamp,
                id, price, currencyType, payment, transactionId, transferId);
        return new SortUserHomeTask(handler, param).buildRequest();
    }

    public Cancelable buildIntRequest(UploadCallback handler, long id,
            double amount, int inputType, String currencyType, String payment,
            String transactionId, String transferId) {
        // Counted payments go to SearchHomeTask, with inputType carried beside the amount;
        // buildIntStringRequest sends the General form to the same task.
        AlipayCountedPayment param = new AlipayCountedPayment(id,
                amount, inputType, currencyType, payment, transactionId, transferId);
        return new SearchHomeTask(handler, param).buildRequest();
    }

    public Cancelable buildIntRequestAlt(UploadCallback handler, long id,
            double price, int inputType, String currencyType, String payment,
            String transactionId, String transferId) {
        // Same argument shape as buildIntRequest, but a recorded payment is sent to
        // RecommendHomeTask instead.
        AlipayRecordedPayment param = new AlipayRecordedPayment(id,
                price, inputType, currencyType, payment, transactionId, transferId);
        return new RecommendHomeTask(handler, param).buildRequest();
    }

    public Cancelable buildKeyedRequest(UploadCallback handler, long id,
            double price, String currencyType, String payment,
            String transactionId, String transferId) {
        // Keyed payments take price and currency before id, so the arguments are reordered here;
        // keep that order when changing the call.
        AlipayKeyedPayment param = new AlipayKeyedPayment(price,
                currencyType, id, payment, transactionId, transferId);
        return new SupportUserHomeTask(handler, param).buildRequest();
    }

    public Cancelable buildLongDataRequest(UploadCallback handler,
            Long userId, RedPacketChannel channel) {
        // PaymentRecord and PaymentTicket take the same user id and channel but go to different
        // merchant tasks.
        PaymentRecord params = new PaymentRecord(userId, channel);
        return new MerchantRechargeTask(handler, params).buildRequest();
    }

    public Cancelable buildLongDataRequestAlt(UploadCallback handler,
            Long userId, RedPacketChannel channel) {
        PaymentTicket params = new PaymentTicket(userId, channel);
        return new MerchantShopTask(handler, params).buildRequest();
    }

    public Cancelable buildStringLongRequest(UploadCallback handler,
            Long timestamp, String id, long price, RedPacketChannel channel) {
        // Arguments are reordered: the constructor takes id, price, then timestamp, while the
        // method receives timestamp first.
        PaymentRequest param = new PaymentRequest(id, price,
                timestamp, channel);
        return new HomeBannerTask(handler, param).buildRequest();
    }

    public Cancelable buildTwoLongRequest(UploadCallback handler, long timestamp,
            final long id, final double price, final String currencyType,
            final String payment) {
        // The General forms drop transactionId and transferId but otherwise mirror their Alipay
        // counterparts.
        GeneralTimedPayment param = new GeneralTimedPayment(timestamp,
                id, price, currencyType, payment);
        return new SortUserHomeTask(handler, param).buildRequest();
    }

    public Cancelable buildIntStringRequest(UploadCallback handler, long id,
            double amount, int inputType, String currencyType, String payment) {
        GeneralCountedPayment param = new GeneralCountedPayment(id,
                amount, inputType, currencyType, payment);
        return new SearchHomeTask(handler, param).buildRequest();
    }

    public Cancelable buildIntStringRequestAlt(UploadCallback handler, long id,
            double price, int inputType, String currencyType, String payment) {
        GeneralRecordedPayment param = new GeneralRecordedPayment(id,
                price, inputType, currencyType, payment);
        return new RecommendHomeTask(handler, param).buildRequest();
    }

    public Cancelable buildDoubleStringRequest(UploadCallback handler, long id,
            double price, String currencyType, String payment) {
        // As in buildKeyedRequest, price and currency precede id in the constructor.
        GeneralKeyedPayment param = new GeneralKeyedPayment(price,
                currencyType, id, payment);
        return new SupportUserHomeTask(handler, param).buildRequest();
    }

    private static class StatsRepositoryHolder {
        /**
         * Created lazily on the first getInstance call through the holder class idiom.
         */
        private static final StatsRepository INSTANCE = new StatsRepository();
    }
}
