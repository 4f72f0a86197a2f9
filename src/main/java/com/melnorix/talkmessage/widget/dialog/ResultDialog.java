/*
 * Dialog that shows a success or failure icon and text and closes itself 1500 ms after appearing.
 * showResult fills in the icon and text but does not display the dialog, so show must be called
 * separately.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.MainThread;

import com.melnorix.talkmessage.R;

public class ResultDialog extends BaseDialog {
    /**
     * Any value other than suc, including null, takes the failure branch in showResult.
     */
    public static  enum ResultType {suc,fail}
    private ImageView icon;
    private TextView message;
    public ResultDialog(Context context) {
        super(context);
        icon = (ImageView) rootView.findViewById(R.id.open_submit_result_img);
        message = (TextView) rootView.findViewById(R.id.open_submit_result_txt);
        // The 1500 ms timer starts when the dialog is shown.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                MainThread.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once per show. If the dialog was already dismissed, dialog is null
                        // and this call does nothing further.
                        dismiss();
                    }
                }, 1500);
            }
        });
    }
    public void showResult(ResultType resultType){
        if(resultType == ResultType.suc){
            icon.setBackgroundResource(R.drawable.form_icon1_mamage_2x);
            message.setText(context.getString(R.string.open_dialog_submitted_userinfo_succeed));
        }else{
            icon.setBackgroundResource(R.drawable.form_icon2_mamage_2x);
            message.setText(context.getString(R.string.open_dialog_submitted_userinfo_failed));
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_auth_submit_result;
    }
}
