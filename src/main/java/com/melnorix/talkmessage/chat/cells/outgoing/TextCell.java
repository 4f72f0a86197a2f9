/*
 * Renders an outgoing text message row with link handling, an optional temporary quote rendering,
 * an optional resource badge and a link preview. createView inflates or recycles the row and keeps
 * its holder in the cellHolder field. The cell passes itself as the listener to the link preview
 * manager, and its onDataLoaded uses that field to re-render the text on the same holder.
 * bindHolder sets text, color, alignment, padding and badge, registers the preview, and then runs
 * the shared cell binding.
 */
package com.melnorix.talkmessage.chat.cells.outgoing;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.MainThread;
import message.content.ResourceInfo;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.chat.cells.attachment.MessageStatusCell;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

/**
 * 我发出去的文本
 */
public final class TextCell extends MessageStatusCell implements LinkView.LinkViewListener
{
    /**
     * Assigned on every createView call. onDataLoaded dereferences it without a null check, so
     * createView must have run before that callback arrives.
     */
    private ChatMessageViewHolder cellHolder;
    
    private void bindHolder(final ChatMessageViewHolder holder) {
        UiUtils.setVisible(holder.avatarIcon, holder.linkTextView, holder.getCurrentView());
        holder.linkTextView.setLinkText(message.renderPreview(false).getEditableText(), message);
        // The original flag is consumed on the first bind. It is cleared before the quote is
        // rendered, so a later rebind of the same message shows plain text only.
        if (message.isOriginal()) {
            message.setOriginal(false, null);
            // The quoted rendering is used only when the message has a non-empty tag; otherwise
            // the plain text set above stays.
            if (!StringUtils.isEmpty(message.getTag())) {
                holder.linkTextView.setLinkTextWithQuote(message.renderPreview(false).getEditableText(), message);
                final CharSequence quotedText = holder.linkTextView.getText();
                // After 3000 ms the quoted text on this holder is replaced by the plain rendering
                // of whatever message the cell holds at that moment, unless the holder has been
                // given other text in the meantime.
                MainThread.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // This compares references, not content. Any later setText that installs a
                        // different CharSequence object counts as a change, even if its characters
                        // are identical.
                        if (holder.linkTextView.getText() != quotedText) {
                            return;
                        }
                        holder.linkTextView.setLinkText(TextCell.this.message.renderPreview(false).getEditableText(), TextCell.this.message);
                    }
                }, 3000L);
            }
        }

        if (holder.linkTextView != null) {
            holder.linkTextView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        }

        // Text longer than four characters is start-aligned: "hello!" (6 characters) goes to the
        // start, while "ok" is centered. Null text is also centered.
        if (holder.linkTextView.getText() != null && holder.linkTextView.getText().length() > 4) {
            holder.linkTextView.setGravity(Gravity.START);
        }
        else {
            holder.linkTextView.setGravity(Gravity.CENTER);
        }
        bindNameViews(holder.sizeText, holder.durationText);
        // When the message has an ext value, the top padding is dropped. Otherwise 7 dp, converted
        // to pixels for the screen density, becomes the top padding.
        if (message.getExt().isPresent()) {
            holder.linkTextView.setPadding(0, 0, 0, 0);
        }
        else {
            holder.linkTextView.setPadding(0, UiUtils.dpToPx(7.0f), 0, 0);
        }
        // actionLayout comes from findViewById and is null when the inflated layout lacks that
        // view, so the whole badge block is skipped then.
        if (holder.actionLayout != null) {
            final ResourceInfo messageExtra = message.getMessageExtra();
            if (messageExtra != null) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                // The badge is loaded from the resolved resource path, with a cached drawable as
                // fallback, and the resource type is shown as the hint text.
                ImageLoader.create(context).loadWithFallback(UrlUtils.resolveUrl(messageExtra.getPath()), holder.badgeImage, UiUtils.getCachedDrawable(2131232472));
                holder.subHintText.setText(messageExtra.getType());
            }
            else {
                holder.actionLayout.setVisibility(View.GONE);
            }
        }
        // This cell is passed as the listener, so preview results come back through onNoData and
        // onDataLoaded.
        LinkPreviewManager.getInstance().bindLinkView(context, message, holder, (ViewGroup)holder.getCurrentView(), this);
        setRowTag(holder.linkTextView);

        bindCell(holder);
    }
    
    @Override
    public View createView(View convertView, final ViewGroup parent) {
        if (convertView == null) {
            this.cellHolder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(2131493145, null);
            cellHolder.linkTextView = (AutoLinkTextView)convertView.findViewById(2131298794);
            final View viewById = convertView.findViewById(2131297439);
            // The container is optional; it is cast and stored only when the layout has it, and
            // otherwise the field stays as it was.
            if (viewById != null) {
                cellHolder.container = (LinearLayout)viewById;
            }
            cellHolder.avatarImage = (CustomRoundImage)convertView.findViewById(2131297249);
            cellHolder.setCurrentView(convertView.findViewById(2131296625));
            cellHolder.bottomLayout = (LinearLayout)convertView.findViewById(2131297687);
            cellHolder.avatarIcon = (ImageView)convertView.findViewById(2131296629);
            cellHolder.nameText = (TextView)convertView.findViewById(2131296631);
            cellHolder.linkTitleText = (TextView)convertView.findViewById(2131296627);
            cellHolder.sizeText = (TextView)convertView.findViewById(2131298656);
            cellHolder.durationText = (TextView)convertView.findViewById(2131298610);
            cellHolder.retryIcon = (ImageView)convertView.findViewById(2131297275);
            cellHolder.selectBox = (CheckBox)convertView.findViewById(2131298291);
            cellHolder.actionLayout = (LinearLayout)convertView.findViewById(2131297336);
            cellHolder.badgeImage = (RoundedImageView)convertView.findViewById(2131297335);
            cellHolder.subHintText = (TextView)convertView.findViewById(2131297337);

            // The text size is adjusted only on first inflation; recycled views keep the size they
            // got then.
            this.adjustTextSize(cellHolder.linkTextView);
            convertView.setTag(cellHolder);
        }else {
            this.cellHolder = (ChatMessageViewHolder)convertView.getTag();
        }
        
        bindHolder(cellHolder);
        bindUserAvatar(cellHolder);
        
        // This runs after bindHolder, which called setRowTag with the text view, so the call with
        // the bubble view comes last.
        this.setRowTag(cellHolder.getCurrentView());
        return convertView;
    }
    
    @Override
    public ChatCell.CellType getType() {
        return ChatCell.CellType.TO_TEXT;
    }

    /**
     * With no preview data, the text stays as bindHolder left it.
     */
    @Override
    public void onNoData() {
    }

    @Override
    public void onDataLoaded()
    {
        // The text is re-rendered only when the message has text and the holder has a link text
        // view. It uses the plain preview rendering, without the quote.
        if (!StringUtils.isEmpty(this.message.getText()) && this.cellHolder.linkTextView != null) {
            this.cellHolder.linkTextView.setLinkText(this.message.renderPreview(false).getEditableText(), this.message);
        }
    }
    

}
