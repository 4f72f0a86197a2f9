package com.melnorix.talkmessage.service;

import app.util.collect.StringUtils;
import app.chat.type.NetworkType;
import app.chat.type.LogSource;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.facade.ActionFacade;
import app.state.SessionState;
import app.cache.ConnectivityUtils;

import app.ads.TaskDetail;

import com.melnorix.talkmessage.utils.AppStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends network events one at a time. While an upload is in flight, up to 5 more wait in pending
 * and later ones are dropped.
 */
public class NetworkEventReporter implements UploadCallback {

    private boolean sending;
    private List<TaskDetail> pending = new ArrayList<>();

    private static class SingletonHolder {
        private static final NetworkEventReporter INSTANCE = new NetworkEventReporter();
    }

    public static NetworkEventReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void enqueue(TaskDetail spec) {
        // In the background the backlog is discarded along with the new event.
        if (AppStateManager.getInstance().isBackground()) {
            pending.clear();
            return;
        }
        if (! sending) {
            sending = true;
            ActionFacade.getInstance().createWithSpec(this, spec);
        } else if (pending.size() < 5){
            pending.add(spec);
        }
    }

    /**
     * Reports only with a network connection and a non-empty user id. Otherwise the event is
     * dropped.
     */
    public void report(String abc, int def) {
        if (ConnectivityUtils.isNetworkConnected()) {
            String b = SessionState.getInstance().getUserId();
            if (StringUtils.isEmpty(b)) {
                return;
            }
            NetworkType type = ConnectivityUtils.isWifi() ? NetworkType.WIFI : NetworkType.NOT_WIFI;
            TaskDetail spec = new TaskDetail(b, System.currentTimeMillis(), abc, LogSource.SOCKET_LOG, "", type, "");
            enqueue(spec);
        }
    }

    @Override
    public void execute(UploadParams params) {
        // Clearing the flag first lets enqueue start the next upload.
        sending = false;
        if (AppStateManager.getInstance().isBackground() && ! params.getSource()) {
            pending.clear();
            return;
        }
        if (!pending.isEmpty()) {
            // The oldest pending event goes next, so events keep their order.
            enqueue(pending.remove(0));
        }
    }
}
