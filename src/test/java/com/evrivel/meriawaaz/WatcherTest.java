/*
 * Robolectric tests checking that four screens revalidate a watched field while the user types,
 * not only when a button is pressed. A shared helper empties the field, expects that field's
 * error, then types a valid value and expects the error to clear. Language and phone are stored
 * first, so each screen opens as a logged-in English user and the messages match the English
 * strings.
 */
package com.evrivel.meriawaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each form rechecks a watched field as the user types. */
@RunWith(RobolectricTestRunner.class)
public class WatcherTest {

    /**
     * No click happens here; only setText triggers the check. Emptying the field must come first
     * so that there is an error for the valid value to clear.
     */
    private static void assertLiveCheck(Activity activity, int editId, int layoutId, String valid, int errorId) {
        EditText field = activity.findViewById(editId);
        TextInputLayout layout = activity.findViewById(layoutId);
        field.setText("");
        assertEquals(activity.getString(errorId), layout.getError().toString());
        field.setText(valid);
        assertNull(layout.getError());
    }

    @Test
    public void emptyingAWatchedFieldShowsItsErrorAndAValidValueClearsIt() {
        // Both values are committed before any activity is built, so every screen reads them on
        // creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE).edit()
                .putString("LANGUAGE", "en").putString("PHONE", "9876543210").commit();
        // Each call pairs an input with its layout, a value that passes, and the error expected
        // when the field is empty. For example, age "30" clears err_msg_age.
        assertLiveCheck(Robolectric.buildActivity(CreateProfileActivity.class).setup().get(),
                R.id.create_profile_age_editext, R.id.create_profile_age_input_layout, "30", R.string.err_msg_age);
        assertLiveCheck(Robolectric.buildActivity(EditProfileActivity.class).setup().get(),
                R.id.edit_profile_name_edtx, R.id.edit_profile_name_input_layout, "Asha", R.string.err_msg_name);
        assertLiveCheck(Robolectric.buildActivity(MainActivity.class).setup().get(),
                R.id.report_description_editext, R.id.report_description_input_layout, "Hit", R.string.err_msg_incident_description);
        // The email case needs a full address to pass.
        assertLiveCheck(Robolectric.buildActivity(RequestWorkshopActivity.class).setup().get(),
                R.id.workshop_request_email_editext, R.id.request_workshop_email_input_layout, "a@mail.example", R.string.err_msg_email);
    }
}
