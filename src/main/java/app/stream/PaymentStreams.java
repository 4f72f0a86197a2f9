package app.stream;

import api.request.AccountInfoRequest;
import api.request.AlipayUserAuthRequest;
import api.request.BankCardInfoRequest;
import api.request.BindBankCardConfirmRequest;
import api.request.BindBankCardRequest;
import api.request.PayChannelBindBankCardRequest;
import api.request.CheckSmsCodeRequest;
import api.request.Collect1of1Request;
import api.request.Collect1of2Request;
import api.request.Collect2of2Request;
import api.request.CommonOrderInfoRequest;
import api.request.CouponAppPayRequest;
import api.request.GetTokenInfoRequest;
import api.request.ListBankCardRequest;
import api.request.ListPayChannelRequest;
import api.request.ModifyPasswordRequest;
import api.request.OrderDetailQueryRequest;
import api.request.OrderListQueryRequest;
import api.request.PreCouponAppPayRequest;
import api.request.QueryWithDrawRuleRequest;
import api.request.RechargeConfirmRequest;
import api.request.RechargeRequest;
import api.request.RechargeTfbRequest;
import api.request.RegisterRequest;
import api.request.ResetTradePasswordRequest;
import api.request.SaveOrderRequest;
import api.request.SendSmsCodeRequest;
import api.request.SetDefaultCardRequest;
import api.request.SetTradePasswordRequest;
import api.request.TransferRequest;
import api.request.UnbindBankCardRequest;
import api.request.UseAccountBalanceRequest;
import api.request.ValidateLoginTokenRequest;
import api.request.ValidateOpTokenRequest;
import api.request.ValidateTradePasswordRequest;
import api.request.WithdrawRequest;
import app.model.types.PaymentCallback;
import app.report.model.Alias;
import app.report.model.Badge;
import app.report.model.Binding;
import app.report.model.Blank;
import app.report.model.Caption;
import app.report.model.DeviceInfoRequest;
import app.report.model.Duo;
import app.report.model.Gauge;
import app.report.model.Hint;
import app.report.model.Limit;
import app.report.model.Link;
import app.report.model.Measure;
import app.report.model.Measured;
import app.report.model.Metric;
import app.report.model.Note;
import app.report.model.Offset;
import app.report.model.Option;
import app.report.model.OrderSubmitRequest;
import app.report.model.Pairing;
import app.report.model.Purchase;
import app.report.model.Quote;
import app.report.model.Ratio;
import app.report.model.Record;
import app.report.model.Rename;
import app.report.model.Report;
import app.report.model.Sample;
import app.report.model.Scale;
import app.report.model.Shift;
import app.report.model.Spacer;
import app.report.model.Span;
import app.report.model.Stub;
import app.report.model.Tag;
import app.report.model.Tip2;
import app.report.model.Token;
import app.report.model.Triple;
import app.util.collect.Cancelable;

import com.google.common.base.Optional;

/**
 * Sends the wallet's calls: each request model goes to the endpoint request (api.request) that
 * takes it, and the listeners get that request's result or failure code.
 */
public final class PaymentStreams {

    private PaymentStreams() {
    }

    public static Cancelable sendBlank(Iterable<PaymentCallback> listeners, Blank request) {
        return new AccountInfoRequest(listeners, request).execute();
    }

    public static Cancelable sendLink(Iterable<PaymentCallback> listeners, Link request) {
        return new AlipayUserAuthRequest(listeners, request).execute();
    }

    public static Cancelable sendOffset(Iterable<PaymentCallback> listeners, Offset request) {
        return new CouponAppPayRequest(listeners, request).execute();
    }

    public static Cancelable sendTip(Iterable<PaymentCallback> listeners, Tip2 request) {
        return new BankCardInfoRequest(listeners, request).execute();
    }

    public static Cancelable sendSpacer(Iterable<PaymentCallback> listeners, Spacer request) {
        return new ListBankCardRequest(listeners, request).execute();
    }

    public static Cancelable sendLimit(Iterable<PaymentCallback> listeners, Limit request) {
        return new SendSmsCodeRequest(listeners, request).execute();
    }

    public static Cancelable sendAlias(Iterable<PaymentCallback> listeners, Alias request) {
        return new CommonOrderInfoRequest(listeners, request).execute();
    }

    public static Cancelable sendRecord(Iterable<PaymentCallback> listeners, Record request) {
        return new ValidateLoginTokenRequest(listeners, request).execute();
    }

    public static Cancelable sendHint(Iterable<PaymentCallback> listeners, Hint request) {
        return new ValidateOpTokenRequest(listeners, request).execute();
    }

    public static Cancelable sendScale(Iterable<PaymentCallback> listeners, Scale request) {
        return new ListPayChannelRequest(listeners, request).execute();
    }

    public static Cancelable sendCaption(Iterable<PaymentCallback> listeners, Caption request) {
        return new OrderDetailQueryRequest(listeners, request).execute();
    }

    public static Cancelable sendStub(Iterable<PaymentCallback> listeners, Stub request) {
        return new OrderListQueryRequest(listeners, request).execute();
    }

    public static Cancelable sendRatio(Iterable<PaymentCallback> listeners, Ratio request) {
        return new UseAccountBalanceRequest(listeners, request).execute();
    }

    public static Cancelable sendQuote(Iterable<PaymentCallback> listeners, Quote request) {
        return new Collect2of2Request(listeners, request).execute();
    }

    public static Cancelable sendShift(Iterable<PaymentCallback> listeners, Shift request) {
        return new Collect1of1Request(listeners, request).execute();
    }

    public static Cancelable sendMeasured(Iterable<PaymentCallback> listeners, Measured request) {
        return new Collect1of2Request(listeners, request).execute();
    }

    public static Cancelable sendTriple(Iterable<PaymentCallback> listeners, Triple request) {
        return new GetTokenInfoRequest(listeners, request).execute();
    }

    public static Cancelable sendDeviceInfo(Iterable<PaymentCallback> listeners, DeviceInfoRequest request) {
        return new RegisterRequest(listeners, request).execute();
    }

    public static Cancelable sendReport(Iterable<PaymentCallback> listeners, Report request) {
        return new PreCouponAppPayRequest(listeners, request).execute();
    }

    public static Cancelable sendPairing(Iterable<PaymentCallback> listeners, Pairing request) {
        return new BindBankCardConfirmRequest(listeners, request).execute();
    }

    public static Cancelable sendToken(Iterable<PaymentCallback> listeners, Token request) {
        return new ResetTradePasswordRequest(listeners, request).execute();
    }

    public static Cancelable sendDuo(Iterable<PaymentCallback> listeners, Duo request) {
        return new PayChannelBindBankCardRequest(listeners, request).execute();
    }

    public static Cancelable sendOrderSubmit(Iterable<PaymentCallback> listeners, OrderSubmitRequest request) {
        return new SaveOrderRequest(listeners, request).execute();
    }

    public static Cancelable sendTag(Iterable<PaymentCallback> listeners, Tag request) {
        return new SetDefaultCardRequest(listeners, request).execute();
    }

    public static Cancelable sendBadge(Iterable<PaymentCallback> listeners, Badge request) {
        return new ValidateTradePasswordRequest(listeners, request).execute();
    }

    public static Cancelable sendNote(Iterable<PaymentCallback> listeners, Note request) {
        return new SetTradePasswordRequest(listeners, request).execute();
    }

    public static Cancelable sendRename(Iterable<PaymentCallback> listeners, Rename request) {
        return new UnbindBankCardRequest(listeners, request).execute();
    }

    public static Cancelable sendPurchase(Iterable<PaymentCallback> listeners, Purchase request) {
        return new BindBankCardRequest(listeners, request).execute();
    }

    public static Cancelable sendMeasure(Iterable<PaymentCallback> listeners, Measure request) {
        return new RechargeTfbRequest(listeners, request).execute();
    }

    public static Cancelable sendGauge(Iterable<PaymentCallback> listeners, Gauge request) {
        return new WithdrawRequest(listeners, request).execute();
    }

    public static Cancelable sendMetric(Iterable<PaymentCallback> listeners, Metric request) {
        return new RechargeRequest(listeners, request).execute();
    }

    public static Cancelable sendBinding(Iterable<PaymentCallback> listeners, Binding request) {
        return new CheckSmsCodeRequest(listeners, request).execute();
    }

    public static Cancelable sendFriendRequest(Iterable<PaymentCallback> listeners, Span request) {
        return new ModifyPasswordRequest(listeners, request).execute();
    }

    public static Cancelable sendSample(Iterable<PaymentCallback> listeners, Sample request) {
        return new TransferRequest(listeners, request).execute();
    }

    public static Cancelable sendOption(Iterable<PaymentCallback> listeners, Option request) {
        return new RechargeConfirmRequest(listeners, request).execute();
    }

    public static Cancelable checkSession(Iterable<PaymentCallback> listeners, Optional<String> opToken) {
        return new QueryWithDrawRuleRequest(listeners, opToken).execute();
    }
}
