/*
 * Shows a cancelable dialog holding one row of small rounded avatars, one for each user id handed
 * to showAvatars. The constructor tints the title with the current skin's text colour. showAvatars
 * rebuilds the row from each user's session profile and then shows the dialog. dismiss closes the
 * underlying dialog and ignores any exception it throws.
 */
package com.melnorix.talkmessage.chat.groupchat;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.facade.ChatManager;
import app.privacy.ProfileInfo;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.widget.dialog.ContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;

/**
 * @desc ：群聊--群头像
 */
public class GroupAvatarDialog extends ContentDialog {

    public GroupAvatarDialog(Context context) {
        super(context);
        setCancelable(true);
        TextView txtTitle = rootView.findViewById(R.id.txt_title);
        txtTitle.setTextColor(SkinManager.getInstance().getSkinResources().getTextColorList());
    }

    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast so the result rounds to the nearest pixel: 30 dp at density
        // 2.75 is 82.5, plus 0.5 gives 83.
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected int getThemeResId() {
        return R.style.custom_dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_avatar_group;
    }

    public void showAvatars(Activity activity, ArrayList<String> showUserIds) {
        context = activity;
        if (activity!=null){
            ViewGroup llLayout = rootView.findViewById(R.id.ll_layout);
            int width = dpToPx(activity, 30);
            int height = dpToPx(activity, 30);

            // Clears earlier avatars so that calling showAvatars again replaces the row instead of
            // appending to it.
            llLayout.removeAllViews();
            for (String userId : showUserIds) {
                CustomRoundImage imageView = new CustomRoundImage(activity);

                imageView.setRadius(dpToPx(activity, 5));

                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, height);
                int marginVertical = dpToPx(activity, 6);
                // Despite its name, marginVertical is applied as the left and right margins, 6 dp
                // each, with none above or below.
                layoutParams.setMargins(marginVertical, 0, marginVertical, 0);
                imageView.setLayoutParams(layoutParams);

                // Each id must parse as a long; a non-numeric id throws NumberFormatException.
                ProfileInfo info = ChatManager.getInstance().getSessionInfo(Long.parseLong(userId));
                String iconUrl = UrlUtils.resolveUrl(ImageUrls.toMediumUrl(info.getAvatar()));
                imageView.setUrlAndName(iconUrl, info.getDisplayName());

                llLayout.addView(imageView);
            }
        }
        // Runs even when activity is null, so the dialog then shows whatever row it already held.
        super.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

}
