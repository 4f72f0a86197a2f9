/*
 * Builds a vertical grid of bot reply buttons from rows of chat items and reports taps back
 * through a delegate. setKeyItem clears the layout, then adds one horizontal row layout per item
 * row and one equally weighted button per item. setBotButtonHeight later resizes those row layouts
 * from the container height and the row count that setKeyItem saved, so it has an effect only
 * after setKeyItem has filled buttons. Each button gets its own gesture detector, and a single tap
 * sends that button's item to the listener set with setDelegate.
 */
package com.melnorix.talkmessage.bot;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.chat.model.message.RequestLocationMessage;
import app.chat.model.message.PromptMessage;
import app.chat.model.message.GeneralMessage;
import app.chat.model.message.RequestCardMessage;
import app.chat.model4.ChatItem;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.button.UIButton;

import java.util.ArrayList;

public class BotButtonLayout extends LinearLayout {

    private Context context;
    private OnBotButtonClickListener listener;
    /**
     * When true, every row is a fixed 42dp tall; when false, rows stretch to share the container
     * height.
     */
    private boolean resizeEnabled = true;
    /**
     * Row count from the last setKeyItem, taken before the 100-row cap and used only for height
     * sizing.
     */
    private int buttonRows;
    /**
     * Every button created by setKeyItem, cleared at the start of each call; only its size is
     * read, to tell whether any buttons exist.
     */
    private ArrayList<Button> buttons = new ArrayList<>();

    public BotButtonLayout(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Sets the height of each row layout, which are the direct children; the buttons inside fill
     * their row because their height is MATCH_PARENT. Does nothing until setKeyItem has produced
     * at least one row and one button.
     */
    public void setBotButtonHeight(int containerHeight) {
        if (buttonRows > 0 && buttons.size() != 0) {
            int height;
            // With more than four rows, the non-resizing height is a quarter of the container, so
            // only about four rows fit within the container height.
            if (buttonRows > 4) {
                if (resizeEnabled) {
                    height = dpToPx(42);
                } else {
                    height = Math.max(dpToPx(42), containerHeight / 4);
                }
            } else {
                int paddings = (buttonRows - 1) * 8; //四个就三个间隙  3*8
                if (resizeEnabled) {
                    height = dpToPx(42);
                } else {
                    // Example at one pixel per dp with 3 rows and a 600px container: the gaps are
                    // 16, so each row gets (600 - 14 - 16) / 3 = 190px, which beats the 42
                    // minimum.
                    height = Math.max(dpToPx(42), (containerHeight - dpToPx(14) - paddings) / buttonRows);
                }
            }

            final int size = getChildCount();
            LinearLayout.LayoutParams params;
            for (int i = 0; i < size; i++) {
                View child = getChildAt(i);
                params = (LinearLayout.LayoutParams) child.getLayoutParams();
                // Only rows whose height differs get new params, so unchanged rows do not request
                // another layout.
                if (params.height != height) {
                    params.height = height;
                    child.setLayoutParams(params);
                }
            }
        } else {
            return;
        }
    }

    public void setDelegate(OnBotButtonClickListener listener) {
        this.listener = listener;
    }

    public void setIsResize(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
    }

    /**
     * Rebuilds all rows from scratch on each call. A null or empty list leaves the layout and
     * buttons empty, and buttonRows keeps its previous value, so setBotButtonHeight then does
     * nothing.
     */
    public void setKeyItem(ImmutableList<ImmutableList<ChatItem>> chatItems) {
        removeAllViews();
        buttons.clear();

        if (chatItems == null || chatItems.isEmpty()) {
            return;
        }

        int rows = chatItems.size();
        buttonRows = rows;
        int maxRows = 100;
        // At most 100 rows and 12 buttons per row are built; any further items are dropped.
        if (rows > maxRows) {
            rows = maxRows;
        }

        int maxColumns = 12;
        for (int i = 0; i < rows; i++) {
            ImmutableList<ChatItem> rowItems = chatItems.get(i);
            LinearLayout hl = new LinearLayout(context);
            LinearLayout.LayoutParams lp_hl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Together these checks give every row a 7dp top margin and give the last row a 7dp
            // bottom margin as well.
            if (i == 0) {
                lp_hl.topMargin = dpToPx(7);
            }

            if (i == rows - 1) {
                lp_hl.bottomMargin = dpToPx(7);
            }

            if (i > 0 && i <= chatItems.size() - 1) {
                lp_hl.topMargin = dpToPx(7);
            }
            hl.setLayoutParams(lp_hl);

            hl.setBackgroundColor(Color.TRANSPARENT);

            int columns;
            if (rowItems.size() > maxColumns) {
                columns = 12;
            } else {
                columns = rowItems.size();
            }

            for (int j = 0; j < columns; j++) {
                ChatItem chatItem = rowItems.get(j);
                // A zero width with weight 1 splits the row width equally among its buttons.
                LinearLayout.LayoutParams lp_vi = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                // These set the margins of the row itself, not of the button, so each row gets 7dp
                // on the left and right; the 7dp left margin on every later button makes the gap
                // between buttons.
                if (j == 0) {
                    lp_hl.leftMargin = dpToPx(7);
                }

                if (j == columns - 1) {
                    lp_hl.rightMargin = dpToPx(7);
                }

                if (j > 0 && j <= rowItems.size() - 1) {
                    lp_vi.leftMargin = dpToPx(7);
                }

                UIButton button = new UIButton(context);
                button.setGravity(Gravity.CENTER);
                lp_vi.weight = 1.0f;
                button.setPadding(0, dpToPx(1), 0, 0);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                button.setUnpressedColor(Color.WHITE);
                // Known types show their own text with emoji spans; any other type, unrecognized
                // ones included, shows the template placeholder string.
                switch (chatItem.getType()) {
                    case GENERAL:
                        EmojiSpans.setEmojiText(((GeneralMessage) chatItem).getText(), button);
                        break;
                    case PROMPT:
                        EmojiSpans.setEmojiText(((PromptMessage) chatItem).getText(), button);
                        break;
                    case REQUEST_USER_LOCATION:
                        EmojiSpans.setEmojiText(((RequestLocationMessage) chatItem).getText(), button);
                        break;
                    case REQUEST_USER_CARD:
                        EmojiSpans.setEmojiText(((RequestCardMessage) chatItem).getText(), button);
                        break;
                    case UNRECOGNIZED:
                        button.setText(R.string.Pick_up_templates);
                        break;
                    default:
                        button.setText(R.string.Pick_up_templates);
                        break;
                }
                bindTouchListener(button, chatItem);
                button.setLayoutParams(lp_vi);

                hl.addView(button);

                buttons.add(button);
            }

            addView(hl);
        }
    }

    /**
     * Passes each touch on the button to a gesture detector bound to that button's item. Returning
     * false leaves the button's own touch handling, such as pressed state and clicks, in place.
     */
    private void bindTouchListener(Button button, ChatItem chatItem) {
        final androidx.core.view.GestureDetectorCompat gestureDetector = new androidx.core.view.GestureDetectorCompat(getContext(), new ButtonGestureListener(chatItem));
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private int dpToPx(float dp) {
        return UiUtils.dpToPx(dp);
    }

    public interface OnBotButtonClickListener {
        void onBotButtonClick(ChatItem chatItem);
    }

    /**
     * Holds the item of one button so that a tap reports exactly that item.
     */
    private class ButtonGestureListener  extends GestureDetector.SimpleOnGestureListener {
        private ChatItem item;
        public ButtonGestureListener(ChatItem item) {
            this.item = item;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e){
            if (listener != null) {
                listener.onBotButtonClick(item);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    }
}
