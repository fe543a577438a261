package sybevan.com.restoallergy.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Applies the app language chosen on the profile screens to the app's configuration, so that the
 * screens started afterwards load their resources in that language. Language codes are BCP 47
 * tags such as en, es, ko, ja and zh-Hans.
 */
public class LocaleManager {

	/**
	 * Makes the language the default locale and applies it to the given context and to the
	 * application, whose configuration the next screens start from.
	 */
	public static void setNewLocale(Context context, String language) {
		Locale locale = Locale.forLanguageTag(language);
		Locale.setDefault(locale);
		updateResources(context.getResources(), locale);
		updateResources(context.getApplicationContext().getResources(), locale);
	}

	public static Locale getLocale(Resources resources) {
		Configuration configuration = resources.getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return configuration.getLocales().get(0);
		}
		return configuration.locale;
	}

	private static void updateResources(Resources resources, Locale locale) {
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
