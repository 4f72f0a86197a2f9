/*
 * Launches the album picker, the photo camera or the video camera for a result, through one shared
 * instance whose context is replaced on every getInstance or updateContext call. Each launch casts
 * that context to Activity, so the last context supplied must be an Activity; caught failures show
 * an uploaderror toast. Results come back under request code 2021 for the album and 3025 for both
 * camera modes.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.photo.MultiSelectAlbumActivity;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;
import com.melnorix.talkmessage.chat.photo.PhotoType;
import com.melnorix.talkmessage.chat.takemedia.CameraActivity;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;

@SuppressLint("SimpleDateFormat")
public class MediaPickerLauncher {

  private Context context;
  private Uri photoUri;

  private static MediaPickerLauncher instance;

  // 单例模式
  public static MediaPickerLauncher getInstance(Context context) {
    // The instance is created once but its context is overwritten on each call, so later launches
    // use the most recent caller's context.
    if (instance == null) {
      instance = new MediaPickerLauncher();
    }
    instance.setContext(context);
    return instance;
  }

  private void setContext(Context context) {
    this.context = context;
  }

  public static void updateContext(Context context) {
    if (instance != null) {
      instance.setContext(context);
    }
  }

  public void openAlbum(
      final boolean isSender, boolean hideorigimage, boolean hideEditPictureButton) {
    openAlbumWithOptions(isSender, hideorigimage, false, hideEditPictureButton);
  }

  @SuppressWarnings("rawtypes")
  public void openAlbumWithOptions(
      final boolean isSender,
      boolean hideorigimage,
      boolean isSelect,
      boolean hideEditPictureButton) {
    try {
      // Both resets run before the Intent is built, so they happen even when the launch then
      // fails.
      PhotoSelectionManager.destroy();
      TextRectRegistry.getInstance().clearItems();
      Intent intent = new Intent(this.context, MultiSelectAlbumActivity.class);
      intent.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
      intent.putExtra(
          "IS_HIDE_EDIT_PICTURE_BUTTON", hideEditPictureButton);
      intent.putExtra("is_sender_key", isSender);
      intent.putExtra(
          "hide_originalimage_button", hideorigimage);
      intent.putExtra(
          "is_intent_key_to_crop_photo", false);
      intent.putExtra("intent_photo_min_size", -1L);
      intent.putExtra("intent_photo_min_width", -1);
      intent.putExtra("intent_photo_min_height", -1);
      intent.putExtra(
          "MULTIPHOTOSEL_MEDIA_TYPE", PhotoType.ALL_IMAGE.getValue());
      intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", isSelect);
      intent.putExtra("START_FROM_CHAT_ROOM", true);
      ((Activity) this.context).startActivityForResult(intent, 2021);
    } catch (ActivityNotFoundException ex) {
      // Only ActivityNotFoundException is caught here, so a non-Activity context throws
      // ClassCastException to the caller, unlike the camera methods, which catch every Exception.
      Toast.makeText(this.context, R.string.uploaderror, Toast.LENGTH_LONG).show();
    }
  }

  public void openCamera() {
    try {
      Intent intent = new Intent(this.context, CameraActivity.class);
      intent.putExtra("IS_FROM_TAKE_PHOTO", true);
      // ShanLiaoActivity hosts are launched through their own gotoActivityForResult; any other
      // context is used as a plain Activity.
      if ((Activity) this.context instanceof ShanLiaoActivity) {
        ((ShanLiaoActivity) this.context)
            .gotoActivityForResult(
                intent, 3025);
      } else {
        ((Activity) this.context)
            .startActivityForResult(intent, 3025);
      }
    } catch (Exception e) {
      Toast.makeText(this.context, R.string.uploaderror, Toast.LENGTH_LONG).show();
    }
  }

  public void openVideoCamera() {
    try {
      Intent intent = new Intent(this.context, CameraActivity.class);
      // false selects video mode in the same CameraActivity that openCamera opens with true.
      intent.putExtra("IS_FROM_TAKE_PHOTO", false);
      ((Activity) this.context)
          .startActivityForResult(intent, 3025);
    } catch (Exception e) {
      Toast.makeText(this.context, R.string.uploaderror, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Returns the stored photoUri when set, otherwise the one kept in AppPreferences.
   */
  public Uri getPhotoUri() {
    if (photoUri == null) {
      return AppPreferences.getCurrentPhotoUri();
    }
    return photoUri;
  }
}
