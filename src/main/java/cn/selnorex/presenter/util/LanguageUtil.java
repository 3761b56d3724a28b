package cn.selnorex.presenter.util;

import java.util.Locale;

public class LanguageUtil {

    /**
     * True when the phone's language is English.
     */
    public static boolean isEnglishCountry() {
        return Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
