/*
 * Covers the three profile screens: creating a profile after login, showing the stored profile,
 * and editing it. Each test starts from the preferences a login leaves, LANGUAGE and PHONE, and an
 * empty USER_DATA node. The forms are filled through the helpers, and the results are checked in
 * three places: the preferences, the stored user map and the screen that opens next. The avatar
 * checks compare the resource id each ImageView's drawable was created from.
 */
package com.evrivel.meriawaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Creating, showing and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String PHONE = "9876543210";

    /**
     * This runs for each test instance, so every test reads the same application preferences that
     * the activities write.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);

    @Before
    public void storeLogin() {
        // Only the values a login stores are seeded, so the create form starts empty apart from
        // the phone.
        prefs.edit().putString("LANGUAGE", "en").putString("PHONE", PHONE).commit();
        FirebaseDatabase.getInstance().getReference().child("USER_DATA").setValue(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String errorOf(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    private static Map<?, ?> storedUser() {
        return (Map<?, ?>) FirebaseDatabase.getInstance().getReference().child("USER_DATA").child(PHONE).getValue();
    }

    /**
     * Robolectric records which drawable resource an image was loaded from, so the chosen avatar
     * can be compared by id.
     */
    private static int avatarOf(Activity activity, int imageId) {
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void createProfileNeedsAStateThenSavesAndOpensTheMainScreen() {
        CreateProfileActivity form = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        // The spaces around the name are expected to be trimmed: NAME and the stored name are both
        // "Asha".
        type(form, R.id.create_profile_name_edtx, " Asha ");
        type(form, R.id.create_profile_age_editext, "30");
        type(form, R.id.create_profile_email_edtx, "asha@mail.example");
        ((Spinner) form.findViewById(R.id.create_profile_gender_spinner)).setSelection(1);

        // An eleven-digit age shows the age error while it is typed, before any click.
        type(form, R.id.create_profile_age_editext, "12345678901");
        assertEquals(form.getString(R.string.err_msg_age), errorOf(form, R.id.create_profile_age_input_layout));
        type(form, R.id.create_profile_age_editext, "30");
        // A missing state stops the save. USER_INFO stays false, which is the flag that marks a
        // finished profile.
        form.findViewById(R.id.create_profile_submit_button).performClick();
        assertEquals(form.getString(R.string.err_msg_state), errorOf(form, R.id.create_profile_state_input_layout));
        assertFalse(prefs.getBoolean("USER_INFO", false));

        type(form, R.id.create_profile_state_edtx, "Punjab");
        form.findViewById(R.id.create_profile_submit_button).performClick();
        assertEquals("Asha", prefs.getString("NAME", ""));
        assertEquals(30, prefs.getInt("AGE", 0));
        assertEquals("Female", prefs.getString("GENDER", ""));
        assertTrue(prefs.getBoolean("USER_INFO", false));
        Map<?, ?> user = storedUser();
        assertEquals("Asha", user.get("name"));
        assertEquals(PHONE, user.get("phone"));
        assertEquals(30, user.get("age"));
        assertEquals("Punjab", user.get("state"));
        // The stored language comes from the LANGUAGE preference, since the form has no language
        // field.
        assertEquals("en", user.get("language"));
        assertEquals(form.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // After saving, the main screen opens and the form finishes, so pressing back does not
        // return to the form.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void createProfileShowsTheFemaleAvatarForAStoredFemaleGender() {
        CreateProfileActivity form = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        // With no GENDER stored, the default avatar is shown. Once "Female" is stored, a newly
        // built form shows the female avatar.
        assertEquals(R.drawable.profile_default, avatarOf(form, R.id.create_profile_image_id));

        prefs.edit().putString("GENDER", "Female").commit();
        form = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        assertEquals(R.drawable.profile_female, avatarOf(form, R.id.create_profile_image_id));
    }

    @Test
    public void showProfileShowsStoredValuesAndEditOpensTheEditor() {
        // The stored gender here is not the English word, yet the female avatar and spinner
        // position 1 are still expected.
        prefs.edit().putString("NAME", "Asha").putInt("AGE", 30).putString("GENDER", "महिला")
                .putString("EMAIL", "asha@mail.example").commit();
        ShowProfileActivity profile = Robolectric.buildActivity(ShowProfileActivity.class).setup().get();
        assertEquals("Asha", ((TextView) profile.findViewById(R.id.show_profile_name_textview)).getText().toString());
        // The age is shown with " years" added, and the phone with a "+91 " prefix.
        assertEquals("30 years", ((TextView) profile.findViewById(R.id.show_profile_age_textview)).getText().toString());
        assertEquals("+91 " + PHONE, ((TextView) profile.findViewById(R.id.show_profile_phone_textview)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) profile.findViewById(R.id.show_profile_email_textview)).getText().toString());
        assertEquals(R.drawable.profile_female, avatarOf(profile, R.id.show_profile_imageview_id));

        // Edit opens the editor and closes this screen. The editor is then built from that same
        // intent.
        profile.findViewById(R.id.show_profile_edit_button).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        assertEquals(1, ((Spinner) editor.findViewById(R.id.edit_profile_gender_spinner)).getSelectedItemPosition());
    }

    @Test
    public void editProfileIsPrefilledRefusesAnAgeOutOfRangeAndSaves() {
        prefs.edit().putString("NAME", "Asha").putInt("AGE", 30).putString("GENDER", "Female")
                .putString("STATE", "Punjab").putString("EMAIL", "asha@mail.example").commit();
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Asha", ((EditText) editor.findViewById(R.id.edit_profile_name_edtx)).getText().toString());
        assertEquals("30", ((EditText) editor.findViewById(R.id.edit_profile_age_edtext)).getText().toString());
        assertEquals("Punjab", ((EditText) editor.findViewById(R.id.edit_profile_state_edtx)).getText().toString());
        assertEquals(1, ((Spinner) editor.findViewById(R.id.edit_profile_gender_spinner)).getSelectedItemPosition());

        // The age is checked twice: an eleven-digit value errors while typed, and 100 is refused
        // on save with nothing stored, while 99 passes. This makes 99 the highest age accepted.
        type(editor, R.id.edit_profile_age_edtext, "12345678901");
        assertEquals(editor.getString(R.string.err_msg_age), errorOf(editor, R.id.edit_profile_age_input_layout));
        type(editor, R.id.edit_profile_age_edtext, "100");
        editor.findViewById(R.id.edit_profile_save_button).performClick();
        assertEquals(editor.getString(R.string.err_msg_age), errorOf(editor, R.id.edit_profile_age_input_layout));
        assertNull(storedUser());

        type(editor, R.id.edit_profile_age_edtext, "99");
        type(editor, R.id.edit_profile_state_edtx, "Delhi");
        editor.findViewById(R.id.edit_profile_save_button).performClick();
        assertEquals(99, prefs.getInt("AGE", 0));
        assertEquals("Delhi", prefs.getString("STATE", ""));
        Map<?, ?> user = storedUser();
        assertEquals(99, user.get("age"));
        assertEquals("Delhi", user.get("state"));
        // The gender was not changed in the editor, so the stored value is still the one from the
        // preferences.
        assertEquals("Female", user.get("gender"));
        assertEquals(editor.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // The editor is expected to close within 500 ms of simulated time after it saves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(editor.isFinishing());
    }
}
