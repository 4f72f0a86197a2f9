/*
 * Dialog whose content is a ShowInputMethodImageView built in code instead of an inflated layout,
 * so getLayoutId is never used. showImage loads a file path into that view and shows the dialog.
 * The view's cancel control closes the dialog, and its send control displays the chosen image
 * through ImageUtils before closing.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.view.View;

import app.util.collect.StringUtils;

import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.bottombar.input.ShowInputMethodImageView;
import com.melnorix.talkmessage.utils.ImageUtils;

public class InputImageDialog extends BaseDialog {

    /**
     * Set by createView during the BaseDialog constructor. It must keep no initializer, or that
     * initializer would run afterwards and erase it.
     */
    private ShowInputMethodImageView imageView;
    public InputImageDialog(ChatActivity context) {
        super(context);
    }

    private ChatActivity getChatActivity(){
        return (ChatActivity) context;
    }

    public void showImage(String filepath){
        imageView.setImage(filepath);
        show();
    }

    @Override
    public final void dismiss(){
        super.dismiss();
    }

    @Override
    protected View createView() {
        imageView=new ShowInputMethodImageView(getChatActivity());
        imageView.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputImageDialog.this.dismiss();
            }
        });
        imageView.getSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.getId();
                // An empty send path skips the display step, but the dialog still closes.
                if(!StringUtils.isEmpty(imageView.getSendPath()))
                {
                    ImageUtils.displayImage(imageView.getSendPath(),getChatActivity(),null);
                }
                InputImageDialog.this.dismiss();
            }
        });
        return imageView;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
