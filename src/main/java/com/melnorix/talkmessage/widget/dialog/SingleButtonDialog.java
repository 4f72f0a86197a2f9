/*
 * A one-button dialog whose confirm action only dismisses it; the cancel button uses the skin
 * accent colour and the dialog is 265 dp wide.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.g.elogin.R;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;

public final class SingleButtonDialog extends BaseDialog {
    public SingleButtonDialog(Context context) {
        super(context);
        setConfirmListener((View v) -> this.dismiss());
        // The btn_cancel view must be a Button or the cast fails. There is no try/catch here, so a
        // failing skin lookup escapes the constructor.
        Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
        setWidth(UiUtils.dpToPx(265.0F));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_single_button_dialog;
    }
}
