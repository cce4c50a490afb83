/*
 * Stores a chosen language code in the default shared preferences and wraps contexts in a
 * configuration that uses it. onAttach reads the stored code and setLocale writes it, and both end
 * in updateResources.
 */
package locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user chose across starts and gives contexts that use it.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Returns a context in the saved language, or in the device's when none was chosen.
     */
    public static Context onAttach(Context context) {
        // With nothing saved, the fallback is the JVM default language, which updateResources
        // itself overwrites, so later fallbacks follow the last language applied.
        String language = getPrefs(context).getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
        return updateResources(context, language);
    }

    /**
     * Saves the language for later starts and returns a context that uses it.
     */
    public static Context setLocale(Context context, String language) {
        getPrefs(context).edit().putString(SELECTED_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the process-wide default Locale as well as the returned context's
        // configuration.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
