/*
 * Withdrawal screen. Background tasks load the bank card list, the withdraw limits and the account
 * balance, and their callbacks are given this activity. Each edit of the amount is checked against
 * minAmount, maxAmount and maxBalance to switch between the error text and the normal hints and to
 * enable the withdraw button. Clicking withdraw checks whether a pay password exists. If one does,
 * ConfirmTransferDialog collects a keyword that is sent with cardNumber and amount through
 * RemoteApi.pay; otherwise the user is sent to set one.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.MainThread;
import app.util.collect.StringUtils;
import wallet.form.GroupForm;
import app.model.types.StringHolder;
import app.facade.ActionGateway;

import com.g.elogin.R;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.account.ui.payment.BankCardListDialog;
import com.melnorix.talkmessage.account.ui.payment.ConfirmTransferDialog;
import com.melnorix.talkmessage.account.ui.withdraw.LookSupportBankListActivity;
import com.melnorix.talkmessage.dialog.ButtonDialog;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现
 */
public class WithdrawActivity extends ShanLiaoActivityWithBack implements BankCardListDialog.OnCardSelectedListener, View.OnClickListener {
    private TextView bankCardText;
    EditText amountEdit;
    /**
     * cardNumber and cardName are always set together from a GroupForm.Tag, the number from
     * getName and the name from getCode. initData, submitWithdraw and goToSuccess read them.
     */
    String cardNumber;
    String cardName;
    TextView tipText;
    TextView balanceHintText;
    private TextView allInButton;
    private Button withdrawButton;
    private TextView errorText;
    /**
     * The last parsed amount. afterTextChanged updates it before validating, and an empty field or
     * a lone dot leaves the previous value in place.
     */
    private double amount;
    /**
     * The upper bound for the amount and the value the all-in button copies. It starts at 0, so
     * before it is assigned every positive amount fails the balance check.
     */
    double maxBalance;
    TextView bankSelectText;
    /**
     * Read only by the supported-banks click, which does nothing while this is null or empty.
     */
    ImmutableList<StringHolder> supportBanks;
    /**
     * Starts as an empty list rather than null, so the card dialog has a list before any load
     * finishes.
     */
    ImmutableList<GroupForm.Tag> bankList = new ImmutableList.Builder<GroupForm.Tag>().build();
    //允许提现的最小额度
    String minAmount;
    //允许提现的最大额度
    String maxAmount;


    /**
     * Shows the loading indicator, then queries the account list off the main thread, with
     * WithdrawInfoCallback receiving the reply.
     */
    private void loadAccountBalance(){
        LoadingUtils.showLoadingCancelable(getContext(), false);
        IoController.getInstance().runOnBackground( () ->
                RemoteApi.getInstance().queryAccountList(new WithdrawInfoCallback(this)));
    }

    /**
     * showPasswordDialog builds the BankCardListDialog, so tapping the card row opens the card
     * picker.
     */
    private void onBankCardClick(){
       showPasswordDialog();
    }

    //提交提现请求
    private void submitWithdraw(String keyword,BaseDialog enterDialog){
        // The lambda reads cardNumber and amount when the background task runs, not when it is
        // scheduled. The keyword comes from ConfirmTransferDialog, which is passed along to
        // WithdrawCallback.
        LoadingUtils.showLoadingCancelable(getContext(), false);
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().pay(new WithdrawCallback(this,enterDialog),
                        cardNumber,amount,keyword));
    }

    /**
     * The limits come through queryServerTime and WithdrawLimitCallback. minAmount and maxAmount
     * stay null until they are assigned.
     */
    private void loadWithdrawLimits(){
        IoController.getInstance().runOnBackground(() ->
                RemoteApi.getInstance().queryServerTime(new WithdrawLimitCallback(this)));
    }

    /**
     * Requests the user profile off the main thread, and WithdrawTokenCallback receives it.
     */
    final void checkPayPassword(){
        IoController.getInstance().runOnBackground( () ->
                ActionGateway.getInstance().requestUserProfile( new WithdrawTokenCallback(this)));
    }

    private void bindInputListeners(){
        // The button only starts the pay password check. Submission happens later, from the
        // confirm dialog.
        withdrawButton.setOnClickListener( view -> verifyPayPassword());

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the text is read back, so the value parsed below includes any change
                // it makes to s.
                CommonFunc.limitDecimalPlaces(s);
                String amoStr = amountEdit.getText().toString();
                // The error text is reset to the generic prompt on each edit; the limit branches
                // below may replace it.
                errorText.setText(R.string.input_transfer_amo);
                // Empty text or a lone dot cannot be parsed, so the normal hints are shown and the
                // button is disabled without changing amount.
                if (StringUtils.isEmpty(amoStr) || amoStr.equals(".")) {
                    setErrorState(false);
                    withdrawButton.setEnabled(false);
                    return;
                }

                // For example, "12.5" gives 12.5 and "5." gives 5.0.
                amount = Double.parseDouble(amoStr);

                // If minAmount or maxAmount is still null or not numeric, parseDouble throws and
                // the catch shows a toast. The balance check below still runs.
                try {
                    //判断额度是否小于提现的最小额度
                    if( amount < Double.parseDouble(minAmount)){
                        // The message is the the_minimum text, the raw minAmount string and the
                        // element text; with minAmount "10" the number appears as 10 between them.
                        errorText.setText( getString(R.string.the_minimum )+
                                minAmount + getString(R.string.element));
                        setErrorState(true);
                        withdrawButton.setEnabled(false);
                        return;
                    }
                    //判断额度是否大于提现的最大额度
                    if( amount > Double.parseDouble(maxAmount)){
                        errorText.setText( getString(R.string.the_most_mention)+
                                maxAmount + getString(R.string.element));
                        setErrorState(true);
                        withdrawButton.setEnabled(false);
                        return;
                    }
                }catch (Exception e){
                    ToastUtils.showToastText(getContext(), "minWithDrawMoney error");
                }


                // Reached once both limits pass or fail to parse. Above maxBalance the error view
                // shows the generic prompt set at the start, and the button is disabled.
                if (amount > maxBalance) {
                    setErrorState(true);
                    withdrawButton.setEnabled(false);
                } else {
                    setErrorState(false);
                    withdrawButton.setEnabled(true);
                }

                // A zero amount hides the error view but keeps the button state chosen just above.
                if(amount == 0){
                    setErrorState(false);
                }
            }
        });

        allInButton.setOnClickListener( view -> {
            // Double to string, e.g. 100.0 fills "100.0". setText fires afterTextChanged, so the
            // value is validated like typed input, and the cursor then moves to the end.
            String balance = maxBalance + "";
            amountEdit.setText(maxBalance + "");
            amountEdit.setSelection(balance.length());
        });
    }

    /**
     * Informational dialog with one OK button. Its dismissal is skipped when the activity is
     * already finished.
     */
    private void showBindDialog() {
        ButtonDialog buttonDialog = new ButtonDialog( getContext());
        buttonDialog.setMessageRes( R.string.only_can_one );
        buttonDialog.setTitleRes( R.string.info );
        buttonDialog.setButton( R.string.ok, view -> {
            if( !isActivityFinished()){
                buttonDialog.dismiss();}
        });
        if( !buttonDialog.isShowing()){
            buttonDialog.show();
        }

    }

    /**
     * The error view and the normal hints (tip, balance hint, all-in button) are shown one group
     * at a time.
     */
    private void setErrorState(boolean isError) {
        if (isError) {
            errorText.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
            balanceHintText.setVisibility(View.GONE);
            allInButton.setVisibility(View.GONE);
        } else {
            errorText.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            balanceHintText.setVisibility(View.VISIBLE);
            allInButton.setVisibility(View.VISIBLE);
        }
    }



    private void showPasswordDialog(){
        // Passes this activity as the OnCardSelectedListener, so a pick lands in onCardSelected.
        // The list is whatever bankList holds at the moment of the click.
        BaseDialog dialog = new BankCardListDialog(this,bankList,getString(R.string.select_withdraw_bank),this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    //显示 设置支付密码对话框
    final void showSetPayPasswordDialog(){
        // The cancel button gets the go_to_set text, while the confirm listener opens
        // SettingPayPwdActivity.
        MarginTextDialog dialog = new MarginTextDialog(this);
        dialog.getTitleView().setText(getString(R.string.you_have_no_set_pay_pwd));
        dialog.getCancelButton().setText(R.string.go_to_set);
        dialog.setConfirmListener(view -> startActivity(new Intent(getContext(),SettingPayPwdActivity.class)));
        dialog.show();
    }


    //查看是否设置了支付密码
    final void verifyPayPassword(){
        // Any loading indicator is dismissed first. getPlatformStatus runs on a background thread,
        // and its Optional result is posted to the main thread inside a WithdrawResultTask.
        LoadingUtils.dismiss();
        IoController.getInstance().runOnBackground(() ->{
            Optional<Boolean> flag = ActionGateway.getInstance().getPlatformStatus();
            MainThread.postActivityTask(new WithdrawResultTask(this,getContext(),flag));
        });
    }

    final void initData(){
        // Both values are required; otherwise the card label keeps its previous text.
        if(StringUtils.isEmpty(cardName) || StringUtils.isEmpty(cardNumber)) return;
        // Shows the name and the last four digits, e.g. name "ABC" and number "6222001234" give
        // "ABC  (1234)". The number must have at least four characters.
        bankCardText.setText( cardName + "  (" + cardNumber.substring(cardNumber.length() - 4,cardNumber.length()) + ")");
    }

    final void onPayPasswordChecked(Optional<Boolean> flag){
        // flag.get() requires a present Optional. True opens the confirm dialog, and false opens
        // the set-password prompt.
        if( flag.get() ){
            LoadingUtils.dismiss();

            ConfirmTransferDialog dialog = new ConfirmTransferDialog(getContext());
            // Not cancelable, so the back key and outside touches do not close it.
            dialog.setCancelable(false);

            dialog.showTransferAmount(amount);
            // The keyword is submitted together with the dialog itself, which submitWithdraw hands
            // to WithdrawCallback.
            dialog.setListener( keyword -> submitWithdraw(keyword,dialog));

            dialog.show();
            // The password field is cleared 300 ms after the dialog is shown.
            MainThread.postRunnableDelayed( () -> dialog.clearPassword(),300L);

        }else{
            showSetPayPasswordDialog();
        }
    }

    private void initViews(){
        amountEdit = (EditText)findViewById(R.id.withdraw_input);
        bankCardText = this.findViewById(R.id.withdraw_account);
        tipText = this.findViewById(R.id.right_drawable2);
        balanceHintText = this.findViewById(R.id.rc_first_amounts);
        allInButton = this.findViewById(R.id.withdraw_hint);
        errorText = this.findViewById(R.id.text_error_hint2);
        withdrawButton = this.findViewById(R.id.auth_btn);
        bankSelectText = this.findViewById(R.id.tv_supported_banks);
        // This activity's onClick serves both the supported-banks text and the bank list link,
        // while the card row's parent view gets its own lambda.
        bankSelectText.setOnClickListener( this);
        ((View)bankCardText.getParent()).setOnClickListener(view -> onBankCardClick());
        findViewById(R.id.ll_lookBankList).setOnClickListener(this);
    }

    private void initBankInfo(){

       // Without an intent nothing is loaded, and bankList stays the empty list.
       if( getIntent() == null ) return;

       // With this flag the list is taken from TimedCache. A null entry is replaced by an empty
       // list, and a fetch is started instead.
       if( getIntent().getBooleanExtra("IS_FROM_WITHDRAW_ACTIVITY", false)){
           bankList = (ImmutableList<GroupForm.Tag>) TimedCache.getInstance().take("GET_WITHDRAW_BANK_LIST");
           if (bankList == null) {
               bankList = ImmutableList.of();
               LoadingUtils.showLoading(getContext());
               fetchBankList();
               return;
           }
           // Each enabled tag overwrites cardName, cardNumber and the label, so with several
           // enabled tags the last one wins.
           for (GroupForm.Tag ti : bankList) {
               if (ti.isEnabled()) {
                   cardName  = ti.getCode() ;
                   cardNumber = ti.getName() ;
                   bankSelectText.setText(String.valueOf(ti.getValue()));
                   initData();
               }
           }
       }else{
           LoadingUtils.showLoading(getContext());
           fetchBankList();
       }
    }

    private void fetchBankList(){
        IoController.getInstance().runOnBackground( () ->
                RemoteApi.getInstance().withdraw(new WithdrawBankListCallback(this)));
    }


    /**
     * The amount is sent as a string through amount + "", and WithdrawSuccessActivity parses it
     * back. The card number, name and type go as separate extras.
     */
    final void goToSuccess( int type ){
        Intent intent = new Intent();
        intent.setClass(this,WithdrawSuccessActivity.class);
        intent.putExtra("ACCOUNT_WITHDRAW_SUC_TYPE",type);
        intent.putExtra("ACCOUNT_CARD_NUM",cardNumber);
        intent.putExtra("ACCOUNT_CARD_NAME",cardName);
        intent.putExtra("ACCOUNT_AMOUNT",amount + "");
        startActivity(intent);

    }


    /**
     * The pattern "[0-9]*" with matches() accepts digits only and also the empty string, e.g.
     * "123" is true, "12.3" false and "" true.
     */
    final boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * Confirm opens BankCardActivity, and the cancel button is relabeled cancel_bind.
     */
    protected void showNoBankDialog(){
        TextContentDialog dialog = new TextContentDialog(getContext());
        dialog.setMessageRes(R.string.to_bind_card_first );
        dialog.setTitleId(R.string.no_bind_card );
        dialog.getCancelButton().setText(R.string.cancel_bind);
        dialog.setConfirmListener( view -> gotoActivity(new Intent(getContext(), BankCardActivity.class)));
        dialog.show();
    }

    @Override
    protected String getTitleString() {
        return  getString(R.string.say_cash_withdraw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_lookBankList:
                if(supportBanks == null || supportBanks.isEmpty() ){
                    return;
                }
                // The list is put in TimedCache under GET_SUPPORT_BANK_LIST before
                // LookSupportBankListActivity is opened; the intent carries no extras.
                TimedCache.getInstance().put("GET_SUPPORT_BANK_LIST",supportBanks);
                gotoActivity(new Intent(getContext(),LookSupportBankListActivity.class));
                break;
            case R.id.tv_supported_banks:
                showBindDialog();
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up first because every later step uses them. The withdraw button starts
        // disabled until an edit enables it.
        super.onCreate(savedInstanceState);
        setContentView( R.layout.withdraw_layout);
        initViews();
        initBankInfo();
        loadWithdrawLimits();
        bindInputListeners();
        withdrawButton.setEnabled(false);
        loadAccountBalance();
    }

    @Override
    public void onCardSelected(GroupForm.Tag ti, String label) {
        // Uses the same mapping as initBankInfo, with getName as the number and getCode as the
        // name. The label from the dialog goes into the supported-banks text view.
        cardNumber  = ti.getName();
        cardName  = ti.getCode();
        initData();
        bankSelectText.setText(String.valueOf(label));
    }
}
