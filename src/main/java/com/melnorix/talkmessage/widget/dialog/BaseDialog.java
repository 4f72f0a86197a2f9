/*
 * Wraps a CustomDialog around a view built by createView, which by default inflates the subclass's
 * getLayoutId. It also adds dimming, a non-cancelable default and optional title, message, confirm
 * and cancel widgets found by fixed ids. The constructor builds everything at once and wires the
 * cancel button to dismiss. Setters then fill in text and listeners. show displays the dialog and,
 * when a width was set, resizes and centers the window. dismiss closes the dialog and drops it,
 * after which every dialog-dependent call does nothing.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.log.AsyncLog;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.dialog.CustomDialog;
import com.melnorix.talkmessage.skin.SkinManager;

public abstract class BaseDialog {
    /**
     * Null once dismiss has run. The null checks in the setters, isShowing and show then turn each
     * later call into a no-op, so an instance cannot be shown again.
     */
    protected CustomDialog dialog = null;
    protected View rootView = null;
    public Context context;
    /**
     * -1 equals WindowManager.LayoutParams.MATCH_PARENT, so unless setWidth is called, show leaves
     * the window size alone. Nothing here changes height, so show uses WRAP_CONTENT for it.
     */
    private int width = -1;
    private int height = -1;

    /**
     * initDialog calls the overridable createView and getLayoutId, so subclass overrides run
     * before the subclass's own field initializers and constructor body. context is assigned first
     * so those overrides can use it.
     */
    protected BaseDialog(Context context){
        this.context = context;
        initDialog();
    }

    private void initDialog(){
        rootView = createView();
        dialog = new CustomDialog(context,rootView,getThemeResId());
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // OR-ing keeps the window's existing flags while adding background dimming at 35%.
        params.flags = params.flags| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.35f;
        window.setAttributes(params);

        setCancelable(false);
        View cancelButton= rootView.findViewById(R.id.cancel_input_button);
        // The cancel button is optional. It is tinted with the skin's accent colour only when it
        // is a TextView, but any view with that id closes the dialog.
        if (cancelButton!=null && cancelButton instanceof TextView){
            TextView textView=(TextView)cancelButton;
            textView.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
        }

        if(cancelButton != null)
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }

    protected int getThemeResId(){
        return R.style.Custom_Dialog;
    }


    private int getWidth() {
        return width;
    }
    protected abstract int getLayoutId();

    public void dismiss(){
        if(dialog != null){
            // Exceptions from closing the window are swallowed, and the reference is dropped
            // either way.
            try {
				dialog.dismiss();
			} catch (Exception e) {
			}
        }
        dialog = null;
    }

    protected View createView() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        return inflater.inflate(getLayoutId(), null);
    }


    public int getHeight(){
        return height;
    }

    public CustomDialog getDialog(){
        return dialog;
    }
    public TextView getTitleView(){
        return (TextView) rootView.findViewById(R.id.input_title);
    }
    public View getCancelView(){
        return rootView.findViewById(R.id.cancel_input_button);
    }
    public View getConfirmView(){
        return rootView.findViewById(R.id.input_confirm);
    }
    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }

    public final void setCancelable(boolean flag){
        if(dialog == null){
            return;
        }else{
            dialog.setCancelable(flag);
        }
    }

    public final void setCanceledOnTouchOutside(boolean cancel){
        if(dialog == null){
            return;
        }else{
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * The title setters need a TextView with id input_title in the layout; without one they throw
     * instead of returning.
     */
    public final void setTitleRes(int titleres){
        ((TextView)rootView.findViewById(R.id.input_title)).setText(titleres);
    }

    public final void setTitle(String title){
        ((TextView)rootView.findViewById(R.id.input_title)).setText(title);
    }

    public final void setTitleId(int title){
        ((TextView)rootView.findViewById(R.id.input_title)).setText(title);
    }

    public  void setOnCancelListener(DialogInterface.OnCancelListener listener){
        if(dialog != null){
            dialog.setOnCancelListener(listener);
        }
    }

    /**
     * If the confirm button exists, it is tinted with the accent colour and must be a TextView, or
     * the cast throws. On click it runs the given listener, when not null, and then dismiss.
     */
    public final void setConfirmListener(final View.OnClickListener cancelLister){
        final View view = rootView.findViewById(R.id.input_confirm);
        if(view != null){
            TextView inputConfirmView =(TextView)view;
            inputConfirmView.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
        }
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cancelLister != null){
                        cancelLister.onClick(v);
                    }
                    dismiss();
                }
            });
    }

    /**
     * The text of the message view, when the layout has one.
     */
    public void setMessageText(String text){
        View view = rootView.findViewById(R.id.message);
        if(view instanceof TextView){
            ((TextView) view).setText(text);
        }
    }

    public void setMessageRes(int resid){
        // Resolves the string through the constructor's context and then behaves as
        // setMessageText.
        setMessageText(context.getString(resid));
    }

    /**
     * Like setConfirmListener, for the cancel button.
     */
    public void setCancelListener(final View.OnClickListener listener){
        final View view = rootView.findViewById(R.id.cancel_input_button);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClick(v);
                    }
                    dismiss();
                }
            });
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener itemListener){
        if(dialog == null){
            return;
        }else{
            dialog.setOnDismissListener(itemListener);
        }
    }

    public void setOnShowListener(DialogInterface.OnShowListener mShowListener){
        if(dialog != null){
            dialog.setOnShowListener(mShowListener);
        }
    }

    public final void setTitleSpannable(SpannableString spannableString){
        ((TextView)rootView.findViewById(R.id.input_title)).setText(spannableString);
    }

    protected void setWidth(int width) {
        this.width = width;
    }

    public final void show(){
        if(dialog == null){
            return;
        }
        // A failed show is logged, and the method returns before any sizing, leaving the window as
        // created.
        try {
            dialog.show();
        } catch (Throwable e) {
            AsyncLog.exception(e);
            e.printStackTrace();
            return;
        }
        // Example: setWidth(1080) with height -1 gives setLayout(1080, WRAP_CONTENT), a 1080 px
        // minimum root width and centered gravity. A width of -1 skips all of this.
        if (getWidth() != WindowManager.LayoutParams.MATCH_PARENT) {
            final Window window = dialog.getWindow();
            if (getHeight()>0){
                window.setLayout(getWidth(), getHeight());
            }else{
                window.setLayout(getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            rootView.setMinimumWidth(getWidth());
            window.setGravity(Gravity.CENTER);
        }
    }

}
