/*
 * Supplies a per-room chat background to the base background screen, for a private or group chat
 * named by intent extras. The current path is the room's own background, or the account default
 * when that is empty. Saving writes to the store for the room type and broadcasts an update
 * carrying the room id, and choosing an item opens the same preview as the global setting, with
 * request code 12.
 */
package com.melnorix.talkmessage.setting.myself.chatsetting;

import android.content.Intent;

import app.broadcast.BroadcastHelper;
import app.chat.type.ChatType;
import app.facade.AccountFacade;
import app.facade.MessageRepository;
import app.facade.PageFacade;

import rx.Subscriber;

import rx.schedulers.Schedulers;

public class IndividualChatRoomBackgroundSettingActivity extends ChatRoomBackgroundSettingActivity {

    private ChatType roomType = ChatType.UNKNOWN;
    private long roomId = -1;

    @Override
    protected void setupLayout() {
        Intent intent = getIntent();
        // Missing extras leave -1 for both values; getRoomBackground and saveBackgroundFile act
        // only when the type is PRIVATE_CHAT or GROUP_CHAT.
        roomType = ChatType.from(intent.getIntExtra("ROOM_TYPE", -1));
        roomId = intent.getLongExtra("INTENT_KEY_ROOM_ID", -1);
    }

    private String getDefaultBackground() {
        return AccountFacade.getInstance().getChatBackground();//获取默认的背景
    }

    private String getRoomBackground() {
        // Private chats read from MessageRepository and group chats from PageFacade; any other
        // type returns the empty string, which loadCurrentPath treats as having no room
        // background.
        String key = "";
        switch (roomType) {
            case PRIVATE_CHAT:
                key = MessageRepository.getInstance().getBackground(roomId);//返回Key
                break;
            case GROUP_CHAT:
                key = PageFacade.getInstance().getBackground(roomId);
                break;
            default:
                break;
        }
        return key;
    }

    @Override
    protected rx.Observable<String> loadCurrentPath() {
        return rx.Observable
            .create(new rx.Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> sub) {
                    final String custom = getRoomBackground(); //仓库里面获取房间背景
                    final String origin = getDefaultBackground();//获取默认背景
                    // Example: a group with no stored background gives an empty string, so the
                    // account default is emitted instead.
                    sub.onNext(custom.isEmpty() ? origin : custom);
                    sub.onCompleted();
                }
            })
            .subscribeOn(Schedulers.io());
    }

    @Override
    protected void onBackgroundChosen(BackgroundItem item, boolean fromLocal){
        Intent intent=new Intent(this,ChatBgPreviewActivity.class);
        intent.putExtra("BACKGROUND_ITEM",item);
        intent.putExtra("BACKGROUND_ITEM_FROM_LOCAL",fromLocal);
        gotoActivityForResult(intent, 12);
    }

    @Override
    protected rx.Observable<Object> saveBackgroundFile(final String path) {
        return rx.Observable
            .create(new rx.Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> sub) {
                    switch (roomType) {
                        case PRIVATE_CHAT:
                            MessageRepository.getInstance().setBackground(roomId, path);
                            break;
                        case GROUP_CHAT:
                            PageFacade.getInstance().setBackground(roomId, path);
                            break;
                        default:
                            break;
                    }
                    // The broadcast goes out for every room type, even when nothing was stored,
                    // and carries the room id so receivers can tell which room changed.
                    Intent intent = new Intent("ACTION_CHAT_UPDATE_BACKGROUND_TALK");
                    intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                    sub.onCompleted();
                }
            })
            .subscribeOn(Schedulers.io());
    }
}
