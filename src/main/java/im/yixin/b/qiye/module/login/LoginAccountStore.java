package im.yixin.b.qiye.module.login;

import android.content.Context;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The countries and regions a mobile number may belong to (by calling code), how numbers are
 * written with them, and the account last used to sign in.
 */
public class LoginAccountStore {

    public static class CountryInfo {
        public final String code;
        public final String name;

        CountryInfo(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    static final CountryInfo[] COUNTRIES = {
            new CountryInfo("86", "China"),
            new CountryInfo("852", "Hong Kong"),
            new CountryInfo("853", "Macao"),
            new CountryInfo("886", "Taiwan"),
            new CountryInfo("1", "United States / Canada"),
            new CountryInfo("44", "United Kingdom"),
            new CountryInfo("81", "Japan"),
            new CountryInfo("82", "South Korea"),
            new CountryInfo("65", "Singapore"),
            new CountryInfo("60", "Malaysia"),
            new CountryInfo("66", "Thailand"),
            new CountryInfo("84", "Vietnam"),
            new CountryInfo("62", "Indonesia"),
            new CountryInfo("63", "Philippines"),
            new CountryInfo("91", "India"),
            new CountryInfo("61", "Australia"),
            new CountryInfo("64", "New Zealand"),
            new CountryInfo("49", "Germany"),
            new CountryInfo("33", "France"),
            new CountryInfo("39", "Italy"),
            new CountryInfo("34", "Spain"),
            new CountryInfo("31", "Netherlands"),
            new CountryInfo("7", "Russia"),
            new CountryInfo("971", "United Arab Emirates"),
            new CountryInfo("55", "Brazil"),
    };

    private static final String PREFS = "login_account";

    /**
     * The country with the calling code; an unknown code gets "+code" as its name, no code none.
     */
    public static CountryInfo findCountry(String code) {
        for (CountryInfo country : COUNTRIES) {
            if (country.code.equals(code)) {
                return country;
            }
        }
        return new CountryInfo(code, TextUtils.isEmpty(code) ? "" : "+" + code);
    }

    /**
     * The name to show for a country: the one given, else the known one for the code.
     */
    public static String formatCountryName(String code, String name) {
        if (!TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
            return name == null ? "" : name;
        }
        return findCountry(code).name;
    }

    /**
     * A mobile number with its country: for dialing "+85212345678", to show "+852 12345678";
     * mainland (86, or no code) numbers stay as they are. An empty number gives "".
     */
    public static String formatMobile(String code, String mobile, boolean forDialing) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        if (TextUtils.isEmpty(code) || "86".equals(code)) {
            return mobile;
        }
        return "+" + code + (forDialing ? "" : " ") + mobile;
    }

    public static String formatPhoneNumber(String code, String mobile, boolean forDialing) {
        return formatMobile(code, mobile, forDialing);
    }

    public static void setLastAccount(String account) {
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString("last_account", account).apply();
    }
}
