/*
 * Single entry point for the payment calls. Each method wraps its arguments in a request object
 * and executes it, and the same PaymentCallback receives either the gateway result or a failure
 * code. Request classes defined alongside, such as TransferRequest and ConvertRequest, check the
 * token through TokenManager before the gateway call, and TokenManager throws on the main thread.
 * queryDeviceInfo alone goes straight to ActionGateway.
 */
package com.melnorix.talkmessage.pay.api;

import app.facade.ActionGateway;
import app.model.types.BankCardBindInfo;
import app.model.types.BankCardOperation;
import app.model.types.CardType;
import app.model.types.PaymentCallback;
import app.model.types.TransactionType;
import app.redpacket.state.RedPacketScope;

public class RemoteApi {
    /**
     * Read once when the class loads and sent with each queryDeviceInfo call, together with
     * "android".
     */
    private static final String osVersion = android.os.Build.VERSION.RELEASE;
    private static final String model = android.os.Build.MODEL;

    /**
     * Returns the one shared instance; the holder class is initialized only on the first call, and
     * the JVM makes that initialization thread-safe.
     */
    public static RemoteApi getInstance() {
        return InternalTaskQueue.instance;
    }


    public void queryUserInfo(PaymentCallback callback, String balance) {
        UserInfoRequest request = new UserInfoRequest(balance);
        request.execute(callback);
    }


    public void queryGroupInfo(PaymentCallback callback, String groupId) {
        GroupInfoRequest request = new GroupInfoRequest(groupId);
        request.execute(callback);
    }


    /**
     * Calls the gateway directly without a token check; TokenManager.registerToken calls this
     * during token setup.
     */
    public void queryDeviceInfo(PaymentCallback callback) {
        ActionGateway.getInstance().requestSyncState(callback, osVersion, model, "android");
    }


    /**
     * saveTransaction and submitTransaction build the same TransactionSaveRequest with their four
     * values in the same order, so they behave alike.
     */
    public void saveTransaction(PaymentCallback callback, long balance, double tradeAmount,
                                String sourceCurrencyCode, String targetCurrencyCode) {
        TransactionSaveRequest request = new TransactionSaveRequest(balance, tradeAmount, sourceCurrencyCode, targetCurrencyCode);
        request.execute(callback);
    }

    public void submitTransaction(PaymentCallback callback, long money, double balance,
                                  String sourceCurrencyCode, String targetCurrencyCode) {
        TransactionSaveRequest request = new TransactionSaveRequest(money, balance, sourceCurrencyCode, targetCurrencyCode);
        request.execute(callback);
    }


    /**
     * Goes to requestFriendRequest, with the two strings as key and value.
     */
    public void updatePair(PaymentCallback callback, String balance, String profile) {
        UpdatePairRequest request = new UpdatePairRequest(balance, profile);
        request.execute(callback);
    }


    /**
     * Goes to requestSetStatus with the string key and the card operation.
     */
    public void updateString(PaymentCallback callback, String balance, BankCardOperation profile) {
        UpdateStringRequest request = new UpdateStringRequest(balance, profile);
        request.execute(callback);
    }


    /**
     * Sends transactionId through DeleteRequest to ActionGateway.requestBlockUser.
     */
    public void deleteItem(PaymentCallback callback, String transactionId) {
        DeleteRequest request = new DeleteRequest(transactionId);
        request.execute(callback);
    }

    /**
     * sourceCurrencyCode is passed to CreateOrderRequest as its currency, and tradeAmount as its
     * long amount.
     */
    public void createOrder(PaymentCallback callback, String orderNo, String productId, String productName,
                            CardType cardType, String sourceCurrencyCode, long tradeAmount, String remark) {
        CreateOrderRequest request = new CreateOrderRequest(orderNo, productId, productName, cardType, sourceCurrencyCode, tradeAmount, remark);
        request.execute(callback);
    }


    public void queryCard(PaymentCallback callback, long transactionId, BankCardOperation phone) {
        CardQueryRequest request = new CardQueryRequest(transactionId, phone);
        request.execute(callback);
    }


    /**
     * shanliaoUrl and height become the key and value of a PairStringRequest.
     */
    public void pairString(PaymentCallback callback, String shanliaoUrl, String height) {
        PairStringRequest request = new PairStringRequest(shanliaoUrl, height);
        request.execute(callback);
    }

    /**
     * Builds a TransferRequest, which ends in ActionGateway.requestRoomLeave; convert below takes
     * the same arguments but goes through ConvertRequest to requestDeleteMessage.
     */
    public void transfer(PaymentCallback callback,BankCardBindInfo bindInfo, double tradeAmount, String sourceCurrencyCode) {
        TransferRequest request = new TransferRequest(bindInfo, tradeAmount, sourceCurrencyCode);
        request.execute(callback);
    }

    public void convert(PaymentCallback callback,BankCardBindInfo bindInfo, double tradeAmount, String sourceCurrencyCode) {
        ConvertRequest request = new ConvertRequest(bindInfo, tradeAmount, sourceCurrencyCode);
        request.execute(callback);
    }


    /**
     * Runs SyncRequest, which calls ActionGateway.requestAccountToken after the token check.
     */
    public void queryAccountList(PaymentCallback callback) {
        SyncRequest request = new SyncRequest();
        request.execute(callback);
    }


    public void queryBalance(PaymentCallback callback, String productName) {
        BalanceQueryRequest request = new BalanceQueryRequest(productName);
        request.execute(callback);
    }


    public void queryRate(PaymentCallback callback, double sourceCurrencyCode) {
        RateRequest request = new RateRequest(sourceCurrencyCode);
        request.execute(callback);
    }


    public void listAccounts(PaymentCallback callback) {
        AccountListRequest request = new AccountListRequest();
        request.execute(callback);
    }


    public void queryAccount(PaymentCallback callback, String profile) {
        AccountRequest request = new AccountRequest(profile);
        request.execute(callback);
    }


    public void pay(PaymentCallback callback, String hash, double tradeAmount, String sourceCurrencyCode) {
        PayRequest request = new PayRequest(hash, tradeAmount, sourceCurrencyCode);
        request.execute(callback);
    }

    public void sendRedPacket(PaymentCallback callback, double orderNo, int balanceString, String maxSlots,
                              RedPacketScope conversationId, long packetType, long uid) {
        RedPacketRequest request = new RedPacketRequest(orderNo, balanceString, maxSlots, conversationId, packetType, uid);
        request.execute(callback);
    }

    /**
     * Takes any amount and type; withdraw below is the fixed case of amount 0 and
     * TransactionType.WITHDRAWAL.
     */
    public void createTransaction(PaymentCallback callback, float tradeAmount, TransactionType transactionType) {
        TransactionRequest request = new TransactionRequest(tradeAmount, transactionType);
        request.execute(callback);
    }

    public void withdraw(PaymentCallback callback) {
        TransactionRequest request = new TransactionRequest(0, TransactionType.WITHDRAWAL);
        request.execute(callback);
    }


    /**
     * Runs QueryRequest, which calls ActionGateway.requestSessionCheck.
     */
    public void queryServerTime(PaymentCallback callback) {
        QueryRequest request = new QueryRequest();
        request.execute(callback);
    }


    public void fetchBalance(PaymentCallback callback, String gateway, double height, String timestamp) {
        FetchBalanceRequest request = new FetchBalanceRequest(gateway, height, timestamp);
        request.execute(callback);
    }


    public void exchange(PaymentCallback callback, BankCardBindInfo balance, double nonce, String blockHash, String txHash) {
        ExchangeRequest request = new ExchangeRequest(balance, nonce, blockHash, txHash);
        request.execute(callback);
    }


    public void queryPage(PaymentCallback callback, String nonce, String timestamp, String gasUsed) {
        QueryPageRequest request = new QueryPageRequest(nonce, timestamp, gasUsed);
        request.execute(callback);
    }


    public void convertQuery(PaymentCallback callback, BankCardBindInfo balance, double nonce, String blockHash, String txHash) {
        ConvertQueryRequest request = new ConvertQueryRequest(balance, nonce, blockHash, txHash);
        request.execute(callback);
    }


    public void bindCard(PaymentCallback callback, String from, BankCardBindInfo to) {
        BindRequest request = new BindRequest(from, to);
        request.execute(callback);
    }


    public void sendPayload(PaymentCallback callback, BankInfo to, String data) {
        SendPayloadRequest request = new SendPayloadRequest(to, data);
        request.execute(callback);
    }

    /**
     * Reorders its arguments for SendMessageRequest: bindInfo and tradeAmount first, then
     * conversationReceiporId, conversationId and tradeTime, which the request stores as its
     * content.
     */
    public void sendMessage(PaymentCallback callback, String conversationReceiporId, String conversationId, double tradeAmount,
                            BankCardBindInfo bindInfo, String tradeTime) {
        SendMessageRequest request = new SendMessageRequest(bindInfo, tradeAmount, conversationReceiporId, conversationId, tradeTime);
        request.execute(callback);
    }


    public void queryByKey(PaymentCallback callback, String profile) {
        QueryByKeyRequest request = new QueryByKeyRequest(profile);
        request.execute(callback);
    }

    /**
     * Holder class: its static field is created when getInstance first touches the class, which
     * gives lazy creation without locks.
     */
    private static class InternalTaskQueue {
        public static final RemoteApi instance = new RemoteApi();
    }

}
