/*
 * Robolectric tests that drive the start flow (splash screen, language picker, login and profile
 * form) and check where each screen goes next. Each activity is built with setup(), and its result
 * is read from two places: the "USER_DATA_PREF" preferences and the intent that the shadow
 * recorded when the activity started the next one. Values written in one step feed the next, so
 * the order of writes within a test matters.
 */
package com.evrivel.meriawaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Routing at start, choosing a language, logging in with a phone number. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This is the same preferences file the screens use. The tests write to it with commit(), so
     * each value is stored before the next activity is built.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);

    /**
     * The isFinishing check asserts that the screen closed itself. getNextStartedActivity removes
     * the recorded intent as it returns it, so each call uses up one started screen.
     */
    private static Intent nextScreen(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the language code of the first configured locale, for example "pa" once Punjabi has
     * been applied.
     */
    private static String languageOf(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void splashRoutesByStoredLanguageAndPhone() {
        // With no LANGUAGE stored, the splash screen must send the user to language selection.
        Intent next = nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());

        // With LANGUAGE stored but no PHONE, the splash screen must open login and apply the
        // stored language to the application.
        prefs.edit().putString("LANGUAGE", "pa").commit();
        next = nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pa", languageOf(RuntimeEnvironment.getApplication()));

        // Adding PHONE on top of LANGUAGE moves the splash screen's target on to the main screen.
        prefs.edit().putString("PHONE", "9876543210").commit();
        next = nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "hi")
    public void eachLanguageCardStoresAndAppliesItsCodeAndOpensLogin() {
        // cards and codes are parallel arrays. For example, index 2 pairs the Punjabi card with
        // "pa".
        int[] cards = {R.id.select_english_language_card, R.id.select_hindi_language_card, R.id.select_punjabi_language_card};
        String[] codes = {"en", "hi", "pa"};
        for (int i = 0; i < cards.length; i++) {
            // Each card gets a new activity because every click is expected to finish the screen
            // it was made on.
            SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
            activity.findViewById(cards[i]).performClick();
            assertEquals(codes[i], prefs.getString("LANGUAGE", ""));
            assertEquals(codes[i], languageOf(RuntimeEnvironment.getApplication()));
            assertEquals(LoginActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        }
    }

    @Test
    public void choosingHindiShowsHindiLabelsOnTheProfileForm() {
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        select.findViewById(R.id.select_hindi_language_card).performClick();
        // Login is built from the intent that the selection screen started, so it runs just as the
        // app would launch it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextScreen(select)).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edtx)).setText("9876543210");
        login.findViewById(R.id.login_button).performClick();

        CreateProfileActivity form = Robolectric.buildActivity(CreateProfileActivity.class, nextScreen(login)).setup().get();
        Spinner gender = form.findViewById(R.id.create_profile_gender_spinner);
        // Item 1 of the gender spinner is expected to be the Hindi label, which shows the chosen
        // language carried through login into the profile form.
        assertEquals("महिला", gender.getAdapter().getItem(1).toString());
    }

    @Test
    public void loginRefusesABadNumberAndStoresAGoodOne() {
        // English is stored so that the error text is compared against the English string
        // resource.
        prefs.edit().putString("LANGUAGE", "en").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.login_phone_edtx);
        TextInputLayout phoneLayout = login.findViewById(R.id.login_phone_input_layout);

        // A number starting with 0 must be refused: an error is shown, no screen is started and
        // PHONE stays unset.
        phone.setText("0876543210");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.err_msg_phone), phoneLayout.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs.getString("PHONE", null));

        // A valid number clears the error, is stored, and leads to profile creation.
        phone.setText("9876543210");
        login.findViewById(R.id.login_button).performClick();
        assertNull(phoneLayout.getError());
        assertEquals("9876543210", prefs.getString("PHONE", null));
        assertEquals(CreateProfileActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }
}
