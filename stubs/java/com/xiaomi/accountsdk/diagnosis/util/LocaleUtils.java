// Stand-in for the account SDK's LocaleUtils (com.xiaomi.accountsdk.diagnosis.util): a locale as
// language_COUNTRY.
package com.xiaomi.accountsdk.diagnosis.util;

import java.util.Locale;

public class LocaleUtils {

    public static String format(Locale locale) {
        return locale.getCountry().isEmpty() ? locale.getLanguage()
                : locale.getLanguage() + "_" + locale.getCountry();
    }
}
