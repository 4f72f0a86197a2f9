/*
 * A mutable holder for one share action that has to wait until the gesture lock is passed. It
 * carries text, single and multiple image, file and video URIs, an invite link, or a whole Intent.
 * UnlockPendingHelper fills only the fields that match the chosen ShareType, and launchShareIntent
 * reads only those fields. Every other field stays null, and the getters hand back the stored
 * references as they are.
 */
package com.melnorix.talkmessage.unlock;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class ShareContent {

    private String text;

    private Uri imageUri;

    private Uri fileUri;

    /**
     * This list must be non-null when the type is IMAGE_MUL, because launchShareIntent iterates it
     * without a check; fileList and videoList follow the same rule for MULTI_FILE and MULTI_VIDEO.
     */
    private ArrayList<Uri> imageList;

    private ArrayList<Uri> fileList;

    /**
     * Only startAppByCallOurSdk sets this; together with ChatState.startAppByCallOurSdk it selects
     * the SDK branch of checkPendingActionWhenUnlocked.
     */
    private Intent intent;

    /**
     * This is read only for OPEN_APP and passed as the GROUP_INVITE_LINK extra; it may be null.
     */
    private Uri inviteLink;

    public Uri getFileUri() {
        return fileUri;
    }

    public ArrayList<Uri> getFileList() {
        return fileList;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public ArrayList<Uri> getImageList() {
        return imageList;
    }

    public Intent getIntent() {
        return intent;
    }

    public Uri getInviteLink() {
        return inviteLink;

    }

    public String getText() {
        return text;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public void setFileList(ArrayList<Uri> fileList) {
        this.fileList = fileList;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setImageList(ArrayList<Uri> imageList) {
        this.imageList = imageList;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setInviteLink(Uri inviteLink) {
        this.inviteLink = inviteLink;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public ArrayList<Uri> getVideoList() {
        return videoList;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public void setVideoList(ArrayList<Uri> videoList) {
        this.videoList = videoList;
    }

    private Uri videoUri;

    private ArrayList<Uri> videoList;

}
