/*
 * Implements the chat screen's bottom input bar. It combines a text field, emoji and plus-menu
 * panels, a voice-record toggle and a panel of bot buttons. Most outgoing content is built as
 * ChatMessageItem objects and passes through accept, which limits the send rate and hands each
 * message to observers registered through addObserver. Panel changes reach the same observers as
 * PanelState values. Plus-menu actions mostly launch other activities or routes through the
 * hosting Activity, and bot lookups run on IoController's background thread before posting UI work
 * back to MainThread. Setup has an order: the host supplies room type, ids and the content view,
 * then doInflateEmojiView wires the emoji panel and keyboard helper, and release tears the input
 * down.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.chat.model.message.GeneralMessage;
import app.chat.model.message.PromptMessage;
import app.chat.model4.ChatItem;
import app.chat.model4.ScopedItem;
import app.chat.type.ChatType;
import app.cache.GlLimits;
import app.cache.MainThread;
import app.config.EnvironmentConfig;
import app.facade.AccountFacade;
import app.facade.ChatManager;
import app.facade.ConversationChecks;
import app.facade.ConversationStore;
import app.facade.ItemFacade;
import app.facade.RequestManager;
import app.facade.ChatStateManager;
import app.log.AsyncLog;
import app.message.model.LocationMessage;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.order.model.ItemList;
import app.privacy.ConversationKey;
import app.privacy.ProfileInfo;
import app.room.PasswordState;
import app.state.SettingsStore;
import app.user.model.User;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.GsonUtils;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.record.PrivateChatUser;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.TransferMoneyActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SendGroupRedPacketActivity;
import com.melnorix.talkmessage.account.ui.redpacket.SendPrivateRedPacketActivity;
import com.melnorix.talkmessage.bot.BotButtonLayout;
import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.bot.BotMessageUtils;
import com.melnorix.talkmessage.bot.BottomBarPopup;
import com.melnorix.talkmessage.bot.command.BotCommand;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.AbstractPersonalChatActivity;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.IndexRange;
import com.melnorix.talkmessage.chat.MessageFilter;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.bottombar.ChatPlusMenuController;
import com.melnorix.talkmessage.chat.bottombar.BottomBarItem;
import com.melnorix.talkmessage.chat.bottombar.PlusImageItem;
import com.melnorix.talkmessage.chat.bottombar.SendContactActivity;
import com.melnorix.talkmessage.chat.bottombar.record.CtRecordWidget;
import com.melnorix.talkmessage.chat.bottombar.widget.MaxHeightScrollView;
import com.melnorix.talkmessage.chat.file.DocumentSelectActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.location.SendLocationDetailAcitivity;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;
import com.melnorix.talkmessage.flutter.Http.response.AccountStatus;
import com.melnorix.talkmessage.flutter.PageRouter;
import com.melnorix.talkmessage.flutter.bridge.ChannelMessageUtil;
import com.melnorix.talkmessage.group.GroupMemberUtils;
import com.melnorix.talkmessage.group.InviteToGroupActivity;
import com.melnorix.talkmessage.group.groupinfo.InviteGroupMembersActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.setting.MyCollectionActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageSender;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.RepeatGuard;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ChatListView;
import com.melnorix.talkmessage.widget.ObservableNotifier;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;
import com.melnorix.talkmessage.widget.edittext.TextCountView;
import com.melnorix.talkmessage.widget.spans.EmojiSpanWatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * A LinearLayout that inflates its toolbar in the constructor. It acts as the MessageFilter and
 * input host the chat screen sends through, the delegate for bot keyboard buttons, and the item
 * listener for the member popup. Messages and PanelState values both leave through one observable,
 * so observers receive objects of either type.
 */
public final class ChatInputBottomWidget extends LinearLayout
        implements MessageFilter, ChatInputHost,
        BotButtonLayout.OnBotButtonClickListener,
        com.melnorix.talkmessage.bot.BottomBarPopup.ItemClickListener {

    /**
     * Decides how the key icon beside the input behaves. KEY toggles a panel of bot buttons, ORDER
     * shows an order icon that types "/" into the field, and NORMAL hides the icon. It is read on
     * every text change and in refreshKeyIcon.
     */
    public enum BotType {
        NORMAL,ORDER,KEY;
    }

    /**
     * Only NORMAL allows typing. applyInputType shows the no-speak layout for every other value,
     * with a specific message only for the group or private cases listed there.
     */
    public enum ChatInputType {
        NORMAL,
        OPEN_BOT,
        BOT_LOG_OFF,
        NOT_IN,
        PROHIBIT_SPEAK,
        IN_BLACKLIST,
        LOG_OFF,
        WAITING_FOR_LINK,
        SECURED_DELETE;
    }

    /**
     * Each constant carries a drawable id that refreshKeyIcon puts on the key icon while the bot
     * type is KEY. KEY_LIST means the bot buttons can be opened, KEYBOARD means they are open, and
     * NO is set while the field has text.
     */
    public enum KeyboardState {
        NO(0), KEYBOARD(2131231014), KEY_LIST(2131231013);
        final int iconRes;
        KeyboardState(int res) {
            iconRes = res;
        }
    }

    /**
     * Argument to setInputState, which picks which of the send button, loading view, cancel view
     * and plus button are visible.
     */
    public enum InputLayoutState {
        empty, normalInput, botInput, Loading,finish
    }

    /**
     * Published to observers when the plus panel opens, when the emoji bar opens, and when panels
     * close.
     */
    public enum PanelState {
        PluginOn, EmotionBarOn, Off
    }

    private Context context;
    private ChatType roomType;
    /**
     * Stays -1 until setRoomId runs. onRoomClick tests roomId > 0 before userId, so a positive
     * value always wins.
     */
    private long roomId = -1;
    /**
     * Builds the quoted reply in sendBotAnswer. It must be set through setQuoteMessageHelper
     * before a pinned bot button is tapped.
     */
    protected ChatMessageSender quoteMessageHelper;
    /**
     * Stays -1 until setChatTarget or setGroupTarget runs. It is the peer for transfers, red
     * packets and the personal card message.
     */
    private long userId = -1;
    private String targetName;
    private ChatPlusMenuController plusMenu;
    /**
     * Null until doInflateEmojiView runs. Every use checks for null, so before inflation
     * hidePlusMenu and refreshInputLayout do nothing and the panel queries return false.
     */
    private EmojiKeyboardHelper inputHelper;
    private View pluginLayout;
    private View contentView;
    private View emotionLayout;

    private ChatInputEmojiView emojiView;
    private LinearLayout showEmotionsButton;
    private LinearLayout emojiToggleButton;
    private Button toggleButton;
    private LinearLayout plusLayout;
    private CtRecordWidget recordWidget;
    private LinearLayout pluginBar;
    private ImageView emojiIcon;
    private FrameLayout displayLayout;
    /**
     * Written only by the layout listener in setLayout. It becomes true after the parent shrinks
     * by a keyboard-sized amount and false after it grows back by one.
     */
    private boolean keyboardShown=false;
    private Button pluginButton;
    private Button sendButton;
    private RelativeLayout cancelLoadingLayout;
    private RelativeLayout loadingLayout;
    private boolean isBot = false;
    private Button deleteButton;
    private ImageView inputBackground;

    private ChatInputType inputType = ChatInputType.NORMAL;
    private View divider;
    private View inputDivider;
    private RelativeLayout inputContainer;
    private LinearLayout noSpeakLayout;
    private TextView noSpeakText;
    private EditTextWithByteCountCheck inputEditText;
    private ImageView keyIcon;
    private MaxHeightScrollView keyScrollView;
    /**
     * Read once in initViews from AccountFacade.isReady. When true, Enter in the text field sends
     * the text.
     */
    private boolean enterToSend;
    /**
     * Counts messages within the current one-second window of accept. It is reset to 0 whenever a
     * new window starts.
     */
    private int sendCount = -1;
    private boolean emojiInflated = false;
    private ObservableNotifier observable;
    private List<ItemList> memberList;
    /**
     * True selects the photo camera and false the video camera in toggleVoiceSwitch. The plus
     * menu's voice on and off callbacks change it.
     */
    private boolean voiceMode = true;
    /**
     * Uuid of the message a pinned bot button replies to. sendBotAnswer looks it up in
     * MemoryCache.
     */
    private String replyMessageUuid;
    protected boolean searchMode;
    private BotButtonLayout botKeyboardView;
    /**
     * Rows of bot buttons, handed to the BotButtonLayout each time showKeyboardPanel opens the key
     * panel.
     */
    private ImmutableList<ImmutableList<ChatItem>> botFunctionButtons;
    private BotType botType = BotType.NORMAL;
    private BottomBarPopup botList;

    /**
     * Id whose session info decides, in handleBotReply and handlePromptMessage, whether a bot
     * mention is added. broadcastAtMember also sends it as the user id.
     */
    private long keyboardBotId;
    private KeyboardState keyState = KeyboardState.NO;

    /**
     * Inflates and wires the toolbar at once. After construction, every view field is non-null
     * except those that come from the emoji stub.
     */
    public ChatInputBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    /**
     * Flags a change before notifying, since in the java.util.Observable model notifyObservers
     * reaches no observer unless a change is flagged. Observers receive the message object itself.
     */
    private void notifyMessage(ChatMessageItem msg) {
        observable.setChanged();
        observable.notifyObservers(msg);
    }

    /**
     * initViews only registers listeners and schedules work, so nothing notifies before the
     * observable below exists.
     */
    private void initView() {
        initViews();
        observable = new ObservableNotifier();
    }

    /**
     * Must run once only, through doInflateEmojiView, because a ViewStub removes itself when
     * inflated and a second call would find no stub. It binds the emoji and plugin panels,
     * attaches the text listener, and builds the keyboard helper around the view given to
     * setContentView, so that call has to come first.
     */
    private void inflateEmojiView() {
        ViewStub stub = findViewById(R.id.chat_emotion_view_stub);
        View inflated = stub.inflate();
        pluginLayout = inflated.findViewById(R.id.plugin_layout);
        emotionLayout = inflated.findViewById(R.id.emotion_layout);
        emojiView = inflated.findViewById(R.id.emojiView);
        emojiView.setEmotionChatWidget(this);
        EmojiSpanWatcher emojiSpanWatcher = new EmojiSpanWatcher(inputEditText);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Every edit resets the record widget before the text changes.
                recordWidget.resetState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text hides send and shows plus, but only outside a created chat page (see
                // setSendButtonHide).
                boolean empty = s.toString().length() == 0;
                setSendButtonHide(empty);
                // Bot handling applies only while typing is allowed. With KEY, clearing the field
                // returns the state to KEY_LIST, while typing sets NO and closes the key panel.
                // With ORDER, the icon shows only while the field is empty.
                if (isNormalChatInputType()) {
                    switch (botType) {
                        case KEY:
                            if (s.toString().isEmpty()) {
                                keyState = KeyboardState.KEY_LIST;
                            } else {
                                keyState = KeyboardState.NO;
                                hideKeyList();
                            }
                            refreshKeyIcon();
                            break;
                        case ORDER:
                            if (s.toString().isEmpty()) {
                                UiUtils.setVisible(keyIcon);
                            } else {
                                UiUtils.setGone(keyIcon);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Whenever an edit leaves the field empty, receivers of ACTION_CLEAN_AT_LIST are
                // told to clear their mention list. A null Editable sends nothing.
                if (text != null && text.toString().length() == 0) {
                    Intent intent = new Intent("ACTION_CLEAN_AT_LIST");
                    intent.putExtra("IS_NEED_CLEAN_AT_LIST", true);
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                }
            }
        });
        // The helper attaches to the hosting Activity, so context must be an Activity or the cast
        // throws ClassCastException. The toggle, the two panels, the content view and the edit
        // text are all bound before startKeyboardListening.
        final EmojiKeyboardHelper keyboard_helper = EmojiKeyboardHelper.attach((Activity) context);
        keyboard_helper.bindToggle(showEmotionsButton, emojiIcon);
        keyboard_helper.setPanels(emotionLayout, pluginLayout);
        keyboard_helper.setContentView(contentView);
        keyboard_helper.bindEditText(inputEditText);
        keyboard_helper.startKeyboardListening();
        keyboard_helper.setVisibilityListener(new EmojiKeyboardHelper.EmotionPanelListener() {
            @Override
            public void onKeyboardHidden() {
                // Both callbacks post their work through MainThread, so view changes and observer
                // calls run on the main thread whatever thread the helper calls from.
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        notifyPanelOff();
                    }
                });
            }

            @Override
            public void onEmotionRequested() {
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showEmotionPanel();
                    }
                });
            }
        });
        // inputHelper is assigned only after setAdjustResize, so other methods see either null or
        // a helper whose setup is complete.
        keyboard_helper.setAdjustResize();
        inputHelper = keyboard_helper;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the toolbar views become children of this widget and
        // the findViewById calls below can reach them.
        inflater.inflate(R.layout.chat_bottombar_input_toolbar, this, true);
        enterToSend = AccountFacade.getInstance().isReady();
        divider = findViewById(R.id.divider);
        inputContainer = (RelativeLayout) findViewById(R.id.input_layout);
        emojiToggleButton = (LinearLayout) findViewById(R.id.btn_chat_bottom_bar_speak_wrapper);
        toggleButton = (Button) findViewById(R.id.btn_chat_bottom_bar_speak);
        recordWidget = (CtRecordWidget) findViewById(R.id.record_widget);
        pluginBar = (LinearLayout) findViewById(R.id.plugin_bar);
        plusLayout = (LinearLayout) findViewById(R.id.btn_chat_bottom_bar_plus_wrapper);
        pluginButton = (Button) findViewById(R.id.btn_chat_bottom_bar_plus);
        sendButton = (Button) findViewById(R.id.btn_chat_bottom_bar_send);
        showEmotionsButton = (LinearLayout) findViewById(R.id.btn_chat_bottom_bar_emotion_wrapper);
        emojiIcon = (ImageView) findViewById(R.id.btn_chat_bottom_bar_emotion);
        keyIcon = (ImageView) findViewById(R.id.btn_chat_bottom_bar_key);
        inputEditText = (EditTextWithByteCountCheck) findViewById(R.id.chat_bottombar_edittext);
        inputEditText.setBackgroundColor(getResources().getColor(R.color.c_bgcolor_white));
        inputDivider = findViewById(R.id.chat_bottombar_edittext_view);
        noSpeakLayout = (LinearLayout) findViewById(R.id.no_speak_layout);
        noSpeakText = (TextView) findViewById(R.id.no_speak_text);
        displayLayout = (FrameLayout) findViewById(R.id.display_layout);
        keyScrollView = (MaxHeightScrollView) findViewById(R.id.mb_key_parent_sv);
        plusMenu = new ChatPlusMenuController(context);
        inputBackground = (ImageView) findViewById(R.id.chat_bottom_bar_background_image);

        deleteButton = (Button) findViewById(R.id.delete_button);
        cancelLoadingLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        // Listeners are bound only after every findViewById, since they reference these fields.
        bindListeners();
        setFocusListeners();

    }

    private void setFocusListeners() {

        // The divider under the field takes one color while the field has focus and another when
        // it loses it.
        inputEditText.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputDivider.setBackgroundColor(Color.parseColor("#00b1f8"));
                } else {
                    inputDivider.setBackgroundColor(Color.parseColor("#D8D8D8"));

                }
            }
        });
        // The key listener is attached 200 ms after the emotion button gains focus, and it is
        // removed at once when focus leaves.
        showEmotionsButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MainThread.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEmotionsButton.setOnKeyListener(keyListener);
                        }
                    }, 200L);
                } else {
                    showEmotionsButton.setOnKeyListener(null);
                }
            }
        });
    }

    /**
     * Switches to voice recording. The field is made unfocusable before it is hidden, so it cannot
     * take focus while the record widget shows, and the plugin bar and plus menu are closed.
     */
    private void showRecordMode() {

        toggleButton.setBackgroundResource(R.drawable.chat_bottombar_key);
        recordWidget.setVisibility(VISIBLE);
        inputEditText.setFocusable(false);
        inputEditText.setFocusableInTouchMode(false);
        inputEditText.setVisibility(GONE);
        inputDivider.setVisibility(GONE);

        pluginBar.setVisibility(GONE);
        hidePlusMenu();
    }

    /**
     * Wires the toolbar clicks, the key icon, a one-off member load, the Back and Enter keys, and
     * every plus-menu callback.
     */
    private void bindListeners() {
        emojiToggleButton.setOnClickListener(toolbarClickListener);
        sendButton.setOnClickListener(toolbarClickListener);
        plusLayout.setOnClickListener(toolbarClickListener);
        keyIcon.setOnClickListener(keyClickListener);
        deleteButton.setOnClickListener(toolbarClickListener);
        // A one-shot java.util.Timer runs 500 ms later on its own thread and cancels itself at
        // once. If roomType is still null by then, no member list is loaded. Group rooms load
        // their members and private chats load all sessions; only the menu refresh is posted to
        // the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (roomType == null) {
                    return;
                }
                switch (roomType) {
                    case GROUP_CHAT:
                        memberList = ConversationStore.getInstance().listMembers(roomId);
                        MainThread.postRunnable(new Runnable() {
                            public void run() {
                                if (plusMenu != null && plusMenu.isMenuShowing()) {
                                    plusMenu.onEmpty(false);
                                    plusMenu.refreshMenu();
                                }
                            }
                        });
                        break;
                    case PRIVATE_CHAT:
                        memberList = ConversationStore.getInstance().listAllSessions();
                        MainThread.postRunnable(new Runnable() {
                            public void run() {
                                if (plusMenu != null && plusMenu.isMenuShowing()) {
                                    plusMenu.onEmpty(false);
                                    plusMenu.refreshMenu();
                                }
                            }
                        });
                        break;

                }
            }

        }, 500L);
        // Back is consumed while the plus menu is showing, after calling its showMenu. Otherwise
        // the key passes on.
        inputEditText.setKeyPreListener((keyCode, event) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (plusMenu != null && plusMenu.isMenuShowing()) {
                        plusMenu.showMenu();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        });
        // onKey runs for both key down and key up, so with enterToSend both Enter events are
        // consumed and each calls sendInputText. After a successful send has cleared the field,
        // the second call sends nothing.
        inputEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && enterToSend) {
                    sendInputText();
                    return true;
                }
                return false;
            }
        });

        // Callbacks for the plus-menu items. Several cast context to ShanLiaoActivity to start
        // activities for a result, so those items need the widget to live in such an Activity.
        plusMenu.setMenuCallback(new ChatPlusMenuController.PlusMenuCallback() {
            @Override
            public void onAlbumClick() {
                MediaPickerLauncher.getInstance(context).openAlbum(true, false,
                        false);
            }

            @Override
            public void onVideoCallClick(final long userId,
                                         final String peerName) {
                // Calls need a network connection, and they go ahead only when
                // requestCallPermission returns true. The callee id is the app tag concatenated
                // with the user id, so tag "t" and user 42 give "t42". The shared
                // ChatState.privateChatUser is replaced before the call starts, with video mode
                // and the camera on.
                if (!SystemUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(
                            ContextUtils.getAppContext(),
                            R.string.error_common_network_disabled);
                    return;
                }
                if (PermissionUtil.getInstance().requestCallPermission(
                        (Activity) context, 136)) {
                    String callee = EnvironmentConfig.getInstance().getAppTag() + userId;
                    ChatState.privateChatUser = new PrivateChatUser();
                    ChatState.privateChatUser.setVideoMode(true);
                    ChatState.privateChatUser.setCallInState(false);
                    ChatState.privateChatUser.setCameraOn(true);
                    ChatState.privateChatUser.setConnected(false);
                    ChatState.privateChatUser.setOtherUserState(new PrivateChatUser.OtherUserState(true,
                            true, callee, userId));
                    com.netease.nim.avchatkit.AVChatKit.outgoingCall(context, callee, userId, peerName,
                            AVChatType.VIDEO.getValue());
                }
            }

            @Override
            public void onAudioCallClick(final long userId, String peerName) {
                if (!SystemUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(
                            ContextUtils.getAppContext(),
                            R.string.error_common_network_disabled);
                    return;
                }
                // Same steps as the video path, but video is off, no camera flag is set, and the
                // AUDIO call type is used.
                if (PermissionUtil.getInstance().requestCallPermission(
                        (Activity) context, 136)) {
                    String callee = EnvironmentConfig.getInstance().getAppTag() + userId;
                    ChatState.privateChatUser = new PrivateChatUser();
                    ChatState.privateChatUser.setVideoMode(false);
                    ChatState.privateChatUser.setCallInState(false);
                    ChatState.privateChatUser.setConnected(false);
                    ChatState.privateChatUser.setOtherUserState(new PrivateChatUser.OtherUserState(false,
                            false, callee, userId));
                    com.netease.nim.avchatkit.AVChatKit.outgoingCall(getContext(), callee, userId, peerName,
                            AVChatType.AUDIO.getValue());
                }
            }

            @Override
            public void onTransferClick() {
                if (!SystemUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(
                            ContextUtils.getAppContext(),
                            R.string.error_common_network_disabled);
                    return;
                }
                Intent intent = new Intent(context,
                        TransferMoneyActivity.class);
                // The transfer target is the widget's userId field, not a parameter of the
                // callback.
                intent.putExtra("INTENT_KEY_USERID", userId);
                context.startActivity(intent);
            }

            @Override
            public void onInviteClick(long groupId, long personId,
                                      String personName) {
                // A positive groupId means a group. Inviting there needs edit rights, and without
                // them a toast shows and nothing opens. Otherwise, the peer's id and name go to
                // the invite activity.
                if (groupId > 0) {
                    if (!ConversationChecks.canEdit(groupId)) {
                        ToastUtils.showToast(context, R.string.cap_member_invite_disable);
                        return;
                    }
                    Intent intent = new Intent(context, InviteGroupMembersActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    ((ShanLiaoActivity) context).gotoActivityForResult(intent, 514);
                } else {
                    Intent intent = new Intent(context,
                            InviteToGroupActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", personId);
                    intent.putExtra("INTENT_KEY_USER_NAME", personName);
                    ((ShanLiaoActivity) context).gotoActivityForResult(intent,
                            3);
                }
            }

            @Override
            public void onRoomClick() {
                if (roomId > 0) {
                    showRoomDialog();
                } else if (userId > 0) {
                    showPrivateDialog();
                }
            }

            @Override
            public void onRedPacketSend(final String personId,
                                        final String personName, final String roomId) {
                if (!SystemUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(
                            ContextUtils.getAppContext(),
                            R.string.error_common_network_disabled);
                    return;
                }
                // When RepeatGuard.isWithinInterval(1000L) reports a repeat, the tap is dropped.
                if (RepeatGuard.isWithinInterval(1000L)) {
                    return;
                }
                // If the request source reports that a password is set, the red packet route opens
                // directly. Otherwise, or with no source, sendRedPacketCheck asks the wallet over
                // the channel. Private chats pass the peer and roomId "0", while groups pass the
                // roomId argument, which shadows the field.
                if (RequestManager.getInstance().getSource()!=null){
                    PasswordState hasPassword = RequestManager.getInstance().getSource().getPasswordState(SettingsStore.getInstance().getUserId());
                    if (hasPassword == PasswordState.HAS_PASSWORLD){
                        HashMap<String, Object> stringHashMap = new HashMap<>();
                        if (roomType == ChatType.PRIVATE_CHAT) {
                            stringHashMap.put("toUserId", personId);
                            stringHashMap.put("targetName", personName);
                            stringHashMap.put("userId", "" + SettingsStore.getInstance().getUserId());
                            stringHashMap.put("userName", SettingsStore.getInstance().getUserName());
                            stringHashMap.put("roomId", "0");
                            PageRouter.openRouteWithParams(context, "private_packet", stringHashMap);
                        } else {
                            stringHashMap.put("userId", "" + SettingsStore.getInstance().getUserId());
                            stringHashMap.put("userName", SettingsStore.getInstance().getUserName());
                            stringHashMap.put("roomId", roomId);
                            PageRouter.openRouteWithParams(context, "group_packet", stringHashMap);
                        }
                    } else {
                        sendRedPacketCheck(personId,personName,roomId);
                    }
                }else {
                    sendRedPacketCheck(personId,personName,roomId);
                }

            }

            @Override
            public void onRedPacketClick() {
                if (!SystemUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(
                            ContextUtils.getAppContext(),
                            R.string.error_common_network_disabled);
                    return;
                }
                openRedPacket();
            }

            @Override
            public void onVoiceOn() {
                // The mode is stored before the permission check, so it changes even when
                // permission is missing and no camera opens.
                voiceMode = true;
                if (PermissionUtil.getInstance().hasRecordPermission(
                        (ShanLiaoActivity) context)) {
                    toggleVoiceSwitch();
                }

            }

            @Override
            public void onVoiceOff() {
                voiceMode = false;
                if (PermissionUtil.getInstance().hasRecordPermission(
                        (ShanLiaoActivity) context)) {
                    toggleVoiceSwitch();
                }

            }

            @Override
            public void onMemberSelectClick() {
                // With no members, a toast shows and the popup stays closed. Otherwise the popup
                // is created once and refilled with one item per member, and item i maps back to
                // memberList index i in onItemClick.
                if (memberList == null || memberList.size() == 0) {
                    ToastUtils.showToastText(context, getResources().getString(R.string.chat_member_not_exist));
                    return;
                }
                hidePlusMenu();
                if (botList == null) {
                    botList = new BottomBarPopup(context);
                    botList.setItemClickListener(ChatInputBottomWidget.this);
                }
                botList.clearItems();
                for (int i = 0; i < memberList.size(); i++) {
                    ItemList itemList = memberList.get(i);
                    botList.addItem(i, itemList.getAvatarUrl(), itemList.getDisplayName());

                }
                botList.initPager();
                botList.show();

            }

            @Override
            public void onLocationClick() {
                hideKeyList();
                ((ShanLiaoActivity) context).startActivityForResult(new Intent(
                        context, SendLocationDetailAcitivity.class), 8);
            }


            @Override
            public void onContactClick() {
                Intent intent = new Intent(context, SendContactActivity.class);
                ((ShanLiaoActivity) context).gotoActivityForResult(intent,
                        1919);
            }

            @Override
            public void onFileClick() {
                Intent intent = new Intent(context,
                        DocumentSelectActivity.class);
                ((ShanLiaoActivity) context).gotoActivityForResult(intent,
                        6);
            }

            @Override
            public void onImagesSelected(Collection<PlusImageItem> items) {
                // Null or empty paths are skipped. Each remaining image is sent on its own through
                // sendImageFile.
                for (PlusImageItem item : items) {
                    String path = item.getPath();
                    if (!StringUtils.isEmpty(path)) {
                        sendImageFile(path);
                    }
                }
            }

            @Override
            public void onCollectionClick() {
                Intent intent = new Intent();
                intent.setClass(context, MyCollectionActivity.class);
                intent.putExtra("FORM_COLLECTION_TYPE", 1);
                String name = "";
                // A group name falls back to the member names when the stored name is absent or
                // empty. A private chat uses the peer name.
                if (plusMenu.getGroupId() > 0) {
                    name = ItemFacade.getInstance().getGroupInfo(plusMenu.getGroupId()).getName().or("");
                    if (name.equals(""))
                        name = GroupMemberUtils.getMemberNames(plusMenu
                                .getGroupId());
                } else {
                    name = plusMenu.getPeerName();
                }
                intent.putExtra("FORM_COLLECTION_NICKNAME", name);
                ((ShanLiaoActivity) context).startActivityForResult(intent,
                        16);
            }

            @Override
            public void onDismiss() {
                hidePanels();
            }

            @Override
            public void onFlagClick(long groupId, boolean isChecked) {
                // A linked group gets a toast and stops there. Otherwise a deletable group
                // triggers a call-permission request, and any other group shows a wait message.
                if (ItemFacade.getInstance().isLinked(groupId,
                        SettingsStore.getInstance().getUserId())) {
                    ToastUtils.showToast(context, R.string.nochat_place);
                    return;
                }
                if (ConversationChecks.isDeletable(groupId)) {
                    PermissionUtil.getInstance().requestCallPermission(
                            (Activity) context,
                            136);
                } else {
                    ToastUtils.showToastText(context, context.getString(R.string.pls_wait_for_create));
                }
            }
        });

    }

    /**
     * Shows a loading indicator, asks the channel for "walletAccountStatus", and dismisses the
     * indicator on the reply; a null reply ends there. A successful status opens the red packet
     * route when a password is set, or else the password-setting route with the red packet route
     * as nextPage. A failed status shows its own message.
     */
    private void sendRedPacketCheck(final String personId, final String personName, final String roomId) {
        LoadingUtils.showLoading(context);
        ChannelMessageUtil.getInstance().sendMessage("walletAccountStatus", "", new ChannelMessageUtil.ReplyCallback() {
            @Override
            public void onReply(Object reply) {
                LoadingUtils.dismiss();
                if (reply!=null){
                    AccountStatus accountStatus = GsonUtils.fromJson(reply.toString(), AccountStatus.class);
                    if (accountStatus.isSuccess()){
                        HashMap<String, Object> stringHashMap = new HashMap<>();
                        if (accountStatus.getData().isSetPassword()){
                            if (roomType == ChatType.PRIVATE_CHAT) {
                                stringHashMap.put("toUserId", personId);
                                stringHashMap.put("targetName", personName);
                                stringHashMap.put("userId", "" + SettingsStore.getInstance().getUserId());
                                stringHashMap.put("userName", SettingsStore.getInstance().getUserName());
                                stringHashMap.put("roomId", "0");
                                PageRouter.openRouteWithParams(context, "private_packet", stringHashMap);
                            } else {
                                stringHashMap.put("userId", "" + SettingsStore.getInstance().getUserId());
                                stringHashMap.put("userName", SettingsStore.getInstance().getUserName());
                                stringHashMap.put("roomId", roomId);
                                PageRouter.openRouteWithParams(context, "group_packet", stringHashMap);
                            }
                        }else {
                            if (roomType == ChatType.PRIVATE_CHAT) {
                                stringHashMap.put("nextPage", PageRouter.buildRouteUrl("private_packet"));
                            } else {
                                stringHashMap.put("nextPage", PageRouter.buildRouteUrl("group_packet"));
                            }
                            PageRouter.openRouteWithParams(context, "wallet_setting_pwd", stringHashMap);
                        }
                    }else {
                        ToastUtils.showToastText(context,accountStatus.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Acts only when isInChatPage is false. Send and plus are then mutually exclusive: hide true
     * shows plus and hides send. A null view is skipped.
     */
    private void setSendButtonHide(boolean hide) {
        if (!isInChatPage()) {

            if (sendButton != null) {
                if (hide) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                }
            }
            if (plusLayout != null) {
                if (!hide) {
                    plusLayout.setVisibility(View.GONE);
                } else {
                    plusLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Any ChatActivity that is not a GroupChatActivity is cast to AbstractPersonalChatActivity.
     * That is therefore the only other ChatActivity type this can handle without a
     * ClassCastException.
     */
    private boolean isInChatPage() {
        if (!(getContext() instanceof ChatActivity)) {
            return false;
        } else {
            if (getContext() instanceof GroupChatActivity) {
                return ((GroupChatActivity) getContext()).isChatCreated();
            } else {
                return ((AbstractPersonalChatActivity) getContext()).isChatCreated();
            }
        }
    }

    private MessageAlertManager getVibrationController() {
        return MessageAlertManager.getInstance();
    }

    private ChatStateManager getVibrationFacade() {
        return ChatStateManager.getInstance();
    }

    /**
     * Unless the room is blocked, shows a dialog with a text-count input. Confirm hands that input
     * view to sendTextFromView with the activity's self-destruct flag, and a false result shows
     * the failure toast. A blocked room gets only the toast, and context must be a ChatActivity.
     */
    private void showRoomDialog() {
        if (!getVibrationFacade().isBlocked(roomId)) {
            final TextContentDialog dlg = new TextContentDialog(context);
            dlg.getTitleView().setVisibility(View.GONE);
            dlg.setMessageRes(R.string.chat_send_number_to_chat_room_hint);
            dlg.wrapMessage = true;
            final View inputView = createInputView(context);
            dlg.addCustomView(inputView);
            dlg.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean result = getVibrationController()
                            .sendTextFromView(ChatInputBottomWidget.this,
                                    roomId, inputView,
                                    ((ChatActivity) context).isSelfDestruct());
                    if (!result) {
                        showSendFailedToast();
                    }
                }
            });
            dlg.getConfirmButton().setTextColor(getResources().getColor(R.color.c_d6_default_green));
            dlg.show();
        } else {
            showSendFailedToast();
        }
    }

    /**
     * Builds the view from a TextCountView on the group-header layout, passing 32.
     */
    private View createInputView(Context context) {
        return new TextCountView(context,
                R.layout.create_group_dialog_header_without_group_type, 32).getView();
    }

    private void showSendFailedToast() {
        ToastUtils.showToastText(context, context.getString(R.string.location_update_failed_fourwarn));
    }

    /**
     * Same flow as showRoomDialog, but for a private peer: the muted state decides, and the peer
     * name appears in the message. A null name becomes empty.
     */
    private void showPrivateDialog() {
        if (!getVibrationFacade().isMuted(userId)) {
            final String name = ParseUtils.nullToEmpty(targetName);
            final TextContentDialog dlg = new TextContentDialog(context);
            dlg.setMessageText(context
                    .getString(R.string.chat_send_number_hint_name_missing,
                            name));
            SpannableString spanString = new SpannableString(context
                    .getString(R.string.chat_send_number_hint_name_missing,
                            name));
            // Fixed offsets color characters 0 to 3, then the name, then the four characters after
            // it. The formatted string must place the name at index 3 and have four more
            // characters after it, or setSpan throws IndexOutOfBoundsException. For a five-letter
            // name the spans cover 0 to 3, 3 to 8 and 8 to 12.
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#3A83F8")), 3, name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), name.length() + 3, name.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The spannable replaces the plain message text set above.
            dlg.setMessageSpannable(spanString);
            dlg.getTitleView().setVisibility(View.GONE);
            dlg.wrapMessage = true;
            final View inputView = createInputView(context);
            dlg.addCustomView(inputView);
            dlg.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean result = getVibrationController()
                            .sendMessageWithInput(ChatInputBottomWidget.this,
                                    userId, name, inputView,
                                    ((ChatActivity) context).isSelfDestruct());
                    if (!result) {
                        showSendFailedToast();
                    }
                }
            });
            dlg.getConfirmButton().setTextColor(getResources().getColor(R.color.c_d6_default_green));
            dlg.show();
        } else {
            showSendFailedToast();
        }
    }

    private void hideKeyList() {
        keyScrollView.setVisibility(View.GONE);
    }
    /**
     * Restores typing. Focusability is turned back on before requestFocus, because requestFocus
     * fails on the unfocusable view that showRecordMode leaves. With showKeyboard set, the
     * helper's toggle also runs.
     */
    private void showInputBar(boolean showKeyboard) {
        toggleButton.setBackgroundResource(R.drawable.chat_bottombar_emoji);
        recordWidget.setVisibility(GONE);
        inputEditText.setVisibility(VISIBLE);
        inputDivider.setVisibility(VISIBLE);

        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        pluginBar.setVisibility(VISIBLE);
        if (showKeyboard) {
            refreshInputLayout();
        }
    }

    private void notifyPanelOff() {
        observable.setChanged();
        observable.notifyObservers(PanelState.Off);
    }

    /**
     * Builds an outgoing location message with a null location. It is sent only while location
     * permission is held, and it is subject to the rate limit in accept.
     */
    private void sendLocation() {
        if (PermissionUtil.getInstance().hasLocationPermission(
                (Activity) context)) {
            ChatMessageItem chatMessage = new ChatMessageItem();
            chatMessage.setMessageType(MessageType.MESSAGE_TO);
            chatMessage.setPredefineType(MessageContent.ContentType.LOCATION);
            chatMessage.setLocation(null);
            chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
            accept(chatMessage);
        }
    }

    /**
     * Marks the menu empty when there are no members, restricts it for bots, and skips showing it
     * while the Activity is finishing. PluginOn is published even when the menu was not shown.
     */
    private void showPluginPanel() {
        if (context != null && context instanceof Activity) {
            plusMenu.onEmpty(memberList == null || memberList.size() == 0);
            if (isBot) {
                plusMenu.setReadOnly();
                plusMenu.setNoForward(true);
            }
            if (!((Activity) context).isFinishing()) {
                plusMenu.show();
            }
        }

        observable.setChanged();
        observable.notifyObservers(PanelState.PluginOn);
    }

    /**
     * Hides the bot key panel, moves a KEYBOARD state back to KEY_LIST, and shows the input bar
     * without toggling the helper.
     */
    private void showEmotionPanel() {
        UiUtils.setGone(keyScrollView);
        if (keyState == KeyboardState.KEYBOARD) {
            keyState = KeyboardState.KEY_LIST;
            refreshKeyIcon();
        }
        showInputBar(false);
        observable.setChanged();
        observable.notifyObservers(PanelState.EmotionBarOn);
    }

    /**
     * Closes the plus menu through showMenu only when it is showing, then publishes Off in every
     * case.
     */
    public void hidePanels() {
        if (plusMenu != null && plusMenu.isMenuShowing()) {
            plusMenu.showMenu();
        }
        observable.setChanged();
        observable.notifyObservers(PanelState.Off);

    }

    /**
     * Sends 200 ms later on the main thread. handleBotReply calls it right after broadcasting a
     * mention.
     */
    private void postDelayedSend(final String text) {
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                sendText(text);
            }
        }, 200L);
    }

    /**
     * Builds the text in a throwaway EditText that uses the input's text size, so the emoji spans
     * from EmojiUtils match that size. Returns its Editable.
     */
    private Editable createEditable(String text) {
        EditText et = new EditText(context);
        et.setText(text, TextView.BufferType.SPANNABLE);
        et.getPaint().setTextSize(inputEditText.getPaint().getTextSize());
        EmojiUtils.refreshEmojiSpans(et, true);
        return et.getEditableText();
    }

    /**
     * text must be non-null, since it is trimmed before any check, and blank text only updates the
     * send button. The cursor goes to the trimmed length, so "  hi" puts it at index 2. Exceptions
     * while setting the text are logged.
     */
    public void setDraftText(String text) {
        if (inputEditText == null) {
            return;
        }
        boolean emptyString = text.trim().length() == 0;
        setSendButtonHide(emptyString);
        if (emptyString) {
            return;
        } else {
            try {
                inputEditText.setText(createEditable(text));
                inputEditText.setSelection(text.trim().length());
            } catch (Exception ex) {
                AsyncLog.exception(ex);
            }
        }
    }

    /**
     * Sends the trimmed text as both text and caption and stamps times through
     * fillMessageDefaults. It also closes the key panel and returns whether accept took the
     * message.
     */
    private boolean sendText(String text) {
        ChatMessageItem chatMessage = new ChatMessageItem();
        chatMessage.setPredefineType(MessageContent.ContentType.TEXT);
        chatMessage.setConversationId(SettingsStore.getInstance()
                .getUserId());
        chatMessage.setText(text.trim());
        chatMessage.setCaption(text.trim());
        fillMessageDefaults(chatMessage);
        chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
        hideKeyList();
        return accept(chatMessage);
    }

    /**
     * Fills only fields that are still negative, both from one server-time reading. A null message
     * is ignored.
     */
    private void fillMessageDefaults(ChatMessageItem destination) {
        if (destination == null) {
            return;
        }
        long now = UrlUtils.currentServerTime();
        if (destination.getServerTime() < 0) {
            destination.setServerTime(now);
        }
        if (destination.getLocalSeq() < 0) {
            destination.setLocalSeq(now);
        }
    }

    /**
     * Unlike sendText, it neither trims the text nor fills time defaults. The mention keys become
     * the attachment list, and the message is marked edited.
     */
    private boolean sendTextWithMentions(String text, List<ConversationKey> mentions) {
        ChatMessageItem chatMessage = new ChatMessageItem();
        chatMessage.setPredefineType(MessageContent.ContentType.TEXT);
        chatMessage.setEdited(true);
        chatMessage.setConversationId(SettingsStore.getInstance()
                .getUserId());
        chatMessage.setText(text);
        chatMessage.setCaption(text);
        chatMessage.setAttachmentList(mentions);
        chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
        return accept(chatMessage);
    }

    /**
     * The field is cleared only when accept returns true, so text refused by the rate limit stays
     * in place.
     */
    private void sendInputText() {
        if (inputEditText.getText() != null) {
            if (inputEditText.getTextString().trim().length() > 0) {
                boolean result = sendText(inputEditText.getEditableText()
                        .toString());
                if (result) {
                    inputEditText.setText("");
                }
            }
        }
    }
    /**
     * Builds a plain, untrimmed text message with no time defaults and no mentions; sendBotMessage
     * uses it.
     */
    private boolean sendTextMessage(String text) {
        ChatMessageItem chatMessage = new ChatMessageItem();
        chatMessage.setPredefineType(MessageContent.ContentType.TEXT);
        chatMessage.setConversationId(SettingsStore.getInstance()
                .getUserId());
        chatMessage.setText(text);
        chatMessage.setCaption(text);
        chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
        return accept(chatMessage);
    }
    /**
     * Sends an image or GIF by path under a fresh random UUID. It bypasses accept, so the rate
     * limit does not apply. The notification always runs on the main thread, posted there when the
     * caller is on another thread.
     */
    private void sendImageFile(String path) {
        ChatMessageItem chatMessage = new ChatMessageItem(UUID.randomUUID().toString());
        boolean needCompression;
        // A "-original" suffix forces compression and is cut off by removing its 9 characters, so
        // "/p/a.jpg-original" becomes "/p/a.jpg". For any other path, ImageUtils decides whether
        // compression is needed.
        if (path.endsWith("-original")) {
            needCompression = true;
            int length = path.length();
            String pathWithoutSuffix = path.substring(0, length - 9);
            path = pathWithoutSuffix;
        } else {
            needCompression = ImageUtils.needsCompression(false, path);
        }

        chatMessage.setHidden(needCompression);
        chatMessage.setSenderId(path);
        chatMessage.setTopic(SettingsStore.getInstance().getUserName());
        // The file type is compared with "gif" ignoring case. Every other type is sent as an
        // image.
        if(FileUtils.getFileType(path).equalsIgnoreCase("gif")){
            chatMessage.setPredefineType(MessageContent.ContentType.GIF);
        }else {
            chatMessage.setPredefineType(MessageContent.ContentType.IMAGE);
        }
        chatMessage.setPosition(3);
        fillMessageDefaults(chatMessage);
        chatMessage.setChatId(SettingsStore.getInstance().getAvatar());
        long userId = SettingsStore.getInstance().getUserId();
        chatMessage.setConversationId(userId);
        chatMessage.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
        ImageUtils.setNameFromPath(path, chatMessage);
        if (MainThread.isMainThread()) {
            notifyMessage(chatMessage);
        } else {
            MainThread.postRunnable(
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyMessage(chatMessage);
                        }
                    });
        }

    }

    public boolean isEmojiInflated() {
        return emojiInflated;
    }

    public ChatPlusMenuController getNewPlusMenu() {
        return plusMenu;
    }

    /**
     * The first call opens a one-second window. Within that window, sendCount rises by two per
     * call until one increment passes 2. Traced: the first send leaves the count at 0, the second
     * takes it to 1 and then 2, and the third takes it to 3, so a toast shows and false is
     * returned. The window stays anchored at its first send, and the first call after 1000 ms
     * opens a new one.
     */
    @Override
    public boolean accept(ChatMessageItem ChatMessage) {
        if (lastSendTime < 0) {
            lastSendTime = System.currentTimeMillis();
            sendCount = 0;
        } else if (System.currentTimeMillis() - lastSendTime < 1000) {
            sendCount++;
            if (sendCount > 2) {
                ToastUtils.showToastText(context, context.getString(R.string.send_too_fast));
                return false;
            } else {
                sendCount++;
            }
        } else {
            lastSendTime = System.currentTimeMillis();
            sendCount = 0;
        }
        notifyMessage(ChatMessage);
        return true;
    }

    public ChatType getRoomType() {
        return roomType;
    }

    public void setRoomType(ChatType type) {
        this.roomType = type;
    }

    public void setUserType(User.UserType type){
        plusMenu.setChatType(type);
    }
    @Override
    public void onItemClick(int index, BottomBarItem item, int position) {

        String memberName = "@" + memberList.get(index).getDisplayName() + " ";
        inputEditText.setText(memberName);
        inputEditText.setSelection(memberName.length());
        focusInput();
    }

    /**
     * Delegates to the helper's back handling. It does nothing before the emoji view is inflated.
     */
    public void hidePlusMenu() {
        if (inputHelper != null) {
            inputHelper.handleBack();
        }
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Takes the same path as accept, including its rate limit.
     */
    @Override
    public boolean acceptsMessage(ChatMessageItem message) {
        return accept(message);
    }

    public void setQuoteMessageHelper(ChatMessageSender sender) {
        quoteMessageHelper = sender;
    }

    /**
     * Requests focus, then refreshInputLayout toggles the helper if one exists.
     */
    public void focusInput() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
            refreshInputLayout();
        }
    }

    /**
     * Sets emojiInflated, which callers read to avoid inflating twice.
     */
    public void doInflateEmojiView() {
        inflateEmojiView();
        emojiInflated = true;
    }

    /**
     * Visibility by state: normalInput shows send, Loading shows the loading view, finish and
     * botInput both show the cancel view, and empty shows plus. Each state hides the other three
     * views.
     */
    public void setInputState(InputLayoutState state) {
        if (state == InputLayoutState.normalInput) {
            sendButton.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.GONE);
            plusLayout.setVisibility(View.GONE);
        } else if (state == InputLayoutState.Loading) {
            sendButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            cancelLoadingLayout.setVisibility(View.GONE);
            plusLayout.setVisibility(View.GONE);
        }else if(state == InputLayoutState.finish){
            sendButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.VISIBLE);
            plusLayout.setVisibility(View.GONE);
        }else if (state == InputLayoutState.botInput){
            sendButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.VISIBLE);
            plusLayout.setVisibility(View.GONE);
        } else if(state == InputLayoutState.empty){
            sendButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            cancelLoadingLayout.setVisibility(View.GONE);
            plusLayout.setVisibility(View.VISIBLE);
        }
    }

    public RelativeLayout getInputLayout(){
        return inputContainer;
    }

    /**
     * Filters out null input, which would throw on trim in setDraftText, and empty strings.
     */
    public void setDraftIfNotEmpty(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        setDraftText(text);
    }

    public Button getPluginButton() {
        return pluginButton;
    }

    public ChatInputEmojiView getChatBottomBarGifSubView() {
        return emojiView;
    }

    public BottomBarPopup getBottomBotList() {
        return botList;
    }

    public View getDivider() {
        return divider;
    }

    public MaxHeightScrollView getSvKeyParent() {
        return keyScrollView;
    }

    /**
     * Returns the helper's hideEmotionIfShown result, or false before inflation.
     */
    public boolean isPluginPanelShown() {
        return inputHelper != null && inputHelper.hideEmotionIfShown();
    }

    public void resetPlusMenu() {
        plusMenu.setReadOnly();
    }

    public void setPlusMenuLimited(boolean limited) {
        if (plusMenu != null) {
            plusMenu.setFlagged(limited);
        }
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public boolean isEmojiViewAttached() {
        return emojiInflated;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Sets this widget's user id and passes the group, user and peer name on to the plus menu.
     */
    public void setGroupTarget(long groupId, long userId, String peerName) {
        this.userId = userId;
        plusMenu.setChatTarget(groupId, userId, peerName);
    }

    public void setOnCallingClickListener(GroupChatActivity.Checkable2 listener) {
        plusMenu.setGroupChatState(listener);
    }

    public TextView getTvNoSpeak() {
        return noSpeakText;
    }

    public void setChatInputType(ChatInputType type) {
        inputType = type;
    }

    public ChatInputType getChatInputType() {
        return inputType;
    }

    public boolean isNormalChatInputType(){
        return inputType == ChatInputType.NORMAL;
    }

    public View getDisplayLayout() {
        return displayLayout;
    }

    public View getEmotionLayout() {
        return emotionLayout;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isEmotionEnabled() {
        return false;
    }

    public View getPluginLayout() {
        return pluginLayout;
    }

    public LinearLayout getShowEmotionsButton() {
        return showEmotionsButton;
    }

    /**
     * When ATPosition equals the text length, the label is inserted right after the last "@".
     * Otherwise it is inserted after cursorPosition. For "hi @" with ATPosition 4, the label goes
     * in at index 4 and the returned range starts at 4 with the label's length. If the first case
     * finds no "@", nothing is inserted and null is returned.
     */
    public IndexRange insertMention(int cursorPosition, int ATPosition) {
        String textString = inputEditText.getEditableText().toString();
        int index = textString.lastIndexOf("@");
        String nameStr = getContext().getString(R.string.at_list_title) + " ";
        IndexRange replaceRange = null;
        if (ATPosition == textString.length()) {
            if (index >= 0) {
                inputEditText.getText().insert(index + 1,
                        nameStr);
                replaceRange = new IndexRange(index + 1, nameStr.length());
            }
        } else {
            inputEditText.getText().insert(cursorPosition + 1,
                    nameStr);
            replaceRange = new IndexRange(cursorPosition + 1, nameStr.length());
        }
        if (inputEditText.getText() != null) {
            inputEditText.setSelection(inputEditText.getText().length());
            inputEditText.requestFocus();
            refreshInputLayout();
        }
        return replaceRange;
    }

    public void insertMemberName(String memberName, boolean isList, int start, int length,
                                 int cursorPosition) {

        String textString = inputEditText.getText().toString();
        if (isList) {
            if (textString.length() > start + length
                    && textString.charAt(start) == '@') {
                Editable contentAfterInsert = inputEditText.getText()
                        .replace(start, start + length + 1,
                                memberName + " ");
                inputEditText.setText(contentAfterInsert);
                inputEditText.setSelection(start + (memberName + " ").length());
            }
        } else {
            inputEditText.getText().insert(cursorPosition,
                    memberName + " ");
        }
        if (inputEditText.getText() != null) {
            inputEditText.requestFocus();
            showInputBar(true);
        }
        inputEditText.addChip(memberName, start, start + memberName.length());
    }

    /**
     * Replaces the text, moves the cursor to the end, and refocuses 200 ms later through
     * focusInput.
     */
    public void setInputText(String message) {
        inputEditText.setText(message);
        inputEditText.setSelection(inputEditText.getText().length());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 200);
    }

    @Override
    public EditTextWithByteCountCheck getEdtMessageContent() {
        return inputEditText;
    }

    /**
     * Stores the type and broadcasts whether it differs from NORMAL. Non-NORMAL types switch on
     * roomType, so roomType must be set or a NullPointerException follows. They set a message
     * where one is listed, reset and hide the recorder, and show the no-speak layout. NORMAL
     * restores the display layout, shows plus only for blank text, and resets the key state for
     * KEY bots.
     */
    public void applyInputType(ChatInputType chatInputType) {
        boolean noMoreInfo = (chatInputType != ChatInputType.NORMAL);
        inputType = chatInputType;
        setChatActivityNoMoreInfoSetting(noMoreInfo);
        if (noMoreInfo) {
            switch (roomType) {
                case GROUP_CHAT:
                    switch (chatInputType) {

                        case NOT_IN:
                            noSpeakText.setText(R.string.group_chat_not_member);
                            break;
                        case PROHIBIT_SPEAK:
                            noSpeakText.setText(R.string.chat_bottombar_no_speak);
                            break;
                        default:
                            break;
                    }
                    break;
                case PRIVATE_CHAT:
                    switch (chatInputType) {
                        case IN_BLACKLIST:
                            noSpeakText.setText(R.string.chat_inputbar_add_black_list);
                            break;
                        case LOG_OFF:
                            noSpeakText.setText(R.string.user_logout);
                            break;
                        case OPEN_BOT:
                            noSpeakText.setText(com.netease.nim.uikit.R.string.open);
                            break;
                        case BOT_LOG_OFF:
                            noSpeakText.setText(R.string.botUser_is_logout);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            recordWidget.resetState();
            recordWidget.setVisibility(GONE);
            noSpeakLayout.setVisibility(VISIBLE);
            displayLayout.setVisibility(GONE);
        } else {
            if (inputEditText != null && inputEditText.getText().toString().trim().length() == 0) {
                plusLayout.setVisibility(View.VISIBLE);
            } else {
                plusLayout.setVisibility(View.GONE);
            }
            noSpeakLayout.setVisibility(GONE);
            displayLayout.setVisibility(VISIBLE);
            switch (chatInputType) {
                case NORMAL:
                    switch (botType) {
                        case KEY:
                            keyState = KeyboardState.KEY_LIST;
                            break;
                        default:
                            break;
                    }
                    refreshKeyIcon();
            }
        }
    }

    public RelativeLayout getCancelLoadingButton() {
        return cancelLoadingLayout;
    }

    /**
     * Broadcasts PLUS_IS_NO_SPEAK with the flag as IS_NO_SPEAK.
     */
    private void setChatActivityNoMoreInfoSetting(boolean flag) {
        Intent intent = new Intent();
        intent.setAction("PLUS_IS_NO_SPEAK");
        intent.putExtra("IS_NO_SPEAK", flag);
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }

    /**
     * Returns false in search mode and whenever the input type is not NORMAL. sendMessageWithAt
     * checks it before building a message.
     */
    public boolean isInputEnabled() {
        return !searchMode && inputType == ChatInputType.NORMAL;
    }

    public void setDefaultHint() {
        inputEditText.setHint(R.string.inputbar_default_hint);
    }

    public void clearHint() {
        inputEditText.setHint("");
    }

    /**
     * Applies only to KEY bots. With state NO, only the icon refreshes. Otherwise, while the
     * keyboard is shown, the key panel closes and the state becomes KEY_LIST.
     */
    private void updateKeyMode() {
        if (botType != BotType.KEY) {
            return;
        }
        if (keyState == KeyboardState.NO) {
            refreshKeyIcon();
            return;
        }
        if (keyboardShown) {
            keyState = KeyboardState.KEY_LIST;
            hideKeyList();
        }
        refreshKeyIcon();
    }

    /**
     * Sets the icon from the bot type. Whenever the field has text, the icon and key panel are
     * hidden afterwards, which overrides the KEY and ORDER cases.
     */
    public void refreshKeyIcon() {
        switch (botType){
            case KEY:
                UiUtils.setVisible(keyIcon);
                keyIcon.setImageResource(keyState.iconRes);
                break;
            case ORDER:
                UiUtils.setVisible(keyIcon);
                keyIcon.setImageResource(R.drawable.order_text);
                hideKeyList();
                break;
            case NORMAL:
                UiUtils.setGone(keyIcon);
                hideKeyList();
                break;
        }
        if (!inputEditText.getText().toString().isEmpty()){
            UiUtils.setGone(keyIcon);
            hideKeyList();
        }

    }

    /**
     * Loads the room's members on the IoController background thread, then refreshes the plus menu
     * on the main thread if it is showing. Members are always listed by roomId, whatever the room
     * type.
     */
    public void refreshMemberList() {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                memberList = ConversationStore.getInstance().listMembers(roomId);
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (plusMenu != null && plusMenu.isMenuShowing()) {
                            plusMenu.onEmpty(false);
                            plusMenu.refreshMenu();
                        }
                    }
                });
            }
        });
    }

    /**
     * With onlyNearBottom, it scrolls only when the list is already at the bottom. Outside a
     * ChatActivity, or without a list view, it does nothing.
     */
    public void scrollChatToBottom(boolean onlyNearBottom) {
        if (getContext() instanceof ChatActivity) {
            ChatActivity activity = ((ChatActivity) getContext());
            if (activity.getChatListView() == null) {
                return;
            }
            if (onlyNearBottom && !activity.getChatListView().isAtBottom()) {
                return;
            }
            ((ChatActivity) getContext()).getChatListView().scrollToBottom();
        }
    }

    public void refreshInputLayout() {
        if (inputHelper != null)
            inputHelper.toggleEmotion();
    }

    public void setIsSearchMode(boolean isSearch) {
        searchMode = isSearch;
    }

    /**
     * A value of -1 means no message has gone through accept yet.
     */
    private long lastSendTime = -1;

    /**
     * Refuses with a toast while an audio or video call is active. Otherwise voiceMode picks the
     * photo camera or the video camera.
     */
    public void toggleVoiceSwitch() {
        if (ChatState.isAVChatting()) {
            ToastUtils.showToast(ContextUtils.getAppContext(),
                    R.string.chat_summary_avchat_in_progress);
            return;
        }
        if (voiceMode) {
            MediaPickerLauncher.getInstance(context).openCamera();
        } else {
            MediaPickerLauncher.getInstance(context).openVideoCamera();
        }
    }

    public void keepLeadingMention() {
        if (inputEditText.getText() != null && inputEditText.getTextString().length() > 0) {
            String content = inputEditText.getText().toString();
            if (content.startsWith("@") && content.indexOf(" ") > 1) {
                String mention = content.substring(0, content.indexOf(" ") + 1);
                inputEditText.setText(mention);
            } else {
                inputEditText.setText("");
            }
        }
    }

    public void deleteLastMention() {
        if (inputEditText.getText() != null) {
            if (inputEditText.getTextString().length() > 0) {
                String content = inputEditText.getText().toString();
                if (!content.startsWith("@") || content.indexOf(" ") <= 1) {
                    inputEditText.setText("");
                    return;
                }
                int idx = 0;
                if (content.indexOf(" ") == content.length()-1){
                    idx = 0;
                }else {
                    idx = content.lastIndexOf(" ") + 1;
                }
                String contentToLast = content.substring(0,idx);
                inputEditText.setText(contentToLast);
                try {
                    inputEditText.setSelection(contentToLast.length());
                }catch (Exception e){
                    inputEditText.setText("");
                }
            }
        }
    }

    /**
     * Broadcasts an add-text request carrying the display name, with keyboardBotId as the user id,
     * and asks for an @ mention.
     */
    private void broadcastAtMember(ItemList itemList){
        Intent intent = new Intent();
        intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", itemList.getDisplayName());
        intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY",String.valueOf(keyboardBotId));
        intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
        intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
        intent.putExtra("GROUP_CHAT_IS_ADD_AT_TO_INPUT_KEY", false);
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }

    /**
     * Loads the replied-to message from MemoryCache on the background thread: groups look it up by
     * room and uuid, while private chats look it up by uuid and convert it with the user id. A
     * quote of that message with the bot's text then goes through accept on the main thread.
     * quoteMessageHelper and replyMessageUuid must be set first.
     */
    private void sendBotAnswer(final GeneralMessage bot) {
        switch (roomType) {
            case GROUP_CHAT:
                IoController.getInstance().runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        final ChatMessageItem message = MessageConverter.toChatMessage(MemoryCache.getInstance().loadCachedMessage(roomId, replyMessageUuid));
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                accept(quoteMessageHelper.createMessageWithMentions(message,bot.getText()));
                            }
                        });
                    }
                });
                break;
            case PRIVATE_CHAT:
                IoController.getInstance().runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        final ChatMessageItem message = MessageConverter.toChatMessageWithTime(MemoryCache.getInstance().loadCachedItem(replyMessageUuid),userId);
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                accept(quoteMessageHelper.createMessageWithMentions(message,bot.getText()));
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Uses the title when present, otherwise the text. If the session is not a bot, the content is
     * sent plainly. For a bot, groups always broadcast a mention and send "content@label" after
     * 200 ms (for example "help@Helper"), while private chats do so only with needMention. The
     * chat then scrolls to the bottom. The session info must be an ItemList for the cast.
     */
    private void handleBotReply(final GeneralMessage bot, final boolean needMention) {
        final String content = bot.getTitle().isPresent() ? bot.getTitle().get() : bot.getText();
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final ProfileInfo botInfo = ChatManager.getInstance().getSessionInfo(keyboardBotId);
                if (botInfo.getType() != User.UserType.BOT) {
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            sendText(content);
                        }
                    });
                    return;
                }
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        switch (roomType) {
                            case GROUP_CHAT:
                                broadcastAtMember(((ItemList) botInfo));
                                postDelayedSend(content + "@" + botInfo.getLabel());
                                break;
                            case PRIVATE_CHAT:
                                if (needMention) {
                                    broadcastAtMember(((ItemList) botInfo));
                                    postDelayedSend(content + "@" + botInfo.getLabel());
                                } else {
                                    sendText(content);
                                }
                                break;
                        }
                        scrollChatToBottom(false);
                    }
                });
            }
        });
    }

    /**
     * Opens the private or group red packet activity with red packet type 1.
     */
    public void openRedPacket() {
        if (roomType == ChatType.PRIVATE_CHAT){
            Intent intent = new Intent(context, SendPrivateRedPacketActivity.class);
            intent.putExtra("INTENT_KEY_USERID", userId);
            intent.putExtra("INTENT_KEY_RED_PACKET_TYPE", 1);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context, SendGroupRedPacketActivity.class);
            intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
            intent.putExtra("INTENT_KEY_RED_PACKET_TYPE", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Detaches and nulls the text field and stops keyboard listening. Afterwards, only methods
     * that null-check inputEditText are usable.
     */
    public void release() {
        if (inputEditText !=null){
            inputEditText.clearFocus();
            inputContainer.removeView(inputEditText);
            inputEditText = null;
        }
        if (inputHelper !=null){
            inputHelper.stopKeyboardListening();
        }
    }

    /**
     * Returns true when the helper reports a panel or the keyboard as showing, and false before
     * inflation.
     */
    public boolean isEmotionPanelShown() {
        return inputHelper !=null && inputHelper.isPanelOrKeyboardShown();
    }

    public void setRecordWidgetListener(CtRecordWidget.RecordResultListener listener) {
        if (recordWidget != null){
            recordWidget.setOnRecordResultListener(listener);
        }
    }

    public void setReplyMessageUUid(String replyMessageUUid) {
        this.replyMessageUuid = replyMessageUUid;
    }

    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final int id = view.getId();
            switch (id) {
                case R.id.btn_chat_bottom_bar_speak_wrapper:
                    // Toggles between record mode and the input bar, depending on whether the
                    // record widget is visible.
                    if (recordWidget.getVisibility() == View.VISIBLE) {
                        showInputBar(true);
                    } else {
                        showRecordMode();
                    }
                    break;
                case R.id.btn_chat_bottom_bar_send:
                    sendInputText();
                    break;
                case R.id.btn_chat_bottom_bar_plus_wrapper:
                    // Needs storage permission and a live Activity. The toggle is posted so it
                    // runs after the click: it shows the plus panel or hides the panels, then
                    // broadcasts the plus button position.
                    if (PermissionUtil.getInstance().hasStoragePermission(
                            (Activity) context)) {
                        if (GlLimits.isActivityDead((Activity) context)) {
                            return;
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!plusMenu.isMenuShowing()) {
                                    showPluginPanel();
                                } else {
                                    hidePanels();
                                }
                                sendPlusButtonPos();
                            }
                        });

                    }
                    break;
                case R.id.delete_button:
                    deleteLastMention();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Broadcasts the plus button's left edge, top edge and half its width as a radius, so a
     * 96-pixel-wide button gives 48.
     */
    private void sendPlusButtonPos() {
        Rect plusButtonRect = getPlusButtonPos();
        int x = plusButtonRect.left;
        int y = plusButtonRect.top;
        Intent intent = new Intent();
        intent.setAction("PLUS_BTN_KEY");
        intent.putExtra("PLUS_BTN_POSX", x);
        intent.putExtra("PLUS_BTN_POSY", y);
        intent.putExtra("PLUS_BTN_RADIU",
                plusButtonRect.width() / 2);
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }

    public Rect getPlusButtonPos() {
        return UiUtils.getViewRect(pluginButton);
    }

    public void setIsKeyResize(boolean resize) {
        keyResize = resize;
    }

    /**
     * When false, the key panel gets the stored keyboard height instead of resizing.
     */
    private boolean keyResize = true;
    /**
     * Returns false for every key, so events pass through. The focus listener attaches it to the
     * emotion button.
     */
    private final OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * For KEY bots, KEY_LIST opens the key panel, KEYBOARD closes it and focuses the field, and
     * the icon is then updated. For ORDER bots, the field is filled with "/".
     */
    private final View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_chat_bottom_bar_key) {
                switch (botType) {
                    case KEY:
                        switch (keyState) {
                            case KEY_LIST:
                                showKeyboardPanel();
                                break;
                            case KEYBOARD:
                                focusInput();
                                hideKeyList();
                                keyState = KeyboardState.KEY_LIST;
                                break;
                            default:
                                break;
                        }
                        refreshKeyIcon();
                        break;
                    case ORDER:
                        setInputText("/");
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Closes the plus menu, marks the panel open, scrolls to the bottom and sizes the panel. The
     * button layout is created once and reused; each time it gets the current buttons and the
     * height from getSoftInputHeight(640), the store that setLayout writes.
     */
    public void showKeyboardPanel() {
        hidePlusMenu();
        keyState = KeyboardState.KEYBOARD;
        keyScrollView.setVisibility(VISIBLE);
        scrollChatToBottom(false);
        updateKeyboardHeight();

        if(botKeyboardView == null){
            botKeyboardView = new BotButtonLayout(context);
            botKeyboardView.setDelegate(this);
            keyScrollView.addView(botKeyboardView);
        }
        botKeyboardView.setIsResize(keyResize);
        botKeyboardView.setKeyItem(botFunctionButtons);
        botKeyboardView.setBotButtonHeight(AppPreferences.getSoftInputHeight(640));
    }

    /**
     * Returns whether a visible key panel was closed. A KEYBOARD state goes back to KEY_LIST with
     * the icon refreshed.
     */
    public boolean hideKeyboardPanel() {
        if (keyScrollView != null && keyScrollView.getVisibility() == View.VISIBLE) {
            hideKeyList();
            if (keyState == KeyboardState.KEYBOARD){
                keyState = KeyboardState.KEY_LIST;
                refreshKeyIcon();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Treats large height changes of the given parent as keyboard movement, recording the keyboard
     * state and height. It also keeps the input background as tall as the field.
     */
    public void setLayout(LinearLayout llParentLayout) {
        final Intent intent = new Intent("KEYBOARD_SHOW_ACTION");
        llParentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Skips the first layout pass, where oldBottom is 0.
                if(oldBottom <= 0 ){
                    return;
                }
                final int value = Math.abs(bottom - oldBottom);
                // a height change of 20%-100% of the screen counts as the soft keyboard opening or closing
                if (value > 0.2 * CommonFunc.getScreenHeight() && value < CommonFunc.getScreenHeight()) {
                    // Growth means the keyboard closed and shrinking means it opened. With a
                    // 2000-pixel screen, bottom moving from 1800 to 1100 gives 700, which is above
                    // 400, so keyboardShown becomes true and 700 is saved as the keyboard height.
                    if (bottom > oldBottom) {
                        keyboardShown = false;
                        intent.putExtra("KEYBOARD_SHOW", false);
                        BroadcastHelper.getInstance().sendBroadcast(intent);

                    } else if (bottom < oldBottom) {
                        keyboardShown = true;
                        intent.putExtra("KEYBOARD_SHOW", true);
                        BroadcastHelper.getInstance().sendBroadcast(intent);
                        AppPreferences.saveSoftInputHeight(value);
                        // Group chats that load in both directions reload their local messages;
                        // every other screen scrolls to the bottom.
                        if (context instanceof GroupChatActivity && ((GroupChatActivity) context).getChatListView().getMessageLoadMoreMode() == ChatListView.LoadMoreMode.TWO_DIRECTIONS){
                            ((GroupChatActivity)context).reloadLocalMessages();
                        }else {
                            scrollChatToBottom(false);
                        }

                    }
                    // Runs in both directions once a change counts as keyboard movement.
                    updateKeyMode();
                }
            }
        });

        inputEditText.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the field grows taller, the chat scrolls only if it was already at the
                // bottom.
                if(bottom > oldBottom){
                    scrollChatToBottom(true);
                }
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) inputBackground.getLayoutParams();
                // The background height follows the field's bottom but never drops below the
                // background's minimum height.
                if(inputBackground.getMinimumHeight()<bottom) {
                    params.height = bottom;
                }else {
                    params.height = inputBackground.getMinimumHeight();
                }
                inputBackground.setLayoutParams(params);
            }
        });
    }

    /**
     * Applies the stored keyboard height only when keyResize is false. The scroll view is told the
     * resize mode either way.
     */
    private void updateKeyboardHeight() {
        if (!keyResize) {
            ViewGroup.LayoutParams layoutParams = keyScrollView.getLayoutParams();
            layoutParams.height = AppPreferences.getSoftInputHeight(640);
            keyScrollView.setLayoutParams(layoutParams);
        }
        keyScrollView.setResize(keyResize);
    }

    public void setIsBot(boolean isBot) {
        this.isBot = isBot;
    }

    public void setBotId(long botId) {
    }

    public void setBotFunctionButtons(ImmutableList<ImmutableList<ChatItem>> botFunctionButtons) {
        this.botFunctionButtons = botFunctionButtons;
    }

    public void setBotType(BotType type) {
        this.botType = type;
    }

    public void setKeyBoardBotId(long botId) {
        this.keyboardBotId = botId;
    }

    @Override
    public void onBotButtonClick(ChatItem item) {
        switch (item.getType()) {
            case GENERAL:
                GeneralMessage bot = (GeneralMessage) item;
                // Pinned buttons reply with a quote. Other buttons send their reply with a bot
                // mention only when the requirement is REQUIRED.
                if (bot.isPinned()){
                    sendBotAnswer(bot);
                }else {
                    switch (bot.getRequirement()) {
                        case REQUIRED:
                            handleBotReply(bot, true);
                            break;
                        case NOT_REQUIRED:
                        case DEFAULT:
                        case UNRECOGNIZED:
                            handleBotReply(bot, false);
                            break;
                    }
                }
                break;
            case PROMPT:
                // A non-empty prompt is shown as a toast. A REQUIRED prompt puts a bot mention in
                // front of the title.
                PromptMessage prompt = (PromptMessage) item;
                if (!StringUtils.isEmpty(prompt.getPrompt())){
                    ToastUtils.showToastText(context,prompt.getPrompt());
                }
                boolean mentionBot = false;
                switch (prompt.getRequirement()) {
                    case REQUIRED:
                        mentionBot = true;
                        break;
                    default:
                        break;
                }
                handlePromptMessage(prompt,mentionBot);
                break;
            case REQUEST_USER_LOCATION:
                // Asks for consent first; confirm sends a location message with no coordinates.
                final TextContentDialog shareLocationDialog = new TextContentDialog(context);
                shareLocationDialog.setMessageRes(R.string.shareLocationText);
                shareLocationDialog.setTitleId(R.string.shareLocationTitle);
                shareLocationDialog.getCancelButton().setText(R.string.shareLocationCancel);
                shareLocationDialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendLocation();
                    }
                });
                shareLocationDialog.show();
                break;
            case REQUEST_USER_CARD:
                // Confirm sends the user's personal card through accept.
                final TextContentDialog shareCardDialog = new TextContentDialog(context);
                shareCardDialog.setMessageText(getContext().getString(R.string.shareCardText));
                shareCardDialog.setTitleId(R.string.shareCardTitle);
                shareCardDialog.getCancelButton().setText(R.string.shareLocationCancel);
                shareCardDialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accept(BotMessageUtils.createPersonalCardMessage(userId));
                    }
                });
                shareCardDialog.show();
                break;
        }
    }

    private void handlePromptMessage(final PromptMessage prompt, final boolean isAt) {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                final ProfileInfo botInfo = ChatManager.getInstance().getSessionInfo(keyboardBotId);
                if (botInfo.getType() != User.UserType.BOT) {
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            setInputText(prompt.getTitle());
                        }
                    });
                    return;
                }
                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        switch (roomType) {
                            case GROUP_CHAT:
                                broadcastAtMember(((ItemList) botInfo));
                                if (isAt){
                                    setInputText("@" +botInfo.getDisplayName()+ " " + prompt.getTitle());
                                }else {
                                    setInputText(prompt.getTitle());
                                }
                                break;
                            case PRIVATE_CHAT:
                                if (isAt) {
                                    broadcastAtMember(((ItemList) botInfo));
                                    setInputText("@" +botInfo.getDisplayName()+ " " + prompt.getTitle());
                                }else {
                                    setInputText(prompt.getTitle());
                                }
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the field only when accept took the message.
     */
    public void sendBotMessage(ScopedItem message) {
        if (sendTextMessage(message.getName())){
            inputEditText.setText("");
        }
    }

    /**
     * Sends "name@display " (for example "/start@Helper ") with one mention key built from the
     * session's entity id and label. The field is cleared only on success.
     */
    public void sendBotCommand(BotCommand message) {
        String content = message.getName()+"@" +message.getSession().getDisplayName() + " ";
        List<ConversationKey> list = new ArrayList<>();
        ConversationKey timestampValue = new ConversationKey(message.getSession().getEntityId(), message.getSession().getLabel());
        list.add(timestampValue);
        if (sendTextWithMentions(content,list)) {
            inputEditText.setText("");
        }
    }

    /**
     * Returns at once when input is disabled. In groups whose text contains "@", the part between
     * the first and second "@" names the bot, so "hi@Helper" gives "Helper". Attachments of
     * chatMessage carrying that bot's id are kept as mentions. Any exception there is printed and
     * the list may stay empty, and private messages carry no mentions.
     */
    public void sendMessageWithAt(String message, ChatMessageItem chatMessage) {
        if (!isInputEnabled()) {
            return;
        }
        ChatMessageItem chatMessage2 = new ChatMessageItem();
        chatMessage2.setPredefineType(MessageContent.ContentType.TEXT);
        chatMessage2.setConversationId(SettingsStore.getInstance()
                .getUserId());
        chatMessage2.setText(message);
        chatMessage2.setCaption(message);
        chatMessage2.setEdited(true);
        if (roomType == ChatType.GROUP_CHAT && message.contains("@")){
            List<ConversationKey> timestampValue = new ArrayList<>();
            try {
                String name = message.split("@")[1];
                long botUserId = BotListManager.getInstance().findBotIdByName(name, chatMessage.getClientTime());
                for (ConversationKey value : chatMessage.getAttachmentList()) {
                    if (value.getEntityId() == botUserId){
                        timestampValue.add(value);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            chatMessage2.setAttachmentList(timestampValue);
        }

        chatMessage2.setBubbleStyle(MessageModel.Status.SENDING);
        scrollChatToBottom(false);
        accept(chatMessage2);
    }

    /**
     * LatLng takes latitude first, the reverse of this method's parameter order. Place info is
     * attached only when name is non-empty, and the message is sent only with location permission.
     */
    public void sendLocationMessage(double longitude, double latitude, String name, String address) {
        if (PermissionUtil.getInstance().hasLocationPermission(
                (Activity) context)) {
            ChatMessageItem chatMessage = new ChatMessageItem();
            chatMessage.setMessageType(MessageType.MESSAGE_TO);
            chatMessage.setPredefineType(MessageContent.ContentType.LOCATION);
            chatMessage.setLocation(new LatLng(latitude, longitude));
            chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
            if (!StringUtils.isEmpty(name)) {
                chatMessage.setStickerInfo(Optional.of(new LocationMessage.LocationInfo(name, address)));
            }
            accept(chatMessage);
        }
    }

    /**
     * Sends the "open" string as a text message, subject to the rate limit in accept.
     */
    public boolean sendOpenMessage() {
        ChatMessageItem chatMessage = new ChatMessageItem();
        chatMessage.setPredefineType(MessageContent.ContentType.TEXT);
        chatMessage.setConversationId(SettingsStore.getInstance()
                .getUserId());
        chatMessage.setText(context.getString(com.netease.nim.uikit.R.string.open));
        chatMessage.setCaption(context.getString(com.netease.nim.uikit.R.string.open));
        chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
        return accept(chatMessage);
    }

    /**
     * Sets the peer for private actions. showPrivateDialog shows targetName.
     */
    public void setChatTarget(long userId, String targetName) {
        this.userId = userId;
        this.targetName = targetName;
    }
}
