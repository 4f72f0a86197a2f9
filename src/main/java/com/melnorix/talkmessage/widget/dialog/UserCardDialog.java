/*
 * A profile card dialog that shows a user's round avatar and name, plus a label image that stays
 * hidden until showImage is called. The constructor fills both views from its arguments and tints
 * the confirm button with the manage_dialog_color resource. The message, buttons and dismiss logic
 * come from ContentDialog.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ImageUrls;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class UserCardDialog extends ContentDialog {

    private CustomRoundImage avatarView;
    private TextView nameView;
    private LinearLayout imageContainer;
    private ImageView imageView;

    public UserCardDialog(Context context, String avatar, String name) {
        super(context);
        setCancelable(true);
        setWidth(UiUtils.dpToPx(265.0F));
        avatarView = (CustomRoundImage) rootView.findViewById(R.id.icon);
        nameView = (TextView)rootView.findViewById(R.id.tv_name);
        imageView = (ImageView) rootView.findViewById(R.id.label_face);
        imageContainer = (LinearLayout)rootView.findViewById(R.id.ll_label);
        // The label is hidden by default, so the card shows no empty image area until showImage
        // supplies an image.
        imageContainer.setVisibility(View.GONE);
        nameView.setText(name);
        // ImageUrls.toSmallUrlKeepExt rewrites the avatar URL before it is loaded, and the name is
        // passed along with it.
        avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(avatar), name);
        getConfirmButton().setTextColor(context.getResources().getColor(R.color.manage_dialog_color));
    }

    public void showImage(Uri uri) {
        imageContainer.setVisibility(View.VISIBLE);
        // Only the path part of the URI reaches the loader; the scheme, host and query are
        // dropped.
        ImageLoader.create(context).loadWithOptionalCrossFade(uri.getPath(), imageView, UiUtils.getCachedDrawable(R.drawable.ic_account_default), false);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.custom_avatar_content_dialog;
    }

    @Override
    protected int getThemeResId() {
        return R.style.MelnoRixDialogTheme;
    }

    public void setMessageText(String text) {
        TextView messageView = (TextView) rootView.findViewById(R.id.message);
        messageView.setText(text);
    }
}
