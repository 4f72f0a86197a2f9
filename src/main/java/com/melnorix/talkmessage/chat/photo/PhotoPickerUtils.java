/*
 * Static helpers for the photo picker screens, all working on the shared PhotoSelectionManager
 * selection. previewSelected and the finish helpers first check the selection count and show a
 * toast when nothing is selected. The finish helpers put the selected paths into a RESULT_OK
 * intent. The viewer helpers pass parallel path and id lists to
 * PhotosViewWithSelectorSenderActivity, together with display extras and the start item's rect
 * from TextRectRegistry. The button and badge helpers read the same selection to set labels,
 * counts and visibility.
 */
package com.melnorix.talkmessage.chat.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.PlusImageItem;
import com.melnorix.talkmessage.chat.photo.events.EventBusProvider;
import com.melnorix.talkmessage.chat.photo.events.PhotoEventsHelper;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickerUtils {
  /**
   * Builds the ids in item order, so index i matches the path at index i from collectTitles.
   */
  private static ArrayList<Integer> collectIds(List<PlusImageItem> photoItems) {
    ArrayList<Integer> outValue = new ArrayList<Integer>();

    for (Iterator<PlusImageItem> itor = photoItems.iterator(); itor.hasNext(); ) {
      PlusImageItem item = itor.next();
      outValue.add(item.getId());
    }

    return outValue;
  }


  /**
   * Gathers each item's path, in the same order as collectIds.
   */
  private static ArrayList<String> collectTitles(List<PlusImageItem> photoItems) {
    ArrayList<String> outValue = new ArrayList<String>();

    for (Iterator<PlusImageItem> itor = photoItems.iterator(); itor.hasNext(); ) {
      PlusImageItem item = itor.next();
      outValue.add(item.getPath());
    }

    return outValue;
  }

  /**
   * Returns false with a toast when nothing is selected. Otherwise it opens the viewer on the
   * first selected item with request code 0 and returns true. subscribeList is passed on as the
   * is_sender_key extra.
   */
  public static boolean previewSelected(
      Activity activity,
      boolean subscribeList,
      boolean hideShowOriginalButton,
      boolean hideEditPictureButton) {
    if (PhotoSelectionManager.getInstance().count() <= 0) {
      ToastUtils.showToast(activity, R.string.string_hint_gallery_nodata);
      return false;
    }

    ArrayList<Integer> ids;
    ArrayList<String> paths;
    ids = new ArrayList<Integer>();
    // ids starts empty and is handed to getSelectedPathsFlag with false. The returned paths and
    // the ids list then go to the viewer as its parallel lists.
    paths = PhotoSelectionManager.getInstance().getSelectedPathsFlag(ids, false);
    startPreview(activity, paths, ids, 0, subscribeList, hideShowOriginalButton, hideEditPictureButton);

    return true;
  }

  /**
   * Puts the selected paths into a RESULT_OK intent and posts a PhotoEventsHelper event on the
   * event bus. The activity is not finished here, so the caller must finish it for the result to
   * reach the opener. Returns false with a toast when nothing is selected.
   */
  public static boolean finishWithPhotos(Activity activity) {
    if (PhotoSelectionManager.getInstance().count() <= 0) {
      ToastUtils.showToast(activity, R.string.string_hint_gallery_nodata);
      return false;
    } else {
      Intent intent = new Intent();
      ArrayList<Integer> photoIds = new ArrayList<Integer>();

      // The same photoIds list is passed to getSelectedPaths and then to collectSelectedPaths, in
      // this order.
      intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST",
          PhotoSelectionManager.getInstance().getSelectedPaths(photoIds));

      intent.putStringArrayListExtra(
          "INTENT_URI_LIST",
          PhotoSelectionManager.getInstance().collectSelectedPaths(photoIds));
      activity.setResult(Activity.RESULT_OK, intent);
      EventBusProvider.getEventBus().post(new PhotoEventsHelper());
    }
    return true;
  }


  /**
   * Sets the same two result extras as finishWithPhotos but posts no event.
   */
  public static boolean finishWithPhotosAndRecycle(Activity activity, long bucketId, int degree, int quality) {
    if (PhotoSelectionManager.getInstance().count() <= 0) {
      ToastUtils.showToast(activity, R.string.string_hint_gallery_nodata);
      return false;
    } else {
      Intent intent = new Intent();
      ArrayList<Integer> photoIds = new ArrayList<Integer>();

      intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST",
          PhotoSelectionManager.getInstance().getSelectedPaths(photoIds));
      // getSelectedPaths is called again with the same photoIds list to supply the paths for the
      // loop below.
      List<String> selspath = PhotoSelectionManager.getInstance().getSelectedPaths(photoIds);
      intent.putStringArrayListExtra(
          "INTENT_URI_LIST",
          PhotoSelectionManager.getInstance().collectSelectedPaths(photoIds));

      for (String selPath : selspath) {

        // The loop body acts only when both degree and quality are positive. In that case each
        // selected file is decoded at full size, the bitmap is recycled at once, and pending IO
        // worker tasks are cleared. With degree or quality at 0 the loop does nothing.
        if (degree > 0 && quality > 0) {


          Bitmap oriBitmap = BitmapFactory.decodeFile(selPath);
          if (oriBitmap != null) {
            oriBitmap.recycle();
          }
          IoController.getInstance().clearWorkerTasks();
        }
      }

      activity.setResult(Activity.RESULT_OK, intent);
    }
    return true;
  }


  /**
   * Shows or hides v with a slide animation, and does nothing when v is already in the requested
   * state. When showing with dofiresetvisibility true, v is set to GONE instead, with no
   * animation.
   */
  public static void animateVisibility(View v, boolean visible, boolean dofiresetvisibility) {
    if (visible && v.getVisibility() != View.VISIBLE) {
      if (dofiresetvisibility) {
        v.setVisibility(View.GONE);
      } else {
        v.setVisibility(View.VISIBLE);
        final Animation animationVisiblity = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_to_top);
        v.startAnimation(animationVisiblity);
      }
    } else if (!visible && v.getVisibility() == View.VISIBLE) {
      v.setVisibility(View.GONE);
      final Animation animationVisiblity = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_to_bottom);
      v.startAnimation(animationVisiblity);
    }
  }

  /**
   * Shorter form of startPhotoViewer with edit mode off and request code 0.
   */
  public static void startPreview(Activity activity, ArrayList<String> selectedPaths,
                                  ArrayList<Integer> ids, int startIndex, boolean addtx,
                                  boolean hideShowOriginalButton, boolean hideEditPictureButton) {
    startPhotoViewer(activity, selectedPaths, ids, startIndex, addtx, hideShowOriginalButton, hideEditPictureButton,false,0);
  }

  public static void startPhotoViewer(
          Activity activity, ArrayList<String> selectedPaths,
          ArrayList<Integer> ids, int startIndex,
          boolean addtx,
          boolean hideShowOriginalButton, boolean hideEditPictureButton,
          boolean autoShowEditMode, int requestCode) {

    // An empty path list returns without starting anything. For a non-empty list, startIndex must
    // be a valid index into ids for the lookup below.
    if (selectedPaths.size() <= 0) {
      return;
    }


    // If any selected item is a video, the original-size button is hidden whatever the caller
    // passed.
    for (PhotoItem p : PhotoSelectionManager.getInstance().getSelectedItems()) {
      if (p.getType() == PhotoType.VIDEO) {
        hideShowOriginalButton = true;
      }
    }

    // The start item's id, as text, is the key into TextRectRegistry. The rect found for it
    // supplies the four CHAT_LARGE_IMAGE extras: width, height, left and top.
    String key = "" + String.valueOf(ids.get(startIndex));
    Rect autoRect = TextRectRegistry.getInstance().findRectOrEmpty(key);

    Intent intent = new Intent(activity, PhotosViewWithSelectorSenderActivity.class);
    intent.putExtra("index", startIndex);
    intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
    intent.putExtra("hide_save_button", true);
    intent.putExtra("NEED_FULL_SCREEN", false);
    intent.putExtra("hide_originalimage_button", hideShowOriginalButton);
    intent.putExtra("is_sender_key", addtx);
    intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditPictureButton);
    intent.putExtra("AUTO_SHOW_EDIT_MODE",autoShowEditMode);
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", autoRect.width());
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", autoRect.height());
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", autoRect.left);
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", autoRect.top);
    // The preview source depends on whether the calling activity's local class name contains
    // MultiSelectAlbumActivity. Any other caller is marked as recentlyImage.
    if (activity.getLocalClassName().contains("MultiSelectAlbumActivity")) {
      intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.sendImageAlbum.ordinal());
    } else {
      intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.recentlyImage.ordinal());
    }
    intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", selectedPaths);
    intent.putIntegerArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", ids);
    activity.startActivityForResult(intent, requestCode);
    // Passing 0 for both animations turns off the activity transition.
    activity.overridePendingTransition(0, 0);
  }

  /**
   * Turns the items into parallel path and id lists, then opens the viewer at pos.
   */
  public static void startViewerFromItems(Activity aty,
                                          List<PlusImageItem> fileItems, int pos, boolean addtx,
                                          boolean hideShowOriginalButton, boolean hideEditPictureButton,
                                          boolean autoShowEditMode, int requestCode){
    ArrayList<String> titles = collectTitles(fileItems);
    ArrayList<Integer> ids = collectIds(fileItems);
    startPhotoViewer(aty,titles,ids,pos,addtx,hideShowOriginalButton,hideEditPictureButton,autoShowEditMode,requestCode);
  }

  /**
   * Builds the same intent as startPhotoViewer but also sets NO_TOP_SELECT to true.
   */
  public static void startViewerWithTopSelect(             Activity activity,
                                                           ArrayList<String> selectedPaths,
                                                           ArrayList<Integer> ids,
                                                           int startIndex,
                                                           boolean addtx,
                                                           boolean hideShowOriginalButton, boolean hideEditPictureButton,
                                                           boolean autoShowEditMode, int requestCode){

    if (selectedPaths.size() <= 0) {
      return;
    }


    for (PhotoItem p : PhotoSelectionManager.getInstance().getSelectedItems()) {
      if (p.getType() == PhotoType.VIDEO) {
        hideShowOriginalButton = true;
      }
    }

    String key = "" + String.valueOf(ids.get(startIndex));
    Rect autoRect = TextRectRegistry.getInstance().findRectOrEmpty(key);

    Intent intent = new Intent(activity, PhotosViewWithSelectorSenderActivity.class);
    intent.putExtra("index", startIndex);
    intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
    intent.putExtra("hide_save_button", true);
    intent.putExtra("NEED_FULL_SCREEN", false);
    intent.putExtra("hide_originalimage_button", hideShowOriginalButton);
    intent.putExtra("is_sender_key", addtx);
    intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditPictureButton);
    intent.putExtra("AUTO_SHOW_EDIT_MODE",autoShowEditMode);
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", autoRect.width());
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", autoRect.height());
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", autoRect.left);
    intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", autoRect.top);
    intent.putExtra("NO_TOP_SELECT", true);
    if (activity.getLocalClassName().contains("MultiSelectAlbumActivity")) {
      intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.sendImageAlbum.ordinal());
    } else {
      intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.recentlyImage.ordinal());
    }
    intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", selectedPaths);
    intent.putIntegerArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", ids);
    activity.startActivityForResult(intent, requestCode);
    activity.overridePendingTransition(0, 0);
  }

  /**
   * Sets the send button label from the selection count, and enables and styles the preview button
   * only when something is selected. Returns at once when sendButton is null, while a null
   * previewButton is simply skipped.
   */
  public static void updateSendButtons(
      TextView previewButton, TextView sendButton, boolean showOriginal) {
    if (sendButton == null) {
      return;
    }
    // showOriginal chooses which send string becomes the title placed into the label.
    String titleButtonSend =
        showOriginal
            ? sendButton.getContext().getString(R.string.string_send_with_origin_pic)
            : sendButton.getContext().getString(R.string.string_to_send_cn);
    int count = PhotoSelectionManager.getInstance().count();
    if (count > 0) {
      sendButton.setEnabled(true);
      sendButton.setBackgroundResource(R.drawable.notification_activity_button_selector);

      if (previewButton != null) {
        previewButton.setEnabled(true);
        previewButton.setTextColor(Color.WHITE);
        previewButton.setBackgroundResource(R.drawable.notification_activity_button_selector);
      }
      // All three branches format the label the same way. For example, with 3 selected the label
      // is photo_send_button_with_count filled with the title and 3.
      ArrayList<PhotoItem> itemsTmp = PhotoSelectionManager.getInstance().getSelectedItems();
      if (!itemsTmp.isEmpty()) {
        if (itemsTmp.get(0).getType() == PhotoType.VIDEO) {
          sendButton.setText(String.format(sendButton.getContext().getString(R.string.photo_send_button_with_count), titleButtonSend, count));
        } else {
          sendButton.setText(
              String.format(
                  sendButton.getContext().getString(R.string.photo_send_button_with_count), titleButtonSend, count));
        }
      } else {
        sendButton.setText(
            String.format(
                sendButton.getContext().getString(R.string.photo_send_button_with_count), titleButtonSend, count));
      }

    } else {

      // With nothing selected, the label is the bare title and the preview button is disabled,
      // greyed and given the gray background.
      sendButton.setText(titleButtonSend);
      if (previewButton != null) {
        previewButton.setEnabled(false);
        previewButton.setTextColor(Color.parseColor("#4f4f4f"));
        previewButton.setBackgroundResource(R.drawable.send_photo_count_bg_gray);
      }
    }
  }

  /**
   * Uses the same label logic as updateSendButtons, without changing enabled state, colors or
   * backgrounds.
   */
  public static void updateCountText(TextView sendButton, boolean showOriginal) {
    if (sendButton == null) {
      return;
    }
    String titleButtonSend =
        showOriginal
            ? sendButton.getContext().getString(R.string.string_send_with_origin_pic)
            : sendButton.getContext().getString(R.string.string_to_send_cn);

    int count = PhotoSelectionManager.getInstance().count();

    if (count > 0) {
      ArrayList<PhotoItem> itemsTmp = PhotoSelectionManager.getInstance().getSelectedItems();
      if (itemsTmp.size() > 0) {
        if (itemsTmp.get(0).getType() == PhotoType.VIDEO) {
          sendButton.setText(String.format(sendButton.getContext().getString(R.string.photo_send_button_with_count), titleButtonSend, count));
        } else {
          sendButton.setText(String.format(sendButton.getContext().getString(R.string.photo_send_button_with_count), titleButtonSend, count));
        }
      } else {
        sendButton.setText(String.format(sendButton.getContext().getString(R.string.photo_send_button_with_count), titleButtonSend, count));
      }
    } else {
      sendButton.setText(titleButtonSend);
    }
  }

  /**
   * Shows the number of selected videos on selView, or hides it when there are none. For example,
   * two images and one video selected gives "1".
   */
  public static void refreshBadge(ActivityNumberTextView selView) {
    if (selView == null) {
      return;
    }
    ArrayList<PhotoItem> items = PhotoSelectionManager.getInstance().getSelectedItems();
    // Only video items are counted on the badge.
    if (items.size() > 0) {
      Iterator<PhotoItem> itor = items.iterator();
      while (itor.hasNext()) {
        PhotoItem item = itor.next();
        if (item.getType() != PhotoType.VIDEO) {
          // Removing through the iterator lets the list be filtered while it is being walked. The
          // items are removed from the list that getSelectedItems returned.
          itor.remove();
        }
      }
    }
    if (items.size() > 0) {
      selView.setText(String.valueOf(items.size()));
      selView.setVisibility(View.VISIBLE);
    } else {
      selView.setVisibility(View.INVISIBLE);
    }
  }
}
