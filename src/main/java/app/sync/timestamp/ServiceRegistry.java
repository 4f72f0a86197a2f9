/*
 * Holds one lazily created registry whose constructor registers 58 handler, signal and action
 * classes with a new HandlerRegistrar. The first call to getInstance runs that constructor, so all
 * registration happens then and happens once per instance. The classes come from several packages:
 * auth and cleanup commands, push notices, transfer signals, message and media handlers, chat and
 * call signals, result handlers, and resend handlers. The constructor keeps no reference to the
 * registrar, so anything that outlives construction is whatever HandlerRegistrar.register itself
 * records.
 */
package app.sync.timestamp;

import app.avchat.call.CallAcceptSignal;
import app.avchat.call.CallCancelSignal;
import app.avchat.call.CallEndSignal;
import app.avchat.call.CallInitSignal;
import app.avchat.call.CallInviteSignal;
import app.avchat.call.CallOutSignal;
import app.avchat.call.CallRejectSignal;
import app.avchat.call.CallStartSignal;
import app.avchat.call.CallStatusSignal;
import app.avchat.call.CallTimeoutSignal;
import app.avchat.signal.ChatAcceptSignal;
import app.avchat.signal.ChatEndSignal;
import app.avchat.signal.ChatInitSignal;
import app.avchat.signal.ChatRejectSignal;
import app.avchat.signal.ChatRequestSignal;
import app.avchat.signal.ChatResumeSignal;
import app.avchat.signal.ChatStartSignal;
import app.avchat.signal.RavlSignal;
import app.avchat.transfer.StpSignal;
import app.avchat.transfer.TpSignal;
import app.chat.sync2.RmslAction;
import app.chat.sync2.SsAction;
import app.chat.sync2.UsAction;
import app.chat.sync2.UslAction;
import app.chat.update.ChatUpdateAction;
import app.chat.update.DmnAction;
import app.command.dispatch.HandlerRegistrar;
import app.command.dispatch.handler.AuthCommandHandler;
import app.command.dispatch.handler.CleanupCommandHandler;
import app.handler.group.GroupSyncHandler;
import app.handler.media.MediaHandler;
import app.handler.media.MediaRequestHandler;
import app.handler.message.DataChangeHandler;
import app.handler.message.HistoryHandler;
import app.handler.message.NewsHandler;
import app.handler.notice.PushNoticeHandler;
import app.handler.notice.PushPcNoticeHandler;
import app.handler.result.DlmResultHandler;
import app.handler.result.ScfResultHandler;
import app.handler.result.SkinRequestHandler;
import app.handler.resend.ArrivedHandler;
import app.handler.resend.ForwardHandler;
import app.handler.resend.HeartbeatHandler;
import app.handler.resend.ResendHandler;
import app.handler.resend.ResendRequestHandler;
import app.handler.resend.SyncHandler;
import app.net.base.ClientInfoBase;
import app.push.handler.event.ChatEventHandler;
import app.push.handler.event.ContactFlagHandler;
import app.push.handler.event.DialogHandler;
import app.push.handler.event.EditMessageHandler;
import app.push.handler.event.ErrorMessageHandler;
import app.push.handler.event.ListSyncHandler;
import app.push.handler.event.MessageReceiptHandler;
import app.push.handler.event.ResultCacheHandler;
import app.push.handler.event.TextMessageHandler;
import app.push.handler.message.CleanupHandler;
import app.push.handler.message.GroupHandler;
import app.push.handler.message.InboxQueryHandler;

public final class ServiceRegistry extends ClientInfoBase {
    /**
     * Stays null until the first getInstance call.
     */
    private static ServiceRegistry instance;

    /**
     * The first call builds the registry and so triggers every registration below. Later calls
     * return that same object without registering anything again.
     */
    public static ServiceRegistry getInstance() {
        if (null == instance) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to obtain the registry and run
     * these registrations.
     */
    private ServiceRegistry() {
        HandlerRegistrar handlerRegistrar = new HandlerRegistrar();
        handlerRegistrar.register(AuthCommandHandler.class);
        handlerRegistrar.register(DmnAction.class);
        handlerRegistrar.register(CleanupCommandHandler.class);
        handlerRegistrar.register(SsAction.class);
        handlerRegistrar.register(PushNoticeHandler.class);
        handlerRegistrar.register(PushPcNoticeHandler.class);

        // TpSignal and StpSignal are the two signals imported from the avchat transfer package.
        handlerRegistrar.register(TpSignal.class);
        handlerRegistrar.register(StpSignal.class);
        handlerRegistrar.register(DataChangeHandler.class);

        handlerRegistrar.register(DialogHandler.class);
        handlerRegistrar.register(HistoryHandler.class);
        handlerRegistrar.register(ContactFlagHandler.class);
        handlerRegistrar.register(MediaRequestHandler.class);

        handlerRegistrar.register(MediaHandler.class);
        handlerRegistrar.register(ErrorMessageHandler.class);
        handlerRegistrar.register(NewsHandler.class);
        handlerRegistrar.register(MessageReceiptHandler.class);
        // This ChatEventHandler is the imported one from app.push.handler.event.
        handlerRegistrar.register(ChatEventHandler.class);

        handlerRegistrar.register(ListSyncHandler.class);
        // A second class also named ChatEventHandler, from app.handler.message, is written fully
        // qualified so it does not clash with the imported one registered above. Both of them are
        // registered.
        handlerRegistrar.register(app.handler.message.ChatEventHandler.class);
        handlerRegistrar.register(RmslAction.class);
        handlerRegistrar.register(UsAction.class);
        handlerRegistrar.register(UslAction.class);

        // These eight are the chat signals from app.avchat.signal, including RavlSignal.
        handlerRegistrar.register(ChatRequestSignal.class);
        handlerRegistrar.register(ChatAcceptSignal.class);
        handlerRegistrar.register(ChatRejectSignal.class);
        handlerRegistrar.register(ChatStartSignal.class);
        handlerRegistrar.register(ChatEndSignal.class);
        handlerRegistrar.register(RavlSignal.class);
        handlerRegistrar.register(ChatInitSignal.class);
        handlerRegistrar.register(ChatResumeSignal.class);

        // ChatUpdateAction here, and DmnAction near the top, come from app.chat.update.
        // RmslAction, SsAction, UsAction and UslAction come from app.chat.sync2.
        handlerRegistrar.register(ChatUpdateAction.class);
        handlerRegistrar.register(CleanupHandler.class);
        handlerRegistrar.register(InboxQueryHandler.class);
        handlerRegistrar.register(GroupSyncHandler.class);
        handlerRegistrar.register(GroupHandler.class);

        handlerRegistrar.register(ResultCacheHandler.class);
        handlerRegistrar.register(SkinRequestHandler.class);

        handlerRegistrar.register(ScfResultHandler.class);
        handlerRegistrar.register(DlmResultHandler.class);

        handlerRegistrar.register(TextMessageHandler.class);
        handlerRegistrar.register(EditMessageHandler.class);

        // These two groups together register all ten call signals imported from app.avchat.call.
        handlerRegistrar.register(CallAcceptSignal.class);
        handlerRegistrar.register(CallCancelSignal.class);
        handlerRegistrar.register(CallEndSignal.class);
        handlerRegistrar.register(CallInitSignal.class);
        handlerRegistrar.register(CallRejectSignal.class);

        handlerRegistrar.register(CallStartSignal.class);
        handlerRegistrar.register(CallTimeoutSignal.class);
        handlerRegistrar.register(CallInviteSignal.class);
        handlerRegistrar.register(CallOutSignal.class);
        handlerRegistrar.register(CallStatusSignal.class);

        // The last six registrations are the handlers from app.handler.resend, including the
        // heartbeat and sync handlers.
        handlerRegistrar.register(ResendHandler.class);
        handlerRegistrar.register(ResendRequestHandler.class);
        handlerRegistrar.register(HeartbeatHandler.class);
        handlerRegistrar.register(ForwardHandler.class);
        handlerRegistrar.register(ArrivedHandler.class);
        handlerRegistrar.register(SyncHandler.class);
    }
}
