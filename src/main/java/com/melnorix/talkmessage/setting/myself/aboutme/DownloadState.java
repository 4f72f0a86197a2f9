/*
 * Download phases carried in the DOWNLOAD_TYPE broadcast extra.
 */
package com.melnorix.talkmessage.setting.myself.aboutme;

public enum  DownloadState {
    DOWNLOADING,COMPLETE,DEFAULT
}
