/*
 * Drives the screens users reach from the main screen through Robolectric. It covers pre-filling
 * the report and opening each screen, the report's checks in the order it makes them, and storing
 * two reports side by side. It also covers the offline warning, refusing a workshop request that
 * has no date, and paging through and closing the awareness slides. The preferences a logged-in
 * user would have are seeded before each test, and stored complaints are cleared.
 */
package com.evrivel.meriawaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The report form, workshop request and awareness slides as the user reaches them from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * No STATE is stored here, unlike MailTest. Clearing COMPLAINT_DATA lets the tests count or
     * expect no entries under the phone key.
     */
    @Before
    public void storeProfile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE).edit()
                .putString("LANGUAGE", "en").putString("PHONE", "9876543210").putString("NAME", "Asha")
                .putString("EMAIL", "asha@mail.example").commit();
        FirebaseDatabase.getInstance().getReference().child("COMPLAINT_DATA").setValue(null);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This returns null when the layout shows no error, so a passing field can be asserted with
     * assertNull.
     */
    private static String errorOf(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void mainScreenPrefillsTheReportAndOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Asha", textOf(main, R.id.report_name_edtx));
        assertEquals("9876543210", textOf(main, R.id.report_phone_num_editext));
        // With Robolectric's default connectivity, no warning dialog is expected. Compare
        // reportWarnsWhenNoNetworkIsConnected.
        assertNull(ShadowDialog.getLatestDialog());

        // The two arrays are parallel: button i must start screen i. getNextStartedActivity
        // removes each intent it reads, so every click is checked on its own.
        int[] buttons = {R.id.main_profile_button, R.id.main_workshop_button, R.id.main_awareness_button};
        Class<?>[] screens = {ShowProfileActivity.class, RequestWorkshopActivity.class, ChildrenAwarenessActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void reportRefusesEachEmptyOrBadFieldInTurn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button submit = main.findViewById(R.id.report_submit_button);
        ((EditText) main.findViewById(R.id.report_phone_num_editext)).setText("98765-4321");
        submit.performClick();
        assertEquals(main.getString(R.string.err_msg_phone), errorOf(main, R.id.report_phone_input_layout));

        ((EditText) main.findViewById(R.id.report_phone_num_editext)).setText("9876543210");
        // Each click reports only the first field that fails. The checks run phone, then place,
        // then description, so fixing one field exposes the next error.
        submit.performClick();
        assertEquals(main.getString(R.string.err_msg_incident_place), errorOf(main, R.id.report_place_input_layout));

        ((EditText) main.findViewById(R.id.report_place_edtx)).setText("School");
        submit.performClick();
        assertEquals(main.getString(R.string.err_msg_incident_description), errorOf(main, R.id.report_description_input_layout));
        // A refused submit must write nothing under the phone's key.
        assertNull(FirebaseDatabase.getInstance().getReference().child("COMPLAINT_DATA").child("9876543210").getValue());
    }

    @Test
    public void aSecondReportIsStoredBesideTheFirst() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.report_place_edtx)).setText("School");
        ((EditText) main.findViewById(R.id.report_description_editext)).setText("A teacher hit a child");
        main.findViewById(R.id.report_submit_button).performClick();
        // Waiting more than a second lets the second report get a different time key, so both
        // entries can be stored and counted.
        Thread.sleep(1100);
        ((EditText) main.findViewById(R.id.report_description_editext)).setText("It happened again");
        main.findViewById(R.id.report_submit_button).performClick();
        Map<?, ?> reports = (Map<?, ?>) FirebaseDatabase.getInstance().getReference().child("COMPLAINT_DATA").child("9876543210").getValue();
        assertEquals(2, reports.size());
    }

    @Test
    public void reportWarnsWhenNoNetworkIsConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the form show the helpline warning dialog as soon as the
        // activity is set up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(main.getString(R.string.no_internet_use_helpline),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void workshopRequestWithoutAPickedDateIsRefused() {
        RequestWorkshopActivity request = Robolectric.buildActivity(RequestWorkshopActivity.class).setup().get();
        ((EditText) request.findViewById(R.id.workshop_request_institute_name_editext)).setText("City School");
        ((EditText) request.findViewById(R.id.request_workshop_address_editext)).setText("Mall Road");
        // Without a picked date, the request gives a toast and the screen stays open.
        request.findViewById(R.id.workshop_request_send_button).performClick();
        assertEquals(request.getString(R.string.select_workshop_date), ShadowToast.getTextOfLatestToast());
        assertFalse(request.isFinishing());
    }

    @Test
    public void awarenessSlidesStepOnAndClose() {
        ChildrenAwarenessActivity slides = Robolectric.buildActivity(ChildrenAwarenessActivity.class).setup().get();
        ViewPager pager = slides.findViewById(R.id.view_pager);
        // The pager and the row of dots both have six entries, one dot per slide.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, ((LinearLayout) slides.findViewById(R.id.layoutDots)).getChildCount());

        slides.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        // On the last page, index 5, the next button's label becomes the finish text, and clicking
        // it closes the screen.
        pager.setCurrentItem(5);
        assertEquals(slides.getString(R.string.finish), textOf(slides, R.id.btn_next));
        slides.findViewById(R.id.btn_next).performClick();
        assertTrue(slides.isFinishing());

        slides = Robolectric.buildActivity(ChildrenAwarenessActivity.class).setup().get();
        // A freshly opened slide screen closes straight away when skip is clicked.
        slides.findViewById(R.id.btn_skip).performClick();
        assertTrue(slides.isFinishing());
    }
}
