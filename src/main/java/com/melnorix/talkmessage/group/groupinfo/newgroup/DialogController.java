/*
 * Builds and shows a centred, full-width group info dialog. Callers set the avatar URL, title,
 * info text and the close and confirm listeners through chained setters on GroupInfoDialog. They
 * then call build() to get a DialogController whose show() and dismiss() forward to the dialog.
 * The stored values reach the views only in onCreate, which runs on the first show, so setters
 * called after that do not change what is shown. A tap on close or confirm dismisses the dialog
 * and then notifies that listener, but a close tap with no close listener set does nothing.
 */
package com.melnorix.talkmessage.group.groupinfo.newgroup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;

public class DialogController {
    /**
     * The one dialog this controller drives, set by the private constructor that build() calls.
     */
    private GroupInfoDialog dialog;

    public void dismiss() {
        dialog.dismissDialog();
    }

    public void show() {
        dialog.showDialog();
    }

    private DialogController(GroupInfoDialog dialog) {
        this.dialog = dialog;
    }


    public static class GroupInfoDialog extends Dialog {
        private String title;
        private String avatarUrl;
        private String info;

        private ImageView avatarView;
        private LinearLayout confirmLayout;
        private ImageView closeView;
        private TextView titleView;
        private TextView infoView;
        private TextView actionView;
        private OnConfirmListener confirmListener;
        private OnCloseListener closeListener;
        /**
         * style is handed to Dialog as its theme. Touches outside the window do not cancel the
         * dialog, but the back key still can, since cancelability itself keeps its default.
         */
        public GroupInfoDialog(Context context, int style) {
            super(context, style);
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            setCanceledOnTouchOutside(false);
            // An empty dismiss listener is installed; a later setOnDismissListener call replaces
            // it.
            DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {}
            };
            setOnDismissListener(listener);
        }

        /**
         * Copies the stored values into the views found by bindViews, so it must run after that.
         * An empty avatar URL hides the avatar; otherwise Glide loads the resolved URL. An empty
         * title or info leaves that view's layout text as it is.
         */
        private void bindData() {
            if(!StringUtils.isEmpty(avatarUrl)) {
                try {
                    Glide.with(getContext()).load(UrlUtils.resolveUrl(avatarUrl)).into(avatarView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The avatar stays visible even when starting the load threw, since the exception
                // is only printed.
                avatarView.setVisibility(View.VISIBLE);
            } else {
                avatarView.setVisibility(View.GONE);
            }
            if(!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if(!StringUtils.isEmpty(info)) {
                infoView.setText(info);
            }
        }

        /**
         * Close dismisses and notifies only when closeListener is set. Confirm always dismisses
         * first and then calls confirmListener.
         */
        private void bindListeners() {
            closeView.setOnClickListener(v -> {
                if(closeListener!=null) {
                    dismiss();
                    closeListener.onClose();
                }
            });
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    confirmListener.onConfirm();
                }
            });
        }

        /**
         * Looks up views in R.layout.dialog_group_info, so setContentView must already have run.
         */
        private void bindViews() {
            confirmLayout = (LinearLayout) findViewById(R.id.dialog_btn_layout2);
            avatarView = (ImageView) findViewById(R.id.imageView7);
            closeView = (ImageView) findViewById(R.id.imageView8);
            infoView = (TextView) findViewById(R.id.tv_item_toast_content);
            titleView = (TextView) findViewById(R.id.dialog_text);
            actionView = (TextView) findViewById(R.id.right_text);
        }

        public DialogController build() {
            return new DialogController(this);
        }

        void dismissDialog() {
            dismiss();
        }

        public GroupInfoDialog setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public GroupInfoDialog setInfo(String info) {
            this.info = info;
            return this;
        }

        public GroupInfoDialog setTitle(String title) {
            this.title = title;
            return this;
        }

        public GroupInfoDialog setOnCloseListener(OnCloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public GroupInfoDialog setOnConfirmListener(OnConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Package-private entry for DialogController; it goes through the overridden show() below.
         */
        void showDialog() {
            show();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_group_info);
            //宽度铺满，高度自适应
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);

            // Views are found before data and listeners are bound to them, since both use these
            // fields.
            bindViews();
            bindData();
            bindListeners();
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        /**
         * The window is marked not focusable while super.show() adds it, then made focusable again
         * right after.
         */
        @Override
        public void show() {
            final Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // 点击关闭
        public interface OnCloseListener {
            void onClose();
        }

        // 点击确定返回
        public interface OnConfirmListener {
            void onConfirm();
        }

    }

}
