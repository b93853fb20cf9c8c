package com.evrivel.meriawaaz;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language stored as LANGUAGE in USER_DATA_PREF, so that screens opened afterwards
 * show that language's resources.
 */
public class MyApplication extends Application {

    public void updateLanguage(Context context) {
        String language = context.getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE).getString("LANGUAGE", "");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
