/*
 * Shows a tip popup with an emoji's icon above its text label, sized 72 by 75 dp.
 * createContentView inflates the layout and keeps the icon and label views. bindContent fills
 * those views from the label string, so createContentView has to run before bindContent.
 */
package com.melnorix.talkmessage.chat.emoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.IconSpec;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.EmojiUtils;

/**
 * Displays an emoji icon with its label.
 */
public class EmojiLabelView extends EmojiTipPopup {

    private RecyclingImageView iconView;
    private TextView labelText;
    private LayoutInflater inflater;

    public EmojiLabelView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View createContentView() {
        View root = inflater.inflate(R.layout.tip_emoji_label_popup, null);
        iconView = (RecyclingImageView) root.findViewById(R.id.emoji_icon);
        labelText = (TextView) root.findViewById(R.id.emoji_label);
        return root;
    }

    @Override
    protected void initDimensions() {
        popupWidth = UiUtils.dpToPx(72);
        popupHeight = UiUtils.dpToPx(75);
        screenWidth = CommonFunc.getScreenWidth();
        CommonFunc.getScreenHeight();
    }

    @Override
    protected void bindContent(View contentView, String labelInfo) {
        // The lookup uses the label exactly as passed, brackets included. When no IconSpec
        // matches, the icon view keeps whatever image it already had.
        IconSpec iconSpec = EmojiUtils.emojiInfoByText.get(labelInfo);
        if (iconSpec != null) {
            iconView.setImageResource(iconSpec.drawableRes);
        }
        // All square brackets are removed only for display, after the lookup: "[smile]" becomes
        // "smile".
        if (labelInfo.contains("[")) {
            labelInfo = labelInfo.replace("[", "");
        }
        if (labelInfo.contains("]")) {
            labelInfo = labelInfo.replace("]", "");
        }
        labelText.setText(labelInfo);
    }

}
