/*
 * Reduces the default locale's language to two values: "ja" when it is Japanese and "en" for every
 * other language. isJaLanguage tests that result, and getCountry returns the default locale's
 * country code unchanged.
 */
package com.torvavel.note.diary.utils;

import java.util.Locale;

public class LocaleUtil {
    public static String getLanguage() {
        String currentLanguage = "en";
        String currentLocaleLanguage = Locale.getDefault()
                .getLanguage();

        if ("ja".equals(currentLocaleLanguage)) {
            currentLanguage = currentLocaleLanguage;
        }
        return currentLanguage;
    }

    public static boolean isJaLanguage() {
        return "ja".equalsIgnoreCase(getLanguage());
    }

    public static String getCountry(){
        return Locale.getDefault().getCountry();
    }
}
