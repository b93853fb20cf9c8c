/*
 * Runs the report and workshop-request flows end to end. Each flow must leave one record in the
 * database and deliver one mail to a local GreenMail SMTP server that listens on Config's host and
 * port. Before each test, the preferences a logged-in user would have are written and both
 * database nodes are emptied. Each flow is then driven by clicks, the stored map is read back, and
 * awaitMail waits for both the mail and SendMail's success toast. The last test stops the server
 * to check the failure toast.
 */
package com.evrivel.meriawaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** A report and a workshop request are stored and mailed through Config's server. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    /**
     * This number is also written as PHONE in the preferences, so both flows store their records
     * under this child key.
     */
    private static final String PHONE = "9876543210";

    private GreenMail greenMail;

    /**
     * commit rather than apply makes the preferences visible before any activity is built.
     * Emptying both nodes leaves exactly one entry after a submit, which is what
     * values().iterator().next() relies on.
     */
    @Before
    public void startMailServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE).edit()
                .putString("LANGUAGE", "en").putString("PHONE", PHONE).putString("NAME", "Asha")
                .putString("EMAIL", "asha@mail.example").putString("STATE", "Punjab").commit();
        FirebaseDatabase.getInstance().getReference().child("COMPLAINT_DATA").setValue(null);
        FirebaseDatabase.getInstance().getReference().child("REQUEST_WORKSHOP_DATA").setValue(null);
        greenMail = new GreenMail(new ServerSetup(Config.MAIL_PORT, Config.MAIL_HOST, ServerSetup.PROTOCOL_SMTP));
        greenMail.setUser(Config.REPORT_EMAIL, Config.REPORT_PASS);
        greenMail.start();
    }

    @After
    public void stopMailServer() {
        greenMail.stop();
    }

    /** Waits for the one mail, then for SendMail's toast on the main looper. */
    private MimeMessage awaitMail() throws InterruptedException {
        // The mail may arrive before the toast, because SendMail posts its toast only after the
        // send returns. The loop therefore polls up to 100 times, 50 ms each, for at most about 5
        // s, and idles the main looper each time so onPostExecute can run.
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        String sent = RuntimeEnvironment.getApplication().getString(R.string.mail_sent);
        for (int i = 0; i < 100 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        assertEquals(1, greenMail.getReceivedMessages().length);
        return greenMail.getReceivedMessages()[0];
    }

    @Test
    public void reportIsStoredAndMailed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.report_place_edtx)).setText("School");
        ((EditText) main.findViewById(R.id.report_description_editext)).setText("A teacher hit a child");
        main.findViewById(R.id.report_submit_button).performClick();

        Map<?, ?> reports = (Map<?, ?>) FirebaseDatabase.getInstance().getReference().child("COMPLAINT_DATA").child(PHONE).getValue();
        Map<?, ?> report = (Map<?, ?>) reports.values().iterator().next();
        String time = (String) report.get("complaintTime");
        assertEquals(report, reports.get(time));
        assertEquals(PHONE, report.get("verifiedPhone"));
        assertEquals("Asha", report.get("name"));
        assertEquals("School", report.get("incidentPlace"));
        assertEquals("A teacher hit a child", report.get("incidentDescription"));
        // No option was chosen on the form, so the default value is expected.
        assertEquals("Myself", report.get("reportOnBehalf"));

        MimeMessage mail = awaitMail();
        assertEquals(Config.REPORT_EMAIL, ((InternetAddress) mail.getFrom()[0]).getAddress());
        assertEquals("reports@helpdesk.example", mail.getAllRecipients()[0].toString());
        // The subject joins the report prefix with "+91", the phone and the same time string used
        // as the database key. For example, with time t the subject ends in "+919876543210 ON -
        // t".
        assertEquals("ABUSE REPORT -   FROM +91" + PHONE + " ON - " + time, mail.getSubject());
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body.contains("VERIFIED PHONE NUMBER - +91" + PHONE));
        assertTrue(body.contains("INCIDENT DESCRIPTION - A teacher hit a child"));
    }

    @Test
    public void workshopRequestWithAPickedDateIsStoredMailedAndCloses() throws Exception {
        RequestWorkshopActivity request = Robolectric.buildActivity(RequestWorkshopActivity.class).setup().get();
        ((EditText) request.findViewById(R.id.workshop_request_institute_name_editext)).setText("City School");
        ((EditText) request.findViewById(R.id.request_workshop_address_editext)).setText("Mall Road");
        // The image opens a DatePickerDialog. The date is set three days ahead and confirmed with
        // the positive button, and the looper is idled so the activity receives the chosen date.
        request.findViewById(R.id.select_workshop_date_imgv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is built with the activity's own dateFormatter, so the comparison does
        // not depend on what pattern it uses.
        String date = request.dateFormatter.format(day.getTime());
        // The pause moves the clock past the second in which the date was picked. The sending
        // stamp is then taken just before the click, so the stored requestTime must not sort
        // before it.
        Thread.sleep(1100);
        String sending = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        request.findViewById(R.id.workshop_request_send_button).performClick();
        assertEquals(request.getString(R.string.workshop_request_sent), ShadowToast.getTextOfLatestToast());
        Map<?, ?> requests = (Map<?, ?>) FirebaseDatabase.getInstance().getReference()
                .child("REQUEST_WORKSHOP_DATA").child(PHONE).getValue();
        Map<?, ?> stored = (Map<?, ?>) requests.values().iterator().next();
        String time = (String) stored.get("requestTime");
        assertEquals(stored, requests.get(time));
        // This string comparison matches time order only if requestTime uses the same zero-padded
        // yyyy-MM-dd HH:mm:ss layout.
        assertTrue(time.compareTo(sending) >= 0);
        assertEquals("Mall Road", stored.get("institueAddress"));
        assertEquals(date, stored.get("workshopDate"));
        // No student count was typed, yet 100 is expected.
        assertEquals(100, stored.get("numberOfStudent"));

        MimeMessage mail = awaitMail();
        assertEquals(Config.WORKSHOP_REQ_EMAIL, ((InternetAddress) mail.getFrom()[0]).getAddress());
        assertEquals("requests@mail.example", mail.getAllRecipients()[0].toString());
        assertEquals("WORKSHOP REQUEST -  FROM +91" + PHONE + " ON - " + time, mail.getSubject());
        assertTrue(GreenMailUtil.getBody(mail).contains("WORKSHOP REQUEST DATE - " + date));
        // The screen is expected to close within 500 ms of simulated time after the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(request.isFinishing());
    }

    @Test
    public void aMailThatCannotBeSentSaysSo() throws Exception {
        // With the server stopped, Transport.send throws a MessagingException, so doInBackground
        // returns false.
        greenMail.stop();
        SendMail sendMail = new SendMail(RuntimeEnvironment.getApplication(), "requests@mail.example",
                Config.WORKSHOP_REQUEST_SUBJECT + "FROM +91" + PHONE, "body");
        // get() blocks until the background work ends. The idle that follows runs onPostExecute so
        // the toast exists before the assertion.
        sendMail.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mail_not_sent), ShadowToast.getTextOfLatestToast());
    }
}
