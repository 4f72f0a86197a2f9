/*
 * A variant of the bucket list that opens MultiSelectAlbumNoFinishActivity instead of
 * MultiSelectAlbumActivity from both header rows. It keeps the parent's list, observer and result
 * handling unchanged.
 */
package com.melnorix.talkmessage.chat.photo;

import android.content.Intent;

public class AlbumBucketListNofinishActivity extends AlbumBucketListActivity {
    @Override
    protected void startAllImageSelect() {
        Intent i = new Intent(this, MultiSelectAlbumNoFinishActivity.class);
        i.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
        i.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditPictureButton);
        i.putExtra("is_sender_key",
                getIntent().getBooleanExtra("is_sender_key", false));
        i.putExtra("hide_originalimage_button",
                getIntent().getBooleanExtra("hide_originalimage_button", true));
        i.putExtra("is_intent_key_to_crop_photo", isCropPhoto);
        i.putExtra("intent_photo_min_size", minSize);
        i.putExtra("intent_photo_min_width", minWidth);
        i.putExtra("intent_photo_min_height", minHeight);
        i.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", PhotoType.ALL_IMAGE.getValue());
        i.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectPhotoForSendFile);
        // Also forwards NO_TOP_SELECT from this activity's own Intent, false when absent; every
        // other extra matches the parent method.
        i.putExtra("NO_TOP_SELECT", getIntent().getBooleanExtra("NO_TOP_SELECT", false));
        startActivityForResult(i, 2021);
    }

    @Override
    protected void startVideoSelect() {
        Intent i = new Intent(this, MultiSelectAlbumNoFinishActivity.class);
        i.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
        i.putExtra("is_sender_key",
                getIntent().getBooleanExtra("is_sender_key", false));
        i.putExtra("hide_originalimage_button",
                getIntent().getBooleanExtra("hide_originalimage_button", true));
        i.putExtra("is_intent_key_to_crop_photo", isCropPhoto);
        i.putExtra("intent_photo_min_size", minSize);
        i.putExtra("intent_photo_min_width", minWidth);
        i.putExtra("intent_photo_min_height", minHeight);
        i.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", PhotoType.VIDEO.getValue());
        i.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectPhotoForSendFile);
        i.putExtra("NO_TOP_SELECT", getIntent().getBooleanExtra("NO_TOP_SELECT", false));
        startActivityForResult(i, 2021);
    }

}
