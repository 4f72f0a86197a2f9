package app.facade;

import app.redpacket.state.RedPacketScope;
import app.model.types.PaymentCallback;
import app.model.types.BankCardBindInfo;
import app.model.types.BankCardOperation;
import app.model.types.CardType;
import app.model.types.TransactionType;
import app.upload2.UploadCallback;
import app.sync.ActionService;
import app.state.SettingsStore;
import app.util.collect.Cancelable;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * Singleton facade over ActionService. Every request method passes its arguments through in the
 * same order and returns the service's Cancelable untouched. Only getFloat() and getFloatList()
 * add anything: they supply the current user id.
 */
public final class ActionGateway {

    private static class Holder {
        private static final ActionGateway INSTANCE = new ActionGateway();
    }

    public static ActionGateway getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Looked up on each call rather than held in a field, so this class keeps no reference to the
     * service.
     */
    private ActionService getService(){
        return ActionService.getInstance();
    }

    /**
     * Read from SettingsStore on each call, so after the stored user id changes, later calls use
     * the new id.
     */
    private long getUserId(){
        return SettingsStore.getInstance().getUserId();
    }

    private app.sync.SettingsStore getFloatStore() {
        return app.sync.SettingsStore.getInstance();
    }


    /**
     * Private, so Holder is the only place an instance is created.
     */
    private ActionGateway(){
    }

    public Cancelable requestContactSync(PaymentCallback callback){
        return getService().requestContactSync(callback);
    }

    public Cancelable requestScheduledSend(PaymentCallback callback, float settingInfo, TransactionType type) {
        return getService().requestScheduledSend(callback, settingInfo, type);
    }

    public Cancelable requestFriendRemark(PaymentCallback callback, String groupName) {
        return getService().requestFriendRemark(callback, groupName);
    }

    public Cancelable requestSnapshot(PaymentCallback callback){
        return getService().requestSnapshot(callback);
    }

    public Cancelable requestMediaUpload(PaymentCallback callback, String keyword, double limit, String chatId) {
        return getService().requestMediaUpload(callback, keyword, limit, chatId);
    }

    public Cancelable requestReportMessage(PaymentCallback callback, String followersTwo, String lastSenderId, String messageIdString) {
        return getService().requestReportMessage(callback, followersTwo, lastSenderId, messageIdString);
    }

    public Cancelable requestFileDownload(PaymentCallback callback, BankCardBindInfo bundle, double value, String messageType, String requestMessage) {
        return getService().requestFileDownload(callback, bundle, value, messageType, requestMessage);
    }

    public Cancelable requestFileUpload(PaymentCallback callback, BankCardBindInfo bundle, double settingStat, String messageType, String message) {
        return getService().requestFileUpload(callback ,bundle, settingStat, messageType, message);
    }

    public Cancelable requestUserProfile(PaymentCallback callback){
        return getService().requestUserProfile(callback);
    }

    public Cancelable requestVoiceCall(PaymentCallback callback, double page, int errors, String action, RedPacketScope reason, long extra, long extraTwo) {
        return getService().requestVoiceCall(callback, page, errors, action, reason, extra, extraTwo);
    }

    public Cancelable requestGroupInfo(PaymentCallback callback, String devId, String deviceToken, String purchaseToken) {
        return getService().requestPairing(callback, devId, deviceToken, purchaseToken);
    }

    public Cancelable requestGroupMute(PaymentCallback callback, String description, String sender) {
        return getService().requestGroupMute(callback, description, sender);
    }

    public Cancelable requestEnterRoom(PaymentCallback callback, String deviceId, String remark, double displayStatus, BankCardBindInfo bankCards, String memberId) {
        return getService().requestEnterRoom(callback, deviceId, remark, displayStatus, bankCards, memberId);
    }

    /**
     * Unlike the request methods, this returns nothing, so the caller gets no handle to cancel it.
     */
    public void notifyPrivateMessage(double addressPre, String case_name, String fname, String sname){
        getService().notifyPrivateMessage(addressPre, case_name, fname ,sname);
    }

    public Cancelable requestRoomLeave(PaymentCallback callback, BankCardBindInfo lektijCase, double startDate, String userId) {
        return getService().requestRoomLeave(callback, lektijCase ,startDate, userId);
    }

    public Cancelable requestSyncState(PaymentCallback callback, String deviceId, String currentPhoneUserAddress, String message) {
        return getService().requestSyncState(callback, deviceId, currentPhoneUserAddress, message);
    }

    public Cancelable requestBlockUser(PaymentCallback callback, String message){
        return getService().requestBlockUser(callback, message);
    }

    public Cancelable requestCreateGroup(PaymentCallback callback, String userName, String userId, String confirmPassword, String number, String birthDate, String hometownText, String address) {
        return getService().requestCreateGroup(callback, userName, userId, confirmPassword, number, birthDate, hometownText, address);
    }

    public Cancelable requestJoinGroup(PaymentCallback callback, String message){
        return getService().requestJoinGroup(callback, message);
    }

    public Cancelable requestDeleteMessage(PaymentCallback callback, BankCardBindInfo lektijCase, double personType, String callerPhoneNumber) {
        return getService().requestDeleteMessage(callback, lektijCase, personType, callerPhoneNumber);
    }

    public Cancelable requestForwardMessage(PaymentCallback callback, long messageId, double page, String sourceJSONStr, String errorMessage){
        return getService().requestForwardMessage(callback, messageId, page, sourceJSONStr, errorMessage);
    }

    public Cancelable requestCancelTask(PaymentCallback callback, String date, String userId){
        return getService().requestCancelTask(callback, date, userId);
    }

    public Cancelable requestSetStatus(PaymentCallback callback, String messageType, BankCardOperation dob) {
        return getService().requestPurchase(callback, messageType, dob);
    }

    public Cancelable requestStopSync(PaymentCallback callback){
        return getService().requestStopSync(callback);
    }

    public Cancelable requestRemoveMember(PaymentCallback callback, String userToken){
        return getService().requestRemoveMember(callback, userToken);
    }

    public Cancelable requestTranslate(PaymentCallback callback, String text, double sourceLang, String targetLang){
        return getService().requestTranslate(callback, text, sourceLang, targetLang);
    }

    public String getDisplayName() {
        return getService().getDisplayName();
    }

    public Cancelable requestSessionCheck(PaymentCallback callback){
        return getService().checkSession(callback);
    }

    public boolean isVerified() {
        return getService().isVerified();
    }

    public boolean hasPendingNotice() {

        return getService().hasPendingNotice();
    }

    public boolean isSyncPending() {
        return getService().isSyncPending();
    }

    /**
     * Optional lets the service report "unknown" separately from false.
     */
    public Optional<Boolean> getPlatformStatus() {
        return getService().getPlatformStatus();
    }

    public boolean isExpired(){
        return getService().isExpired();
    }

    public Cancelable requestMarkRead(PaymentCallback callback, String errorType){
        return getService().requestMarkRead(callback, errorType);
    }

    public Cancelable requestFileSend(PaymentCallback callback, String followersTwo, String lastSenderId, String idString, CardType invoiceStatus, String timeString, long time, String number) {
        return getService().requestCardBinding(callback, followersTwo, lastSenderId, idString, invoiceStatus, timeString, time, number);
    }

    public Cancelable requestFriendRequest(PaymentCallback callback, String message, String chatId) {
        return getService().requestFriendRequest(callback, message, chatId);
    }

    /**
     * The only method here that takes an UploadCallback; every other request takes a
     * PaymentCallback.
     */
    public Cancelable sendAck(UploadCallback callback, long paymentOrderId){
        return getService().sendAck(callback, paymentOrderId);
    }

    public Cancelable requestAccountToken(PaymentCallback callback){
        return getService().requestAccountToken(callback);
    }

    public Cancelable requestVerifyCode(PaymentCallback callback, String code) {
        return getService().requestVerifyCode(callback, code);
    }

    public Cancelable requestBalanceUpdate(PaymentCallback callback, double amount){
        return getService().requestBalanceUpdate(callback, amount);
    }

    public Cancelable requestNicknameChange(PaymentCallback callback, String name){
        return getService().requestNicknameChange(callback, name);
    }

    public Cancelable requestSessionRefresh(PaymentCallback callback){
        return getService().requestSessionRefresh(callback);
    }

    public Cancelable requestVerificationAction(PaymentCallback callback, long rechargeStatus, BankCardOperation verificationType) {
        return getService().requestVerificationAction(callback, rechargeStatus, verificationType);
    }

    public Cancelable requestAddressUpdate(PaymentCallback callback, String phoneNumber, String email) {
        return getService().requestAddressUpdate(callback, phoneNumber, email);
    }

    /**
     * The access token comes wrapped in Optional, while getRefreshToken() returns a plain String
     * from the service.
     */
    public Optional<String> getAccessToken() {
        return getService().findAccessToken();
    }

    public String getRefreshToken() {
        return getService().getRefreshToken();
    }

    /**
     * Both float lookups use the user id current at call time; see getUserId().
     */
    public Optional<Float> getFloat(){ return getFloatStore().getFloat(getUserId()); }

    public ImmutableList<Float> getFloatList(){ return getFloatStore().getFloatList(getUserId()); }
}
