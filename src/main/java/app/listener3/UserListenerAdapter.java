/*
 * No-op AccountEventListener callbacks on top of SessionListenerAdapter, so a subclass overrides
 * only the results it cares about. Four of them are fired by BotEventDispatcher: onInlineBotQuery,
 * onFindBot, onGetRecommendedBotList and onTalkMessage. That dispatcher catches listener
 * exceptions only around onTalkMessage, so an override of the other three that throws stops
 * delivery to later listeners.
 */
package app.listener3;

import app.cloud.model.NamedEntity;
import app.im.conversation.ConversationResult;
import app.im.conversation.ExtendedPageResult;
import app.listener2.AccountEventListener;
import app.listener4.SessionListenerAdapter;
import app.net.model.ConnectionInfo;
import app.net.model.IdListHolder;
import app.net.model.ItemListHolder;
import app.net.model.LegacyAdapter;
import app.net.model.ProfileInfo;
import app.net.model.ResponseHolder;
import app.net.model.SessionInfo;
import app.upload2.UploadParams;
import chat.conversation.ConversationItemInfo;

/**
 * 接口实现的适配器 用于 空实现 不会实现所有的接口方法
 *
 */

public abstract class UserListenerAdapter extends SessionListenerAdapter
                                          implements AccountEventListener {

    @Override
    public void onSendActivationEmail(UploadParams ep) {
    }

    @Override
    public void onUnbindPassword(UploadParams ep) {
    }

    @Override
    public void onVerifyPassword(UploadParams ep) {
    }

    @Override
    public void onChangeEmail(UploadParams ep) {
    }

    @Override
    public void onVerifyRecoverCode(UploadParams ep) {
    }

    @Override
    public void onCheckNewVersion(ConnectionInfo info) {
    }

    @Override
    public void onValidateApk(UploadParams ep) {
    }

    @Override
    public void onUpdateDeviceToken(LegacyAdapter adapter) {
    }

    @Override
    public void onSetStickyConversation(UploadParams ep) {
    }

    @Override
    public void onCancelStickyConversation(UploadParams ep) {
    }

    /**
     * Called from BotEventDispatcher.notifyTalkMessage inside its own try/catch, so an exception
     * thrown by an override is logged there.
     */
    @Override
    public void onTalkMessage(ConversationItemInfo msg) {
    }

    @Override
    public void onUploadErrorReport(ItemListHolder holder) {
    }

    @Override
    public void onUploadHttpRecord(IdListHolder holder) {
    }

    @Override
    public void onCancelBindPasswordOperation(UploadParams ep) {
    }

    @Override
    public void onSendRecoverCodeEmail(UploadParams ep) {
    }

    @Override
    public void onVerifyRecoverCodeWithoutLogin(UploadParams ep) {
    }

    @Override
    public void onGetMyIp(SessionInfo info) {
    }

    @Override
    public void onRemoveMyAccount(UploadParams ep) {
    }

    @Override
    public void onRefreshToken(ProfileInfo info) {
    }

    /**
     * Receives the NamedEntity passed unchanged to BotEventDispatcher.notifyInlineBotQuery.
     */
    @Override
    public void onInlineBotQuery(NamedEntity ctx) {
    }

    /**
     * Receives the ConversationResult passed to BotEventDispatcher.notifyBotFound.
     */
    @Override
    public void onFindBot(ConversationResult data) {
    }

    @Override
    public void onGetRecommendedBotList(ExtendedPageResult data) {
    }

    @Override
    public void onLogout(UploadParams ep) {
    }
    
    @Override
    public void onLogoutAllOtherDevices(UploadParams ep) {
    }
    
    @Override
    public void onConfirmToken(ResponseHolder data) {
    }

    @Override
    public void onConnectFailLog(UploadParams ep) {
    }
}
