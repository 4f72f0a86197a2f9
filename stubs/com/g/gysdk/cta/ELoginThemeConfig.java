// Stand-in for the GeYan one-click sign-in SDK (not available from a registry): the look of the
// SDK's sign-in page. That page never opens here, so the builder takes the settings and keeps
// none of them.
package com.g.gysdk.cta;

import android.graphics.Typeface;

public class ELoginThemeConfig {

    public static class Builder {
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setStatusBar(int color, int navigationBarColor, boolean lightColor) { return this; }
        public Builder setAuthNavLayout(int color, int height, boolean transparent, boolean hidden) { return this; }
        public Builder setAuthNavReturnImgView(String image, int width, int height, boolean hidden, int offsetX) { return this; }
        public Builder setLogoImgView(String image, int width, int height, boolean hidden, int offsetY, int offsetYBottom, int offsetX) { return this; }
        public Builder setNumberView(int color, int size, int offsetY, int offsetYBottom, int offsetX) { return this; }
        public Builder setNumberViewTypeface(Typeface typeface) { return this; }
        public Builder setLogBtnLayout(String image, int width, int height, int offsetY, int offsetYBottom, int offsetX) { return this; }
        public Builder setLogBtnTextView(String text, int color, int size) { return this; }
        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetYBottom, int offsetX) { return this; }
        public Builder setSwitchViewTypeface(Typeface typeface) { return this; }
        public Builder setLogBtnLoadingView(String image, int width, int height, int offsetRight) { return this; }
        public Builder setSloganView(int color, int size, int offsetY, int offsetYBottom, int offsetX) { return this; }
        public Builder setSloganViewTypeface(Typeface typeface) { return this; }
        public Builder setPrivacyLayout(int width, int offsetYBottom, int offsetX, int offsetY) { return this; }
        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height) { return this; }
        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) { return this; }
        public Builder setPrivacyTextView(String textPrefix, String textSeparator1, String textSeparator2, String textSuffix) { return this; }
        public Builder setPrivacyClauseViewTypeface(Typeface baseTypeface, Typeface clauseTypeface) { return this; }
        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) { return this; }

        public ELoginThemeConfig build() {
            return new ELoginThemeConfig();
        }
    }
}
