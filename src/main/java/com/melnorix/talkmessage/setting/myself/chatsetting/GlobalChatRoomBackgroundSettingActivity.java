/*
 * Supplies the app-wide chat background to the base background screen. The current path is read
 * from AccountFacade.getChatBackground, and a chosen item opens ChatBgPreviewActivity for a result
 * with request code 12, along with whether it came from local storage. A saved path is passed to
 * AccountFacade.storeKey, and both the read and the write run on the RxJava io scheduler.
 */
package com.melnorix.talkmessage.setting.myself.chatsetting;

import android.content.Intent;

import app.facade.AccountFacade;

import rx.Subscriber;

import rx.schedulers.Schedulers;

public class GlobalChatRoomBackgroundSettingActivity extends ChatRoomBackgroundSettingActivity {

    /**
     * The global setting reads no room extras, so this hook does nothing.
     */
    @Override
    protected void setupLayout() {

    }

    @Override
    protected rx.Observable<String> loadCurrentPath() {
        return rx.Observable
            .create(new rx.Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> sub) {
                    sub.onNext(AccountFacade.getInstance().getChatBackground());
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
        gotoActivityForResult(intent,12);
    }

    @Override
    protected rx.Observable<Object> saveBackgroundFile(final String path) {
        return rx.Observable
            .create(new rx.Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> sub) {
                    AccountFacade.getInstance().storeKey(path);
                    sub.onCompleted();
                }
            })
            .subscribeOn(Schedulers.io());
    }
}
