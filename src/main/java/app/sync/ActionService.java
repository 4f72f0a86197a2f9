package app.sync;

import app.chat.group.PrivateChatManager;
import app.config.EnvironmentConfig;
import app.config4.SessionHolder;
import app.geo.CountdownInfo;
import app.model.types.BankCardBindInfo;
import app.model.types.BankCardOperation;
import app.model.types.CardType;
import app.model.types.PaymentCallback;
import app.model.types.TransactionType;
import app.order.price.Charge;
import app.order.price.OrderPrice;
import app.order.price.Rate;
import app.order.price.Timestamp;
import app.cash.service.transfer.CentralTransferTask;
import app.cash.service.transfer.RechargeTask;
import app.cash.service.transfer.TransferTask;
import app.cash.service.transfer.WithdrawTask;
import app.executor.NullExecutor;
import app.redpacket.state.RedPacketScope;
import app.report.model.Alias;
import app.report.model.Badge;
import app.report.model.Blank;
import app.report.model.Binding;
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
import app.report.model.Span;
import app.report.model.Spacer;
import app.report.model.Stub;
import app.report.model.Tag;
import app.report.model.Tip2;
import app.report.model.Token;
import app.report.model.Triple;
import app.report.model.Note;
import app.state.SessionState;
import app.stream.PaymentStreams;
import app.trace.SpanFactory;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import wallet.form.FormBase;
import wallet.form.FieldForm;
import wallet.form.NicknameForm;
import wallet.form.RemarkForm;
import wallet.form.ToggleForm;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

/**
 * Entry point for account, chat and payment requests. Most request methods need an access token.
 * Without one, nothing is sent: the handler gets onProgress(5) and a NoOpCancelable is returned.
 * requestContactSync checks the session token instead and reports 4. requestUserProfile,
 * requestSyncState and sendAck send without checking any token.
 */
public final class ActionService {

    private ActionService() {}

    /**
     * The holder class creates the instance lazily on first getInstance() call, and the JVM's
     * class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ActionService INSTANCE = new ActionService();
    }

    public static ActionService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SettingsStore getStore() {
        return SettingsStore.getInstance();
    }

    private CountdownInfo getSettings() {
        return app.state.SettingsStore.getInstance().getCurrentCountdown();
    }

    public Cancelable requestAccountToken(PaymentCallback handler) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Blank request = new Blank(optional.get());
            return PaymentStreams.sendBlank(ImmutableList.of(handler), request);
        }
        // 5 is the progress code every access-token-gated method reports when no token is stored.
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public boolean isSyncPending() {
        // This and the other getServerTime()-keyed lookups depend on the current time, so the same
        // call can return different results later.
        return getStore().hasKey(getServerTime());
    }

    private long getServerTime() {
        return SyncHelper.getInstance().getCurrentId();
    }

    public boolean hasPendingNotice() {
        return getStore().hasEntry2(getServerTime());
    }

    public String getDisplayName() {
        // A nickname is used only when it is non-null and non-empty. Otherwise the account name is
        // returned, and that may itself be null.
        if (!Strings.isNullOrEmpty(getStore().getNickname())) {
            return getStore().getNickname();
        }
        return getStore().getAccountName();
    }

    public Optional<Boolean> getPlatformStatus() {
        return getStore().findPlatformStatus();
    }

    public boolean isVerified() {
        return getStore().hasFlagSet();
    }

    public boolean isExpired() {
        return getStore().hasValue(getServerTime());
    }

    public Cancelable requestVerifyCode(PaymentCallback handler, String id) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Link request = new Link(getUserId(), optional.get(), id);
            return PaymentStreams.sendLink(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    private String getUserId() {
        // When no string is stored for the current server time, the app prefix from
        // EnvironmentConfig is used as the user id.
        return getStore().getString(getServerTime())
                .or(EnvironmentConfig.getInstance().getAppPrefix());
    }

    public Cancelable requestBalanceUpdate(PaymentCallback handler, double value) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Offset request = new Offset(getUserId(), optional.get(), value);
            return PaymentStreams.sendOffset(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestNicknameChange(PaymentCallback handler, String nickname) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Tip2 request = new Tip2(nickname, optional.get());
            return PaymentStreams.sendTip(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable checkSession(PaymentCallback handler) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            // Unlike the other methods, this passes the Optional itself rather than the unwrapped
            // token.
            return PaymentStreams.checkSession(ImmutableList.of(handler), optional);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestSessionRefresh(PaymentCallback handler) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Spacer request = new Spacer(optional.get());
            return PaymentStreams.sendSpacer(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestVerificationAction(PaymentCallback handler, long id, BankCardOperation action) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            // A reason is only sent for RESET_PASSWORD. Every other operation sends null.
            final Integer reason = BankCardOperation.RESET_PASSWORD == action ?
                    getSettings().getId() : null;
            Limit request = new Limit(optional.get(), id, action, reason);
            return PaymentStreams.sendLimit(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestAddressUpdate(PaymentCallback handler, String address, String code) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Alias request = new Alias(address, optional.get(), code);
            return PaymentStreams.sendAlias(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestContactSync(PaymentCallback handler) {
        Optional<String> optional = findSessionToken();
        if (optional.isPresent()) {
            // Server time and device id are read at call time and sent with the request.
            Record request = new Record(getUserId(), getServerTime(),
                    optional.get(), getDeviceId());
            return PaymentStreams.sendRecord(ImmutableList.of(
                    new PaymentCallback() {
                        @Override public void onResult(FormBase result) {
                            // The result is cast to ToggleForm only on the default result. Other
                            // results leave the stored text and flag untouched.
                            if (result.isDefault()) {
                                ToggleForm form = (ToggleForm) result;
                                getStore().setStoredText(form.getText());
                                getStore().setStoredFlag(form.isChecked());
                            }
                        }
                    }, handler), request);
        }
        // 4 marks a missing session token. This is distinct from the 5 used for a missing access
        // token.
        handler.onProgress(4);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestStopSync(PaymentCallback handler) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Hint request = new Hint(optional.get(), getDeviceId());
            return PaymentStreams.sendHint(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestScheduledSend(PaymentCallback handler, float value, TransactionType type) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Scale request = new Scale(optional.get(), value, type);
            return PaymentStreams.sendScale(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestFriendRemark(PaymentCallback handler, String remark) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Caption request = new Caption(optional.get(), remark);
            return PaymentStreams.sendCaption(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestSnapshot(PaymentCallback handler) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Stub request = new Stub(optional.get());
            return PaymentStreams.sendStub(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestMediaUpload(PaymentCallback handler, String name, double level, String path) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Ratio request = new Ratio(optional.get(), name, level, path);
            return PaymentStreams.sendRatio(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestReportMessage(PaymentCallback handler, String reason, String remark, String extra) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Quote request = new Quote(reason, remark, optional.get(), extra);
            return PaymentStreams.sendQuote(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestFileDownload(PaymentCallback handler, BankCardBindInfo message, double length, String name, String path) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Shift request = new Shift(message.getBindId(), length,
                    optional.get(), name, path);
            return PaymentStreams.sendShift(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestFileUpload(PaymentCallback handler, BankCardBindInfo message, double length, String name, String path) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Measured request = new Measured(message.getBindId(), length,
                    optional.get(), name, path);
            return PaymentStreams.sendMeasured(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestUserProfile(PaymentCallback handler) {
        // No token is required here. User id, server time and device id are always sent.
        return PaymentStreams.sendTriple(ImmutableList.of(
                new PaymentCallback() {
                    @Override public void onResult(FormBase result) {
                        if (result.isDefault()) {
                            // The result is cast to FieldForm only on the default result. The
                            // title, hint and required flag then overwrite the name, stored text
                            // and stored flag.
                            FieldForm form = (FieldForm) result;
                            getStore().setName(form.getTitle());
                            getStore().setStoredText(form.getHint());
                            getStore().setStoredFlag(form.isRequired());
                        }
                    }
                }, handler), new Triple(
                getUserId(), getServerTime(), getDeviceId()));
    }

    public String getRefreshToken() {
        return getStore().getName();
    }

    public Cancelable requestSyncState(PaymentCallback handler, String id, String value, String client) {
        // Sent without a token check. The sequence is read from SessionState at call time.
        DeviceInfoRequest request = new DeviceInfoRequest(getUserId(),
                getServerTime(), getSettings().getDuration(), id,
                SessionState.getInstance().getSequence(),
                getDeviceId(), value, client);
        return PaymentStreams.sendDeviceInfo(ImmutableList.of(
                new PaymentCallback() {
                    @Override public void onResult(FormBase result) {
                        if (result.isDefault()) {
                            // A default result clears the store through clearStored. This includes
                            // whatever token lookups read, so later gated calls may report 5.
                            resetSession();
                        }
                    }
                }, handler), request);
    }

    private void resetSession() {
        getStore().clearStored();
    }

    public Cancelable requestVoiceCall(PaymentCallback handler, double amount, int unit, String token, RedPacketScope scope, long recipient, long deadline) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            // Both the user id and the server time are read when the request is built, not when it
            // is sent.
            Report request = new Report(getUserId(), optional.get(), amount,
                    unit, token, scope, recipient, getServerTime(), deadline);
            return PaymentStreams.sendReport(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    private String getDeviceId() {
        return SessionHolder.getInstance().getValue();
    }

    public Cancelable requestPairing(PaymentCallback handler, String from, String to, String group) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            // The constructor takes group before to, which is the reverse of this method's
            // parameter order.
            Pairing request = new Pairing(optional.get(), from, group, to);
            return PaymentStreams.sendPairing(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestBlockUser(PaymentCallback handler, String token) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Token request = new Token(
                    optional.get(), token);
            return PaymentStreams.sendToken(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestGroupMute(PaymentCallback handler, String first, String second) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Duo request = new Duo(optional.get(), first, second);
            return PaymentStreams.sendDuo(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestCreateGroup(PaymentCallback handler, String host, String user, String groupId, String groupName, String token, String extra, String note) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            OrderSubmitRequest request = new OrderSubmitRequest(
                    optional.get(), host, user, groupId, groupName, token, extra, note);
            return PaymentStreams.sendOrderSubmit(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestJoinGroup(PaymentCallback handler, String id) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Tag request = new Tag(optional.get(), id);
            return PaymentStreams.sendTag(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestRemoveMember(PaymentCallback handler, String id) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Badge request = new Badge(optional.get(), id);
            // Here the caller's handler is listed before the store-updating callback, the opposite
            // of most other methods.
            return PaymentStreams.sendBadge(ImmutableList.of(handler,
                    new PaymentCallback() {
                @Override public void onResult(FormBase result) {
                    // Result kind -2 clears the stored flag. Other results leave it as it is.
                    if (-2 == result.getKind()) {
                        getStore().setStoredFlag(false);
                    }
                }
            }), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestMarkRead(PaymentCallback handler, String token) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Note request = new Note(optional.get(), token);
            return PaymentStreams.sendNote(ImmutableList.of(
                    new PaymentCallback() {
                        @Override public void onResult(FormBase result) {
                            if (result.isDefault()) {
                                // Only a default result sets the stored flag to true.
                                getStore().setStoredFlag(true);
                            }
                        }
                    }, handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestCancelTask(PaymentCallback handler, String newName, String token) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Rename request = new Rename(optional.get(), newName, token);
            return PaymentStreams.sendRename(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestPurchase(PaymentCallback handler, String value, BankCardOperation action) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Binding request = new Binding(optional.get(), value, action);
            return PaymentStreams.sendBinding(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestDeleteMessage(PaymentCallback handler, BankCardBindInfo message, double platform, String type2) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Measure request = new Measure(message.getBindId(),
                    platform, optional.get(), type2);
            return PaymentStreams.sendMeasure(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestTranslate(PaymentCallback handler, String token, double level, String requestId) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            // The caller's token goes first and the access token third.
            Gauge request = new Gauge(token,
                    level, optional.get(), requestId);
            return PaymentStreams.sendGauge(ImmutableList.of(
                    new PaymentCallback() {
                        @Override public void onResult(FormBase result) {
                            if (result.isDefault()) {
                                RemarkForm form = (RemarkForm) result;
                                // The level from the original request is paired with the returned
                                // remark, and a WithdrawTask is fired.
                                sendSessionUpdate(new Rate(level, form.getRemark()));
                            } else if (-5 == result.getKind()) {
                                getStore().setStoredFlag(false);
                            }
                        }
                    }, handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestRoomLeave(PaymentCallback handler, BankCardBindInfo message, double amount, String token) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Metric request = new Metric(message.getBindId(),
                    amount, optional.get(), token);
            return PaymentStreams.sendMetric(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public void notifyPrivateMessage(double after, String group, String before, String amount) {
        // Argument order differs from sendChatRequest. Here the fourth slot carries amount and the
        // fifth is null. There, the fourth is null and the fifth carries the conversation id.
        OrderPrice paymentService = new OrderPrice(after, group, before, amount, null);
        // Built on NullExecutor, and the result of buildRequest is discarded, so the caller gets
        // no handle or outcome.
        new RechargeTask(NullExecutor.getInstance(), paymentService).buildRequest();
    }

    private void sendChatRequest(double amount, String conversationId, String group, String message) {
        OrderPrice paymentService = new OrderPrice(amount, group, message, null, conversationId);
        new RechargeTask(NullExecutor.getInstance(), paymentService).buildRequest();
    }

    private void sendSessionUpdate(Rate miscService) {
        new WithdrawTask(NullExecutor.getInstance(), miscService).buildRequest();
    }

    public Cancelable requestCardBinding(PaymentCallback handler, String first, String second, String third, CardType cardType, String fourth, long id, String fifth) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            // The fourth constructor argument is always true for requests made through this
            // method.
            Purchase request = new Purchase(first, second, third, true, cardType,
                    optional.get(), fourth, id, fifth);
            return PaymentStreams.sendPurchase(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Cancelable requestFriendRequest(PaymentCallback handler, String token, String extra) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Span request = new Span(optional.get(), token, extra);
            return PaymentStreams.sendFriendRequest(ImmutableList.of(handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    private void sendConversationUpdate(Charge conversationService) {
        new TransferTask(NullExecutor.getInstance(), conversationService).buildRequest();
    }

    public Cancelable sendAck(UploadCallback handler, long id) {
        Timestamp service = new Timestamp(id);
        // Unlike the other task builders, this returns the Cancelable from buildRequest and needs
        // no token.
        return new CentralTransferTask(handler, service).buildRequest();
    }

    /**
     * The parameters are final because the success callback captures id, length and
     * conversationId.
     */
    public Cancelable requestForwardMessage(final PaymentCallback handler, final long id, final double length, final String conversationId, String token) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            Sample request = new Sample(getUserId(),
                    id, length, optional.get(), token);
            return PaymentStreams.sendSample(ImmutableList.of(
                    new PaymentCallback() {
                        @Override public void onResult(FormBase result) {
                            if (result.isDefault()) {
                                // The nickname from the result is used twice: once to build the
                                // notification span and once for the Charge sent by
                                // sendConversationUpdate.
                                String nickname = ((NicknameForm) result).getNickname();
                                PrivateChatManager.getInstance().saveAndIndexMessage(SpanFactory
                                        .newClientSpan(id, conversationId,
                                                length, nickname));
                                sendConversationUpdate(new Charge(length, id,
                                        nickname, conversationId));
                            } else if (-5 == result.getKind()) {
                                getStore().setStoredFlag(false);
                            }
                        }
                    }, handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

    public Optional<String> findSessionToken() {
        return getStore().findSessionToken();
    }

    public Optional<String> findAccessToken() {
        return getStore().findAccessToken();
    }

    public Cancelable requestEnterRoom(PaymentCallback handler, String member, String serverId, double amount, BankCardBindInfo message, String token) {
        Optional<String> optional = findAccessToken();
        if (optional.isPresent()) {
            // The amount and the bind info are not part of this request. They are used only after
            // success, to send the chat request.
            Option request = new Option(member,
                    serverId, optional.get(), token);
            return PaymentStreams.sendOption(ImmutableList.of(
                    new PaymentCallback() {
                        @Override public void onResult(FormBase result) {
                            if (result.isDefault()) {
                                // member is passed as the conversation id, the bind id as the
                                // group, and the bind info's message as the message text.
                                sendChatRequest(amount, member, message.getBindId(), message.getMessage());
                            }
                        }
                    }, handler), request);
        }
        handler.onProgress(5);
        return NoOpCancelable.getInstance();
    }

}
