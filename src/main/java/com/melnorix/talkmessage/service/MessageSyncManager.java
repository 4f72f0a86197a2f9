package com.melnorix.talkmessage.service;

import app.facade.AccountFacade;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports cached file names to AccountFacade and deletes the local copies. Every sync is queued
 * through IoController.runOnMainThread.
 */
public class MessageSyncManager {

    private final static MessageSyncManager instance = new MessageSyncManager();

    /**
     * The full list is always saved first. History gets only the names whose local file was
     * deleted, and is skipped when none were.
     */
    private void syncList(List<String> fileNameList){
        getRemoteApi().saveList(fileNameList);
        List<String> success = new ArrayList<>();
        for(String fileName : fileNameList){
            if(FileUtils.deleteCachedFile(fileName)){
                success.add(fileName);
            }
        }
        if(!success.isEmpty()){
            getRemoteApi().saveHistory(success);
        }
    }

    /**
     * saveSession is sent only when the local file was actually deleted.
     */
    private void syncOne(String fileName){
        getRemoteApi().saveName(fileName);
        if(FileUtils.deleteCachedFile(fileName)){
            getRemoteApi().saveSession(fileName);
        }
    }

    private MessageSyncManager(){

    }

    public static MessageSyncManager getInstance() {
        return instance;
    }

    /**
     * Null or empty names are ignored.
     */
    public void addAndSync(String fileName) {
        if(Strings.isNullOrEmpty(fileName)) {
            return;
        }
        DownloadManager.getInstance().isTaskRunning(fileName);
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                syncOne(fileName);
            }
        });
    }

    /**
     * A null or empty list queues nothing. The list is read later by the queued runnable, so any
     * change the caller makes before then is seen by syncList.
     */
    public void addAllAndSync(final List<String> fileNames) {
        if(fileNames != null && fileNames.size() > 0) {
            for(String fileName: fileNames){
                DownloadManager.getInstance().isTaskRunning(fileName);
            }
            IoController.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    syncList(fileNames);
                }
            });
        }
    }

    AccountFacade getRemoteApi() {
        return AccountFacade.getInstance();
    }

    /**
     * Lists the remote names and runs the same delete-and-record pass as addAllAndSync.
     */
    public void syncFromServer() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ImmutableList<String> fileList = getRemoteApi().listNames();
                syncList(fileList);
            }
        });
    }
}
