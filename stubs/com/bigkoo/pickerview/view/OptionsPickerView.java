// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): the options picker
// (OptionsPickerView), a bottom dialog. With the caller's layout it shows that
// layout, bound by the caller; without one it lists the first-level options and a tap chooses
// one. No wheel is drawn: the selection is the one set on the builder or tapped in the list, and
// returnData reports it to the select listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private List<?> options1 = new ArrayList<>();
    private List<? extends List<?>> options2;
    private int selected1;
    private int selected2;
    private OnDismissListener dismissListener;
    private View content;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        this.selected1 = builder.option1;
        this.selected2 = builder.option2;
        dialog = new Dialog(builder.context);
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        });
        if (builder.layoutRes != 0) {
            content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
            if (builder.customListener != null) {
                builder.customListener.customLayout(content);
            }
        }
    }

    /** Sets one level of options. */
    public void setPicker(List<?> options) {
        setPicker(options, null);
    }

    /** Sets two levels of options; the second is indexed by the first. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        this.options1 = options1 != null ? options1 : new ArrayList<>();
        this.options2 = options2;
    }

    /** Shows the picker. */
    public void show() {
        if (content == null) {
            ListView list = new ListView(builder.context);
            List<String> texts = new ArrayList<>();
            for (Object o : options1) {
                texts.add(o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o));
            }
            list.setAdapter(new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_1, texts));
            list.setOnItemClickListener((parent, view, position, id) -> {
                selected1 = position;
                selected2 = 0;
                if (builder.changeListener != null) {
                    builder.changeListener.onOptionsSelectChanged(selected1, selected2, 0);
                }
                returnData();
                dismiss();
            });
            content = list;
        }
        if (content.getParent() == null) {
            dialog.setContentView(content);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** Closes the picker. */
    public void dismiss() {
        dialog.dismiss();
    }

    /** Reports the selected options to the select listener. */
    public void returnData() {
        if (selected1 >= options1.size()) {
            return;
        }
        int second = options2 != null && selected1 < options2.size() && selected2 < options2.get(selected1).size() ? selected2 : 0;
        builder.selectListener.onOptionsSelect(selected1, second, 0, content);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
