package app.helper;

import app.upload2.Language;
import app.resource.profile.GenderChinese;
import app.resource.profile.GenderEnglish;
import app.resource.profile.GenderSimplified;
import app.resource.profile.GenderTraditional;

/**
 * <p/>
 * This class simply finds the corresponding name of the Gender for the current language of the user.
 */
public class GenderNames {

    /**
     * Finds the corresponding name for the gender param based on the language param
     *
     * @param genderNum The gender num.
     * @param language The language.
     * @return The name of the Gender.
     */
    public static String getGenderName(int genderNum, int language) {

        // Gender numbers are 1 male, 2 female and 3 confidential. Any other value, including 0,
        // gives the UNKNOW text of the chosen language. The language must use the Language
        // getValue() codes.
        if (language == Language.JAPANESE.getValue()){

            // 日本語

            switch (genderNum){
                case 1: return GenderChinese.MALE.getText();
                case 2: return GenderChinese.FEMALE.getText();
                case 3: return GenderChinese.CONFIDENTIAL.getText();
                default: return GenderChinese.UNKNOW.getText();
            }

        }else if (language == Language.CHINESE_ZH_HANT.getValue()){

            // 中文 (傳統)

            switch (genderNum){
                case 1: return GenderTraditional.MALE.getText();
                case 2: return GenderTraditional.FEMALE.getText();
                case 3: return GenderTraditional.CONFIDENTIAL.getText();
                default: return GenderTraditional.UNKNOW.getText();
            }

        }else if (language == Language.CHINESE_ZH.getValue()){

            // 中文 (簡體)

            switch (genderNum){
                case 1: return GenderSimplified.MALE.getText();
                case 2: return GenderSimplified.FEMALE.getText();
                case 3: return GenderSimplified.CONFIDENTIAL.getText();
                default: return GenderSimplified.UNKNOW.getText();
            }

        }else if (language == Language.ENGLISH.getValue()){

            // English

            switch (genderNum){
                case 1: return GenderEnglish.MALE.getText();
                case 2: return GenderEnglish.FEMALE.getText();
                case 3: return GenderEnglish.CONFIDENTIAL.getText();
                default: return GenderEnglish.UNKNOW.getText();
            }

        }else{
            // Any unrecognized language code uses the English texts, so it returns exactly what
            // the English branch returns.
            switch (genderNum){

                // English as default

                case 1: return GenderEnglish.MALE.getText();
                case 2: return GenderEnglish.FEMALE.getText();
                case 3: return GenderEnglish.CONFIDENTIAL.getText();
                default: return GenderEnglish.UNKNOW.getText();
            }
        }
    }
}
