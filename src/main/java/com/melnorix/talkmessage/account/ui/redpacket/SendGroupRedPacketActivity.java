/*
 * Runs a screen for sending a money packet into a chat room, with a count field, an amount field
 * and a message field. In random mode the amount is the total split across the count. In fixed
 * mode the amount is per packet and the total is amount × count. Two text watchers recompute the
 * total, toggle the send button and raise error popups on every edit. The send button validates
 * the input and hands the total to the inherited payment flow, whose overridden hooks here choose
 * a request from groupMode and randomMode. Picking one member through a result activity switches
 * to a one-to-one packet with the count locked at 1.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.facade.BatchFacade;
import app.facade.RequestManager;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.redpacket.state.RedPacketScope;
import group.roster.TypedMember;
import app.model.page.PageSource;
import app.room.RoomError;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.account.ui.payment.PaymentSuccessDialog;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.group.contact.ContactInfo;
import com.melnorix.talkmessage.pay.api.RemoteApi;

import java.util.List;

public class SendGroupRedPacketActivity extends SendRedPacketBaseActivity implements View.OnClickListener {

    /**
     * When true, the amount field holds the total to split across the count; when false, it holds
     * the amount for each packet. Only togglePanel flips it.
     */
    private boolean randomMode = true;
    /**
     * Assigned by the count watcher before its range checks, so it can hold 0 or a value above
     * maxCount; starts at 1 until the count field is edited.
     */
    private int count = 1;
    /**
     * The member returned by the picker; with groupMode set, the send hooks address this member's
     * id instead of the whole room.
     */
    private ContactInfo selectedGroup;
    private EditText countInput;
    private EditText amountInput;
    private EditText messageInput;
    private Button sendButton;
    private TextView modeLabel;
    private TextView totalLabel;
    private TextView modeHintLabel;
    /**
     * Kept so togglePanel can end a slide that is still running before starting another.
     */
    ObjectAnimator slideAnimator = null;
    private TextView modeButton;
    private View slidePanel;
    private TextView groupNameView;
    /**
     * Parsed from the amount field only in submitRedPacket; its meaning (total or per packet)
     * follows randomMode at send time.
     */
    private double amount;
    private String amountText;
    /**
     * Written by both text watchers, even on some error paths, and read through getTotal into
     * pendingAmount.
     */
    protected double totalMoney;
    private ImageView modeIcon;
    /**
     * Comes from the intent extra, 0 when absent, and is sent with every request and passed to the
     * member picker.
     */
    private long roomId;
    /**
     * True only after the picker returns a contact whose name differs from the private-packet
     * label string.
     */
    private boolean groupMode = false;
    /**
     * Snapshots taken before opening the picker while not in groupMode, so restoreInput can bring
     * back what was typed earlier.
     */
    private String savedAmountText = "";
    private String savedCountText = "";
    private TextView hintView;
    /**
     * Written from the background task in loadGroupMembers; stays null until that task has run.
     */
    private List<TypedMember> groupMembers;
    private TextView memberCountView;

    /**
     * A null list changes nothing, and an empty list only makes the view visible without touching
     * its text. Otherwise the member count is passed as the single format argument of the given
     * string resource.
     */
    final void updateMemberCount(int resId) {
        if (groupMembers != null) {
            if (groupMembers.size() <= 0) {
                memberCountView.setVisibility(View.VISIBLE);
            } else {
                String countStr = String.format(getResources().getString(resId), groupMembers.size());
                memberCountView.setText(countStr);
            }
        }
    }

    /**
     * Runs in this order: an inherited error message blocks sending, the trimmed inputs are read,
     * then validated. After that the amount is parsed and an empty message falls back to the hint
     * before payment starts.
     */
    private void submitRedPacket() {
        if (!StringUtils.isEmpty(errorMessage)) {
            ToastUtils.showToastText(getContext(), errorMessage);
            return;
        }
        amountText = amountInput.getText().toString().trim();
        messageText = messageInput.getText().toString().trim();
        // validateInput returns true when something is wrong, so this early return fires on error.
        if (validateInput()) return;

        amount = Double.valueOf(amountText);

        if (StringUtils.isEmpty(messageText)) {
            // Uses the hint shown in the field, which setDefaultHint and the refresh button set
            // from hintList.
            messageText = messageInput.getHint().toString();
        }
        // The charge is the total last computed by a text watcher, not recomputed from amount
        // here.
        pendingAmount = getTotal();
        checkPayAndSend(amount, messageText);
    }

    private void bindListeners() {
        modeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.select_member).setOnClickListener(this);
        findViewById(R.id.refresh_message).setOnClickListener(this);
        // Re-runs the whole validation on each amount edit, reading the count straight from the
        // count field rather than the count field.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets both fields to the normal colour before each edit, so an error colour
                // only stays if a check below applies it again.
                amountInput.setTextColor(getResources().getColor(R.color.text_big));
                countInput.setTextColor(getResources().getColor(R.color.text_big));
            }

            @Override
            @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
            public void onTextChanged(CharSequence s, int start, int before, int count2) {
                // An empty amount clears the total and blocks sending without a popup.
                if (s.length() == 0) {
                    totalLabel.setText("");
                    totalMoney = 0;
                    sendButton.setEnabled(false);
                    return;
                }

                try {
                    double amountValue = Double.valueOf(s.toString());
                    // An empty count field counts as 0, which the next check reports.
                    int countValue = Integer.valueOf(TextUtils.isEmpty(countInput.getText().toString().trim()) ? "0" : countInput.getText().toString().trim());
                    if (countValue == 0) {
                        sendButton.setEnabled(false);
                        countInput.setTextColor(getResources().getColor(R.color.text_error));
                        // With no count the total still shows the raw amount, as in random mode.
                        totalLabel.setText("\uffe5" + CommonFunc.formatTwoDecimals(amountValue));
                        totalMoney = amountValue;
                        showErrorPopup(navigationBar, popupTextView, getString(R.string.example_red_envelop_count_hint));
                        return;
                    }
                    if (countValue > maxCount) {
                        sendButton.setEnabled(false);
                        countInput.setTextColor(getResources().getColor(R.color.text_error));
                        showErrorPopup(navigationBar, popupTextView, String.format(getString(R.string.red_envelop_count_error_hint), maxCount));
                        return;
                    }
                    if (amountValue == 0) {
                        amountInput.setTextColor(getResources().getColor(R.color.text_error));
                        sendButton.setEnabled(false);
                        showErrorPopup(navigationBar, popupTextView, getString(R.string.empty_amount_hint));
                        return;
                    }
                    // A leading zero is only allowed for values up to 1. For example, "0.5"
                    // passes, while "05" parses to 5, so the field is wiped.
                    if (s.toString().startsWith("0")) {
                        if (amountValue > 1) {
                            totalLabel.setText("\uffe5");
                            totalMoney = 0.0;
                            amountInput.setText("");
                            sendButton.setEnabled(false);
                            return;
                        }
                    }
                    // Random mode checks the share per packet, for example 10 over 4 gives 2.5.
                    // Fixed mode checks the entered amount itself. A share below 0.01 (compared as
                    // a float), such as 0.03 over 4 = 0.0075, is refused.
                    double perValue = randomMode ? amountValue / countValue : amountValue;
                    if (perValue < 0.01f) {
                        amountInput.setTextColor(getResources().getColor(R.color.text_error));
                        sendButton.setEnabled(false);
                        showErrorPopup(navigationBar, popupTextView, getString(R.string.amount_limit_hint));
                        return;
                    }
                    // Over the single-packet limit the total label is still updated, to the amount
                    // in random mode or amount × count in fixed mode, before the popup shows.
                    if (perValue > maxAmount) {
                        sendButton.setEnabled(false);
                        amountInput.setTextColor(getResources().getColor(R.color.text_error));
                        if (randomMode) {
                            totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue)));
                            totalMoney = amountValue;
                            String hint = String.format(getString(R.string.red_envelop_single_max_hint), CommonFunc.formatTwoDecimals(maxAmount));
                            showErrorPopup(navigationBar, popupTextView, hint);
                            return;
                        }
                        totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue * countValue)));
                        totalMoney = amountValue * countValue;
                        String hint = String.format(getString(R.string.red_envelop_single_max_hint), CommonFunc.formatTwoDecimals(maxAmount));
                        showErrorPopup(navigationBar, popupTextView, hint);
                        return;
                    }

                    if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                        sendButton.setEnabled(true);
                    }
                    // Fixed mode multiplies: 2.5 per packet × 4 gives a total of 10.0, while in
                    // random mode 10 stays 10.
                    if (randomMode) {
                        totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue)));
                        totalMoney = amountValue;
                    } else {
                        totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue * countValue)));
                        totalMoney = amountValue * countValue;
                    }

                    // For group packets the room-wide cap of 200.0 applies to the total computed
                    // above. For example, fixed 60 × 4 = 240 disables sending.
                    if (isGroupPacket && totalMoney > 200.0) {
                        sendButton.setEnabled(false);
                        amountInput.setTextColor(getResources().getColor(R.color.text_error));
                        String hint = String.format(getString(
                                R.string.example_red_envelop_max_hint),
                                CommonFunc.formatTwoDecimals(200.0));
                        showErrorPopup(navigationBar, popupTextView, hint);
                        return;
                    }

                    // All checks passed, so any earlier error popup is removed.
                    dismissPopup();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading dot clears the field. More than two decimals removes one character at
                // index dot + 3. For example, "1.234" (dot at 1, three decimals) loses index 4 and
                // becomes "1.23". Changing the Editable here fires the watcher again on the new
                // text.
                String input = s.toString();
                int idx = input.indexOf(".");
                if (idx == 0) {
                    s.clear();
                    return;
                }
                if (idx <= 0) return;
                // keep at most two digits after the decimal point
                int suffix = input.length() - idx - 1;
                if (suffix > 2) {
                    s.delete(idx + 3, idx + 4);
                }
            }
        });

        // Mirrors the amount watcher but stores the parsed count in the count field, which
        // validateInput, getAmount and the send hooks read later.
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                countInput.setTextColor(getResources().getColor(R.color.text_big));
                amountInput.setTextColor(getResources().getColor(R.color.text_big));
                totalLabel.setTextColor(getResources().getColor(R.color.text_big));
            }

            @Override
            @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
            public void onTextChanged(CharSequence s, int start, int before, int count2) {
                if (s.length() == 0) {
                    sendButton.setEnabled(false);
                    return;
                }

                try {
                    // An empty amount field is read as 0 so the count checks can still run.
                    double amountValue = Double.valueOf(TextUtils.isEmpty(amountInput.getText().toString().trim()) ? "0" : amountInput.getText().toString().trim());
                    count = Integer.valueOf(TextUtils.isEmpty(s.toString().trim()) ? "0" : s.toString().trim());
                    if (count == 0) {
                        sendButton.setEnabled(false);
                        countInput.setTextColor(getResources().getColor(R.color.text_error));
                        showErrorPopup(navigationBar, popupTextView, getString(R.string.example_red_envelop_count_hint));
                        return;
                    }
                    if (count > maxCount) {
                        sendButton.setEnabled(false);
                        countInput.setTextColor(getResources().getColor(R.color.text_error));
                        showErrorPopup(navigationBar, popupTextView, String.format(getString(R.string.red_envelop_count_error_hint), maxCount));
                        return;
                    }
                    // With a valid count but no amount, a leftover count popup is cleared, yet
                    // sending stays disabled until an amount is typed.
                    if (amountValue == 0) {
                        if (count <= maxCount && count > 0) {
                            dismissPopup();
                        }
                        sendButton.setEnabled(false);
                        return;
                    }
                    // Same split rule as the amount watcher, using the count just stored.
                    double perValue = randomMode ? amountValue / count : amountValue;
                    if (perValue < 0.01f) {
                        amountInput.setTextColor(getResources().getColor(R.color.text_error));
                        sendButton.setEnabled(false);
                        showErrorPopup(navigationBar, popupTextView, getString(R.string.amount_limit_hint));
                        return;
                    }
                    if (perValue > maxAmount) {
                        sendButton.setEnabled(false);
                        amountInput.setTextColor(getResources().getColor(R.color.text_error));
                        if (randomMode) {
                            totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue)));
                            totalMoney = amountValue;
                            String hint = String.format(getString(R.string.red_envelop_single_max_hint), CommonFunc.formatTwoDecimals(maxAmount));
                            showErrorPopup(navigationBar, popupTextView, hint);
                            return;
                        }
                        totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue * count)));
                        totalMoney = amountValue * count;
                        String hint = String.format(getString(R.string.red_envelop_single_max_hint), CommonFunc.formatTwoDecimals(maxAmount));
                        showErrorPopup(navigationBar, popupTextView, hint);
                        return;
                    }

                    // Sending is enabled here only when the amount field has text, even though the
                    // count alone has passed its checks.
                    if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                        sendButton.setEnabled(true);
                    }
                    if (randomMode) {
                        totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue)));
                        totalMoney = amountValue;
                    } else {
                        totalLabel.setText(String.format("\uffe5%s", CommonFunc.formatTwoDecimals(amountValue * count)));
                        totalMoney = amountValue * count;
                    }

                    // The same 200.0 group cap as in the amount watcher, so editing either field
                    // enforces it.
                    if (isGroupPacket && totalMoney > 200.0) {
                        sendButton.setEnabled(false);
                        amountInput.setTextColor(getResources().getColor(R.color.text_error));
                        String hint = String.format(getString(
                                R.string.example_red_envelop_max_hint),
                                CommonFunc.formatTwoDecimals(200.0));
                        showErrorPopup(navigationBar, popupTextView, hint);
                        return;
                    }
                    dismissPopup();

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns true to stop the send and false to let it continue. Any exception raised during the
     * checks is swallowed and also yields false.
     */
    private boolean validateInput() {
        try {
            // Amount checks run first and return at the first failure, each with its own popup or
            // dialog.
            if (TextUtils.isEmpty(amountText)) {
                showErrorPopup(navigationBar, popupTextView, getString(R.string.empty_amount_hint));
                return true;
            }
            if (Double.valueOf(amountText) <= 0) {
                showErrorPopup(navigationBar, popupTextView, getString(R.string.empty_amount_hint));
                return true;
            }
            // In random mode the per-packet check divides by the count last accepted by the count
            // watcher, which defaults to 1. Fixed mode already holds the per-packet amount.
            double perAmount = randomMode ? Double.valueOf(amountText) / count : Double.valueOf(amountText);
            if (perAmount > maxAmount) {
                String hint = String.format(getResources().getString(R.string.red_envelop_single_max_hint), CommonFunc.formatTwoDecimals(maxAmount));
                showErrorPopup(navigationBar, popupTextView, hint);
                return true;
            }
            // The balance check is skipped for group packets. The cost is the amount in random
            // mode or amount × count in fixed mode. For example, fixed 3 × 5 = 15 against a
            // balance of 10 opens the quota dialog.
            if ((randomMode ? Double.parseDouble(amountText) : Double.parseDouble(amountText) * count) > balance && !isGroupPacket) {
                QuotaConverter.showQuotaDialog(getContext());
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * All views must be bound first, because loadGroupMembers touches sendButton and hintView and
     * bindListeners needs every input.
     */
    private void initView() {
        groupNameView = (TextView) findViewById(R.id.group_name);
        modeButton = (TextView) findViewById(R.id.toggle_mode);
        countInput = (EditText) findViewById(R.id.red_envelop_count);
        amountInput = (EditText) findViewById(R.id.red_envelop_amount);
        messageInput = (EditText) findViewById(R.id.red_envelop_message);
        sendButton = (Button) findViewById(R.id.send_red_envelop);
        totalLabel = (TextView) findViewById(R.id.total_amount);
        slidePanel = findViewById(R.id.slide_panel);
        modeLabel = (TextView) findViewById(R.id.red_envelop_mode);
        modeHintLabel = (TextView) findViewById(R.id.red_envelop_mode_hint);
        modeIcon = (ImageView) findViewById(R.id.mode_icon);
        hintView = (TextView) findViewById(R.id.red_envelop_group_hint);
        memberCountView = (TextView) findViewById(R.id.red_envelop_member);
        loadGroupMembers();
        bindListeners();
    }

    private void togglePanel() {
        // The mode flips immediately, but the field conversion and labels wait until the slide
        // animation ends or is cancelled. A running animator is ended before the flip, so its
        // conversion uses the mode it started with and only one slide is in flight.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
            slideAnimator = null;
        }
        randomMode = !randomMode;
        // Slides the panel in from its own width to 0 over 300 ms. Both the end and cancel
        // callbacks convert the amount, so the new mode is applied either way.
        slideAnimator = ObjectAnimator.ofFloat(slidePanel, "translationX", slidePanel.getWidth(), 0);
        slideAnimator.setDuration(300);
        slideAnimator.start();
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                refreshAmountDisplay();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                refreshAmountDisplay();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Rewrites the amount so the total stays the same across the switch. Entering random
     * multiplies the per-packet value by count (2 × 5 → 10), and entering fixed divides (10 / 4 →
     * 2.5). A count of 0 is treated as 1. Setting the text fires the amount watcher, which
     * recomputes the total label.
     */
    private void refreshAmountDisplay() {
        String amountStr = amountInput.getText().toString();
        String countStr = countInput.getText().toString();
        if (!TextUtils.isEmpty(amountStr) && !TextUtils.isEmpty(countStr)) {
            double amountVal = Double.valueOf(amountStr);
            int countVal = Integer.valueOf(countStr);
            if (countVal == 0) countVal = 1;
            String result = randomMode ? CommonFunc.formatTwoDecimals(amountVal * countVal)
                    : CommonFunc.formatTwoDecimals(amountVal / countVal);
            amountInput.setText(result);
        }
        // The labels describe the current mode, and the button names the mode it would switch to.
        if (randomMode) {
            modeLabel.setText(getString(R.string.random_amount));
            modeIcon.setVisibility(View.VISIBLE);
            modeHintLabel.setText(getString(R.string.random_amount_example_hint));

            modeButton.setText(getString(R.string.fixed_amount_mode));
        } else {
            modeLabel.setText(getString(R.string.fixed_amount));
            modeIcon.setVisibility(View.GONE);
            modeHintLabel.setText(getString(R.string.fixed_amount_example_hint));
            modeButton.setText(getString(R.string.random_amount_mode));
        }
    }

    /**
     * Fetches the room's member list on an IO thread, then posts a task back to the main thread.
     * In the meantime sending starts disabled and the hint text follows isGroupPacket.
     */
    private void loadGroupMembers() {
        IoController.getInstance().submitTask(() -> {
            groupMembers = BatchFacade.getInstance().listArchived(roomId);
            MainThread.postActivityTask(new SendGroupRedPacketFailTask(this, this));
        });
        sendButton.setEnabled(false);
        if (isGroupPacket) {
            hintView.setText(R.string.group_key_red_envelop_hint);
        } else {
            hintView.setText(R.string.private_key_red_envelop_hint);
        }
    }

    /**
     * Hands over the room id as an extra and the current selection through TimedCache. Request
     * code 0x1 must match the check in onActivityResult.
     */
    public void openMemberSelect() {
        Intent intent = new Intent(this, RedPacketGroupMemberActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        TimedCache.getInstance().put(RedPacketGroupMemberActivity.groupMembersExtraKey, selectedGroup);
        startActivityForResult(intent, 0x1);
    }

    @Override
    public double getAmount() {
        // Random mode sends the entered total. Fixed mode sends the per-packet amount times count,
        // for example 2.5 × 4 = 10.
        return randomMode ? amount : amount * count;
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        // Defaults to room 0 when the extra is missing.
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0);
    }

    /**
     * Setting both fields fires the text watchers, so totals and button state are recomputed. The
     * mode labels are reset without converting the amount as refreshAmountDisplay does.
     */
    public void restoreInput() {
        countInput.setText(savedCountText);
        amountInput.setText(savedAmountText);
        modeIcon.setBackgroundResource(R.drawable.ic_list_mode_selector);
        if (randomMode) {
            modeLabel.setText(getString(R.string.random_amount));
            modeIcon.setVisibility(View.VISIBLE);
            modeHintLabel.setText(getString(R.string.random_amount_example_hint));
            modeButton.setText(getString(R.string.fixed_amount_mode));
        } else {
            modeLabel.setText(getString(R.string.fixed_amount));
            modeIcon.setVisibility(View.GONE);
            modeHintLabel.setText(getString(R.string.fixed_amount_example_hint));
            modeButton.setText(getString(R.string.random_amount_mode));
        }
    }

    @Override
    public void requestSendRedPacket() {
        // In groupMode with no selected member, the defaults of 0 listener, 0 pieces and UNKNOWN
        // scope are sent. A selected member gets a single GROUP_ONE_TO_ONE piece. Otherwise count
        // pieces are sent as random or general.
        long listener = 0;
        int piece = 0;
        RedPacketScope type = RedPacketScope.UNKNOWN;
        if (groupMode) {
            if (selectedGroup != null) {
                listener = selectedGroup.getId();
                type = RedPacketScope.GROUP_ONE_TO_ONE;
                piece = 1;
            }
        } else {
            piece = count;
            type = randomMode ? RedPacketScope.RANDOM_AMOUNT : RedPacketScope.GROUP_GENERAL;
        }
        // Copies into effectively final locals so the background lambda can capture them.
        int finalPiece = piece;
        RedPacketScope finalType = type;
        long finalListener = listener;
        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().sendRedPacket(
                new SendGroupRedPacketCallback(SendGroupRedPacketActivity.this),
                getAmount(), finalPiece, messageText, finalType, roomId, finalListener));
    }

    @Override
    public void sendWithPassword(String password, String sign, BaseDialog dialog) {
        if (groupMode) {
            if (selectedGroup != null) {
                long targetId = selectedGroup.getId();
                LoadingUtils.showLoadingCancelable(this, false);
                RequestManager.getInstance().sendBatchRequest(source -> {
                    LoadingUtils.dismiss();
                    MainThread.postActivityTask(new SendGroupRedPacketResultTask(SendGroupRedPacketActivity.this, this, source, dialog));
                }, targetId, roomId, amount, password, sign);
            }
        } else {
            if (randomMode) {
                LoadingUtils.showLoadingCancelable(this, false);
                RequestManager.getInstance().sendIndexedRequest(source -> {
                    MainThread.postActivityTask(new SendGroupRedPacketResultTask2(this, this, source, dialog));
                }, roomId, amount, count, password, sign);

            } else {
                LoadingUtils.showLoadingCancelable(this, false);
                RequestManager.getInstance().sendCountedRequest(source -> {
                    LoadingUtils.dismiss();
                    // On success the password dialog is dismissed and the screen finishes.
                    // Failures branch on the result's code.
                    if (source.getSource()) {
                        dialog.dismiss();
                        finish();
                    } else {
                        switch (source.getLink()) {
                            case 1007:
                                dialog.dismiss();
                                ToastUtils.showToast(this, R.string.status_error);
                                break;
                            case 13:
                                if (source instanceof PageSource) {
                                    PageSource wallet = (PageSource) source;
                                    if (wallet.getProvider().isPresent()) {
                                        // A password error keeps the dialog open, resets it and
                                        // clears the typed password after 300 ms so the user can
                                        // retry. Other wallet errors close it. If the result is
                                        // not a PageSource or carries no error, this case does
                                        // nothing.
                                        switch ((RoomError) wallet.getProvider().get()) {
                                            case PASSWORD_ERROR:
                                                ((PaymentSuccessDialog) dialog).resetPassword();
                                                MainThread.postRunnableDelayed(() -> ((PaymentSuccessDialog) dialog).clearPassword(), 300);
                                                break;
                                            default:
                                                dialog.dismiss();
                                                break;
                                        }
                                        ErrorHandler.handleWalletFailure(this, wallet);
                                    }
                                }
                                break;
                            case 4001:
                                dialog.dismiss();
                                ToastUtils.showToast(this, R.string.send_red_envelope_error);
                                break;
                            case 4002:
                                dialog.dismiss();
                                ToastUtils.showToast(this, R.string.payment_error);
                                break;
                            default:
                                dialog.dismiss();
                                ErrorHandler.showError(this, source);
                                break;
                        }
                    }
                }, roomId, amount, count, password, sign);
            }
        }
    }

    @Override
    public void sendWithVerifyCode(String verifyCode, String deviceId, String merchantId) {
        if (groupMode) {
            if (selectedGroup != null) {
                long targetId = selectedGroup.getId();
                LoadingUtils.showLoadingCancelable(SendGroupRedPacketActivity.this, false);
                RequestManager.getInstance().sendTimedRequest(resultSource -> {
                    LoadingUtils.dismiss();
                    MainThread.postActivityTask(new SendGroupRedPacketCheckTask(SendGroupRedPacketActivity.this, SendGroupRedPacketActivity.this, resultSource));
                }, targetId, roomId, amount, messageText, verifyCode, deviceId, merchantId);

            }
        } else {
            if (randomMode) {
                LoadingUtils.showLoadingCancelable(SendGroupRedPacketActivity.this, false);
                RequestManager.getInstance().sendRankedRequest(source -> MainThread.postActivityTask(
                        new SendGroupRedPacketCheckTask2(SendGroupRedPacketActivity.this, this, source)
                ),roomId, amount, count, messageText, verifyCode, deviceId, merchantId);
            } else {
                LoadingUtils.showLoadingCancelable(SendGroupRedPacketActivity.this, false);
                RequestManager.getInstance().sendScoredRequest(source -> {
                    LoadingUtils.dismiss();
                    // Success finishes the screen; the failure codes get the same toasts as the
                    // password path, without any dialog handling.
                    if (source.getSource()) {
                        finish();
                    } else {
                        switch (source.getLink()) {
                            case 1007:
                                ToastUtils.showToast(this, R.string.status_error);
                                break;
                            case 13:
                                if (source instanceof PageSource) {
                                    PageSource wallet = (PageSource) source;
                                    if (wallet.getProvider().isPresent()) {
                                        ErrorHandler.handleWalletFailure(this, wallet);
                                    }
                                }
                                break;
                            case 4001:
                                ToastUtils.showToast(this, R.string.send_red_envelope_error);
                                break;
                            case 4002:
                                ToastUtils.showToast(this, R.string.payment_error);
                                break;
                            default:
                                ErrorHandler.showError(this, source);
                                break;
                        }
                    }
                }, roomId, amount, count, messageText, verifyCode, deviceId, merchantId);
            }
        }
    }

    @Override
    public void onSendConfirmed() {
        // The loading indicator is shown before the inherited confirmation flow runs.
        LoadingUtils.showLoading(this);
        super.onSendConfirmed();
    }

    @Override
    protected void setDefaultHint() {
        // Only sets the first hint; hintIndex is left as it is.
        if (!hintList.isEmpty()) {
            messageInput.setHint(hintList.get(0));
        }
    }

    public double getTotal() {
        return totalMoney;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 0x1 that came back OK are handled; cancelling the picker leaves
        // the current mode untouched.
        if (requestCode == 0x1 && resultCode == RESULT_OK) {
            Object obj = TimedCache.getInstance().take("GROUP_MEMBERS");
            if (obj != null && obj instanceof ContactInfo) {
                selectedGroup = (ContactInfo) obj;
                groupNameView.setText(selectedGroup.getName());
                // A contact whose name differs from the private-packet label switches to
                // one-to-one mode. The count is locked at 1, the amount is cleared and the mode
                // toggle is hidden.
                if (!TextUtils.equals(selectedGroup.getName(), getString(R.string.hint_private_packet))) {
                    groupMode = true;
                    countInput.setEnabled(false);
                    // This fires the count watcher, which sets count to 1 for the send hooks.
                    countInput.setText("1");
                    amountInput.setText("");
                    modeLabel.setText("");
                    sendButton.setEnabled(false);
                    modeIcon.setVisibility(View.VISIBLE);
                    modeIcon.setBackgroundResource(R.drawable.ic_random_no);
                    modeButton.setVisibility(View.GONE);
                    modeLabel.setText(getString(R.string.random_amount));
                    updateMemberCount(R.string.member_format_simple);
                    modeHintLabel.setText(getString(R.string.hint_group_packet));
                } else {
                    // Choosing the private-packet entry returns to the room packet and restores
                    // the inputs saved before the picker opened.
                    groupMode = false;
                    countInput.setEnabled(true);
                    modeButton.setVisibility(View.VISIBLE);
                    updateMemberCount(R.string.member_format);
                    restoreInput();
                }
            } else {
                // No usable contact came back, so the screen falls back to the room packet and its
                // saved inputs.
                groupNameView.setText(R.string.hint_private_packet);
                groupMode = false;
                countInput.setEnabled(true);
                modeButton.setVisibility(View.VISIBLE);
                updateMemberCount(R.string.member_format);
                restoreInput();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_red_envelop:
                submitRedPacket();
                break;
            case R.id.toggle_mode:
                togglePanel();
                break;
            case R.id.select_member:
                if (!groupMode) {
                    // Inputs are saved only outside groupMode, so the one-to-one values never
                    // overwrite what was typed for the room packet.
                    savedAmountText = amountInput.getText().toString();
                    savedCountText = countInput.getText().toString();
                }
                openMemberSelect();
                break;
            case R.id.refresh_message:
                if (hintList.isEmpty()) return;
                String text;
                // Cycles through the hints and wraps at the end. For example, with three hints,
                // index 2 goes back to 0.
                if (hintIndex >= hintList.size() - 1) {
                    hintIndex = 0;
                    text = hintList.get(hintIndex);
                } else {
                    ++hintIndex;
                    text = hintList.get(hintIndex);
                }
                messageInput.setHint(text);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_red_envelop_send_group);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is opened after a 300 ms delay rather than immediately.
        MainThread.postRunnableDelayed(()
                -> KeyboardUtils.showKeyboard(getContext(), amountInput), 300);
    }

}
