/*
 * Picks and applies the app's display language from the stored preference, the system language and
 * a fixed table of seven supported languages. getCurrentLanguage seeds the preference from the
 * system language on first use and reads it afterwards. getLocaleByLanguage maps a code to a
 * Locale with fallbacks. changeAppLanguage updates the existing resources' configuration, while
 * wrapContextWithLocale and createLocalizedContext return a new context that carries the locale.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class LocaleHelper {
    /**
     * Keys are two-letter language codes and lookups are exact, so pt-BR or EN count as
     * unsupported.
     */
    public static HashMap<String, Locale> supportedLocales = new HashMap<String, Locale>(7) {{
        put("en", Locale.ENGLISH);
        put("pt", new Locale("pt"));
        put("ar", new Locale("ar"));
        put("de", new Locale("de"));
        put("fr", new Locale("fr"));
        put("ru", new Locale("ru"));
        put("es", new Locale("es"));
    }};

    /**
     * Below API 24 the context is returned unchanged, so on older versions this method applies no
     * locale.
     */
    public static Context wrapContextWithLocale(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = createLocalizedContext(context, language);
        }
        return context;
    }

    /**
     * Changes the locale of the given context's existing resources in place; a failure is only
     * logged.
     */
    public static void changeAppLanguage(Context context, String language){
        try {
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            Locale locale = LocaleHelper.getLocaleByLanguage(language);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                configuration.setLocale(locale);
            else
                configuration.locale = locale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }catch (Exception ex){
            Log.d("CF", "LanguageUtil changeAppLanguage: " + ex.getMessage());
        }
    }

    /**
     * On the first call it clears the first-enter flag and stores the system language, or en when
     * that is empty, so the preference is seeded once. Every later call returns the stored value.
     */
    public static String getCurrentLanguage(){
        String language = "";
        if (AppPrefs.isFirstEnter()){
            AppPrefs.setFirstEnter(false);
            String sysLanguage = getSystemLanguage();
            language = (sysLanguage == null || sysLanguage.equals("")
                    || sysLanguage.isEmpty()) ? Locale.ENGLISH.getLanguage() : sysLanguage;
            AppPrefs.setLanguage(language);
        }else
            language = AppPrefs.getLanguage();

        return language;
    }

    public static Locale getLocaleByLanguage(String language) {
        try {
            // a supported language maps to its locale; otherwise the system locale is used if its
            // language is supported, else English
            if (isSupportedLanguage(language)) {
                return supportedLocales.get(language);
            } else {
                // The fallback returns the default locale itself, region included. For example, a
                // request for unsupported it on a fr_CA device gives fr_CA, while on a ja_JP
                // device it gives English.
                Locale locale = Locale.getDefault();

                for (String supportedLanguage : supportedLocales.keySet()) {
                    if (TextUtils.equals(supportedLocales.get(supportedLanguage).getLanguage(), locale.getLanguage()))
                        return locale;
                }
                return Locale.ENGLISH;
            }
        } catch (Exception ex) {
            Log.d("CF", "LanguageUtil getLocaleByLanguage: " + ex.getMessage());
        }
        return Locale.ENGLISH;
    }

    /**
     * Never returns an unsupported code: a stored it becomes en. Calling this can also trigger the
     * first-use seeding in getCurrentLanguage.
     */
    public static String getValidLanguage() {
        final String localeSettingsValue = getCurrentLanguage();
        if (isSupportedLanguage(localeSettingsValue)) {
            return localeSettingsValue;
        } else {
            return "en";
        }
    }

    /**
     * From API 24 this takes the first entry of the user's locale list, which is the primary
     * language.
     */
    public static String getSystemLanguage(){
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static boolean isSupportedLanguage(String language) {
        return supportedLocales.containsKey(language);
    }

    /**
     * Sets both the single locale and, from API 24, a one-entry locale list, so resource lookup
     * uses only that locale. It returns a context built from this configuration.
     */
    public static Context createLocalizedContext(Context context, String language) {
        Resources res = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
