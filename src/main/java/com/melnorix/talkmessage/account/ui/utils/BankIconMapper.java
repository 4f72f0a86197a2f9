package com.melnorix.talkmessage.account.ui.utils;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;

/**
 * The style of a bank's cards, found by a keyword of the bank's name; an unknown bank gets the
 * neutral colour. Every bank shows the same card icon.
 */
public final class BankIconMapper {

    private static final String[] KEYWORDS = {"中国银行", "广发", "工商", "建设", "交通", "民生", "农业", "平安",
            "浦发", "兴业", "邮政", "招商"};

    private static final int[] COLORS = {R.color.account_bank_china_color, R.color.account_bank_gd_color,
            R.color.account_bank_gs_color, R.color.account_bank_js_color, R.color.account_bank_jt_color,
            R.color.account_bank_ms_color, R.color.account_bank_ny_color, R.color.account_bank_pa_color,
            R.color.account_bank_pf_color, R.color.account_bank_xy_color, R.color.account_bank_yz_color,
            R.color.account_bank_zs_color};

    private BankIconMapper() {
    }

    private static int colorOf(String bankName) {
        if (bankName != null) {
            for (int i = 0; i < KEYWORDS.length; i++) {
                if (bankName.contains(KEYWORDS[i])) {
                    return COLORS[i];
                }
            }
        }
        return R.color.account_un_know_bank_color;
    }

    /** The detail screen's style: background and text as colour resources. */
    public static BankStyle getDetailStyle(String bankName) {
        int background = colorOf(bankName);
        return new BankStyle(bankName, R.drawable.ic_bank_card_placeholder, background, background,
                R.color.account_bank_desc_text_color_while);
    }

    /** The list's style: background a colour resource, accent and text colour values. */
    public static BankStyle getListStyle(String bankName) {
        int background = colorOf(bankName);
        android.content.res.Resources resources = ContextUtils.getAppContext().getResources();
        return new BankStyle(bankName, R.drawable.ic_bank_card_placeholder, background,
                resources.getColor(background), resources.getColor(R.color.account_bank_desc_text_color_while));
    }

    /** The icon of a bank (or a pay channel's name). */
    public static BankStyle getBankIcon(String bankName) {
        return getDetailStyle(bankName);
    }
}
