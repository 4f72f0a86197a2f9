/*
 * Callback contract, built on SessionListener, for the results of account and conversation
 * operations. Most account actions report through UploadParams: password, email, recovery-code,
 * device logout, sticky-conversation and account removal. Message edits and talk messages deliver
 * a ConversationItemInfo. Bot lookup, recommended bot lists and inline bot queries each carry
 * their own result type.
 */
package app.listener2;

import app.cloud.model.NamedEntity;
import app.im.conversation.ConversationResult;
import app.im.conversation.ExtendedPageResult;
import app.listener4.SessionListener;
import app.upload2.UploadParams;
import chat.conversation.ConversationItemInfo;

public interface AccountEventListener extends SessionListener {
    void onCancelBindPasswordOperation(UploadParams params);

    void onCancelStickyConversation(UploadParams params);

    void onChangeEmail(UploadParams params);

    void onEditMessage(ConversationItemInfo chatBean);

    void onFindBot(ConversationResult result);

    void onGetRecommendedBotList(ExtendedPageResult extendedPageResult);

    void onInlineBotQuery(NamedEntity result);

    void onLogoutAllOtherDevices(UploadParams params);

    void onRemoveMyAccount(UploadParams params);

    void onSendActivationEmail(UploadParams params);

    void onSendRecoverCodeEmail(UploadParams params);

    void onSetStickyConversation(UploadParams params);

    void onTalkMessage(ConversationItemInfo chatBean);

    void onUnbindPassword(UploadParams params);

    void onVerifyPassword(UploadParams params);

    void onVerifyRecoverCode(UploadParams params);

    void onVerifyRecoverCodeWithoutLogin(UploadParams params);
}
