/*
 * Lets the user pick the app language from five rows, each with its own tick view; taps keep
 * exactly one tick visible at a time. initData ticks the row for the stored language when the
 * screen opens, and each row tap moves the tick. The visible ticks are the only record of the
 * choice. The Finish button in the title bar maps them back to a Language. applyLanguage then
 * either just closes the screen when nothing changed, or saves the language, restarts the main
 * activity and sends it over the event bridge.
 */
package com.melnorix.talkmessage.setting.myself.language;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import app.cache.LanguageUtil;
import app.upload2.Language;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.flutter.bridge.AppEventChannel;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.NavigationBarButton;

public class MultilingualActivity extends ShanLiaoActivityWithBack {
    protected NavigationBarButton rightMenuButton;
    private View englishCheck;
    private View englishOption;
    private View guohuaCheck;
    private View guohuaOption;
    private View japaneseCheck;
    private View japaneseOption;
    private View systemCheck;
    private View systemOption;
    private View fanhuaCheck;
    private View fanhuaOption;
    /**
     * Shared bridge instance that applyLanguage uses to send the language after a change.
     */
    private AppEventChannel languageBridge = AppEventChannel.getInstance();

    /**
     * Hides every tick, then shows the one for the tapped row, so at most one is visible.
     * applyLocale runs on every tap, before Finish is pressed.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            systemCheck.setVisibility(View.GONE);
            guohuaCheck.setVisibility(View.GONE);
            fanhuaCheck.setVisibility(View.GONE);
            englishCheck.setVisibility(View.GONE);
            japaneseCheck.setVisibility(View.GONE);
            switch (v.getId()) {
                case R.id.languege_system: {
                    systemCheck.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.languege_en: {
                    englishCheck.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.languege_guohua: {
                    guohuaCheck.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.languege_fanhua: {
                    fanhuaCheck.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.languege_ri: {
                    japaneseCheck.setVisibility(View.VISIBLE);
                    break;
                }
            }
            LanguageUtil.applyLocale(MultilingualActivity.this.getResources());
        }
    };

    /**
     * Runs after initView, since it uses the tick views found there.
     */
    private void initData() {
        this.systemCheck.setVisibility(View.GONE);
        this.guohuaCheck.setVisibility(View.GONE);
        this.fanhuaCheck.setVisibility(View.GONE);
        this.englishCheck.setVisibility(View.GONE);
        this.japaneseCheck.setVisibility(View.GONE);
        // UNKNOW, which the system option is stored as, shows the system option as ticked. Any
        // other language not listed shows English as ticked.
        Language currentLanguage = LanguageUtil.getAppLanguage();
        switch (currentLanguage) {
            case CHINESE_ZH: {
                this.guohuaCheck.setVisibility(View.VISIBLE);
                break;
            }
            case CHINESE_ZH_HANT: {
                this.fanhuaCheck.setVisibility(View.VISIBLE);
                break;
            }
            case JAPANESE: {
                this.japaneseCheck.setVisibility(View.VISIBLE);
                break;
            }
            case UNKNOW: {
                this.systemCheck.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                this.englishCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        this.systemOption = this.findViewById(R.id.languege_system);
        this.guohuaOption = this.findViewById(R.id.languege_guohua);
        this.fanhuaOption = this.findViewById(R.id.languege_fanhua);
        this.englishOption = this.findViewById(R.id.languege_en);
        this.japaneseOption = this.findViewById(R.id.languege_ri);
        this.systemCheck = this.findViewById(R.id.system_ischeck);
        this.guohuaCheck = this.findViewById(R.id.guohua_ischeck);
        this.fanhuaCheck = this.findViewById(R.id.fanhua_ischeck);
        this.englishCheck = this.findViewById(R.id.english_ischeck);
        this.japaneseCheck = this.findViewById(R.id.japanese_ischeck);
        this.systemOption.setOnClickListener(this.optionClickListener);
        this.guohuaOption.setOnClickListener(this.optionClickListener);
        this.fanhuaOption.setOnClickListener(this.optionClickListener);
        this.englishOption.setOnClickListener(this.optionClickListener);
        this.japaneseOption.setOnClickListener(this.optionClickListener);
        // The button must exist before setupRightMenu and styleRightMenuText, which both use it.
        this.rightMenuButton = new NavigationBarButton(this, 2131230819);
        this.setupRightMenu();
        this.styleRightMenuText(R.string.finish, true);
    }

    private void setupRightMenu() {
        this.setRightMenu(this.rightMenuButton);
        this.rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from UNKNOW, which is the result when only the system tick is visible.
                // The checks run in a fixed order, which only matters if more than one tick were
                // shown.
                Language selectedLanguage = Language.UNKNOW;
                if (MultilingualActivity.this.guohuaCheck.getVisibility() == View.VISIBLE) {
                    selectedLanguage = Language.CHINESE_ZH;
                } else if (MultilingualActivity.this.fanhuaCheck.getVisibility() == View.VISIBLE) {
                    selectedLanguage = Language.CHINESE_ZH_HANT;
                } else if (MultilingualActivity.this.englishCheck.getVisibility() == View.VISIBLE) {
                    selectedLanguage = Language.ENGLISH;
                } else if (MultilingualActivity.this.japaneseCheck.getVisibility() == View.VISIBLE) {
                    selectedLanguage = Language.JAPANESE;
                }
                MultilingualActivity.this.applyLanguage(selectedLanguage);
            }
        });
    }

    @Override
    protected String getTitleString() {
        return this.getString(R.string.kqgjh);
    }

    public NavigationBarButton getRightMenuButton() {
        return this.rightMenuButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so findViewById can find the rows, and initData must
        // follow initView.
        this.setContentView(R.layout.activity_multilingual_forward);
        this.setThemeStyle(R.color.base_page_lucency_color);
        this.initView();
        this.initData();
    }

    public void applyLanguage(Language targetLanguage) {
        // Choosing the language already in use just closes the screen, without saving or
        // restarting anything.
        if (LanguageUtil.getAppLanguage().equals(targetLanguage)) {
            this.finish();
            return;
        }
        // Order of steps: store the language, restart the main activity with it, then send it over
        // the bridge.
        LanguageUtil.setLanguageAndSync(targetLanguage, true);
        LanguageUtil.startMainActivity(this, targetLanguage);
        this.languageBridge.sendLanguage();
    }

    /**
     * Turns the button into a text-only button showing the given string, with the text centred in
     * 16dp type.
     */
    public void styleRightMenuText(int textId, boolean isHighlight) {
        this.getRightMenuButton().getBgImageView().setVisibility(View.GONE);
        this.getRightMenuButton().getTextView().setVisibility(View.VISIBLE);
        this.getRightMenuButton().getTextView().setText(this.getString(textId));
        this.getRightMenuButton().getTextView().setBackground(this.getResources().getDrawable(R.drawable.button_white_selector));
        this.getRightMenuButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        this.getRightMenuButton().getTextView().setTextColor(this.getResources().getColor(R.color.textColor_black));
        this.getRightMenuButton().getTextView().setGravity(Gravity.CENTER);
        this.getRightMenuButton().setGravity(Gravity.CENTER);
        this.getRightMenuButton().getTextView().setTypeface(Typeface.DEFAULT);
        // The text view's layout params must be RelativeLayout params, or this cast throws.
        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) this.getRightMenuButton().getTextView().getLayoutParams();
        textLayoutParams.setMargins(UiUtils.dpToPx(15.0f), UiUtils.dpToPx(6.0f), UiUtils.dpToPx(15.0f), UiUtils.dpToPx(5.0f));
        textLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        textLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.getRightMenuButton().getTextView().setPadding(UiUtils.dpToPx(13.0f), UiUtils.dpToPx(5.0f), UiUtils.dpToPx(13.0f), UiUtils.dpToPx(5.0f));
        this.getRightMenuButton().getTextView().setLayoutParams(textLayoutParams);
    }
}
