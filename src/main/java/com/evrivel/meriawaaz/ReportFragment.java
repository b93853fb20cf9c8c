/*
 * Collects an abuse report from a form, saves it to a Firebase Realtime Database and sends it as
 * an email through `SendMail`. When the view is created, the form's name and phone fields are
 * filled from the "USER_DATA_PREF" preferences, each field gets a validating text watcher, and a
 * dialog appears if no network is connected. On submit, the four validators run in order and stop
 * at the first failure. Otherwise a `ComplaintData` is built from the form plus the saved profile,
 * written under the saved phone and a timestamp, and passed to `sendEmail`. A static flag is
 * updated by a background DNS lookup that starts whenever a validator moves focus to a field.
 */
package com.evrivel.meriawaaz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReportFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReportFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which `newInstance` stores its two strings and `onCreate` reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    /**
     * Filled only when the fragment was given arguments; otherwise they stay null.
     */
    private String mParam2;

    /**
     * Wrappers that show or clear each field's error text; the validators write to them.
     */
    private TextInputLayout reportNameInputLayout;
    private TextInputLayout reportPhoneInputLayout;
    private TextInputLayout reportIncidentPlaceInputLayout;
    private TextInputLayout reportIncidentDescriptionInputLayout;

    /**
     * The four inputs read by `submitForm`; their ids also select the validator in
     * `MyTextWatcher`.
     */
    private AppCompatEditText nameEditext;
    private AppCompatEditText phoneEditext;
    private AppCompatEditText incidentPlaceEditext;
    private AppCompatEditText incidentDescriptionEditext;


    /**
     * Its selected item is sent as the report-on-behalf value; the adapter is loaded from a
     * string-array resource.
     */
    private Spinner reportOnBehalfSpinner;

    /**
     * Formats the submit time as a 19-character "yyyy-MM-dd HH:mm:ss" string in the device's
     * default time zone. The result is both the database key and the time shown in the email.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Static, so every instance and the static `CheckNetwork` task share one value. `requestFocus`
     * sets it to false, then the background lookup sets it again.
     */
    private static boolean isInternetAvailable = false;

    /**
     * The host activity, set in `onAttach` and cleared in `onDetach`.
     */
    private OnFragmentInteractionListener mListener;

    public ReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReportFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ReportFragment newInstance(String param1, String param2) {
        // Arguments are put in a Bundle rather than fields so the framework can restore them when
        // it recreates the fragment with the empty constructor.
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built directly with the constructor has no arguments, so both fields then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the form, warns if offline, binds the views, prefills the saved name and phone,
     * attaches the watchers and the spinner adapter, and wires the submit button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);

        //CHECK IF INTERNET IS AVAILABLE
        if(!isNetworkAvailable()){
            // The dialog is only informative: its positive button has an empty handler, so
            // pressing it just dismisses it and the form stays usable offline.
            AlertDialog.Builder builder;
            // On Lollipop and later the builder is wrapped in the app's dialog style; older
            // versions use the activity's default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myDialog));
            }
            else {
                builder = new AlertDialog.Builder(getActivity());
            }
            builder.setTitle(getResources().getString(R.string.no_internet_connection_msg))
                    .setMessage(getResources().getString(R.string.no_internet_use_helpline))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        //Button to submit report
        Button reportSubmitBtn = rootView.findViewById(R.id.report_submit_button);

        //TextInputLayouts
        reportNameInputLayout = rootView.findViewById(R.id.report_name_input_layout);
        // These must be found before the validators run, because every validator writes to its
        // layout.
        reportPhoneInputLayout = rootView.findViewById(R.id.report_phone_input_layout);
        reportIncidentPlaceInputLayout = rootView.findViewById(R.id.report_place_input_layout);
        reportIncidentDescriptionInputLayout = rootView.findViewById(R.id.report_description_input_layout);

        //EditTexts
        nameEditext = rootView.findViewById(R.id.report_name_edtx);
        // These references are used by the watchers and by `submitForm`, so they are bound before
        // either can run.
        phoneEditext = rootView.findViewById(R.id.report_phone_num_editext);
        incidentPlaceEditext = rootView.findViewById(R.id.report_place_edtx);
        incidentDescriptionEditext = rootView.findViewById(R.id.report_description_editext);

        // GET USER DETAILS FROM SHARED PREFERENCES
        SharedPreferences preferences = getActivity().getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);

        // An empty string stands in for a missing value, so a user with no saved profile sees
        // blank fields.
        String userName = preferences.getString("NAME", "");
        String smsPhone = preferences.getString("PHONE", "");

        //PREFILL NAME AND PHONE FROM SAVED USER DETAILS
        nameEditext.setText(userName);
        // The text is set before the watchers are added in the loop below, so prefilling does not
        // trigger validation and no error shows when the form opens.
        phoneEditext.setText(smsPhone);
        // Each watcher remembers its own field, so typing in a field re-checks only that field.
        for (AppCompatEditText field : new AppCompatEditText[]{nameEditext, phoneEditext, incidentPlaceEditext, incidentDescriptionEditext}) {
            field.addTextChangedListener(new MyTextWatcher(field));
        }

        //Setup ON BEHALF SPINNER
        reportOnBehalfSpinner = rootView.findViewById(R.id.report_on_behalf_spinner);
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.report_on_behalf_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        reportOnBehalfSpinner.setAdapter(spinnerAdapter);
        // Starts on the first entry, so a report always carries an on-behalf value even if the
        // user never opens the spinner.
        reportOnBehalfSpinner.setSelection(0);

        // The button only calls `submitForm`; all checks and sending happen there.
        reportSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        return rootView;
    }

    /**
     * Validates, builds the complaint, writes it to the database, then emails it.
     */
    private void submitForm() {
        // The checks run in form order and return at the first failure. Only one field at a time
        // gets an error and focus, so an empty name hides a bad phone until the name is filled.
        if (!validateName()) {
            return;
        }

        if (!validatePhoneNumber()) {
            return;
        }

        if (!validatePlace()) {
            return;
        }

        if (!validateDescription()) {
            return;
        }

        // Profile values come from the same preferences file used for prefilling in
        // `onCreateView`.
        SharedPreferences preferences = getActivity().getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);

        //GET COMPLAINT DATA FROM USER
        String reported_name = nameEditext.getText().toString().trim();
        // This is the number typed on the form. It can differ from the saved number read next, and
        // both are kept in the complaint.
        String reported_smsPhone = phoneEditext.getText().toString().trim();
        // The saved number becomes a database path segment, so reports from one profile are
        // grouped together.
        String inApp_smsPhone = preferences.getString("PHONE", "");
        String reportOnBehalf = reportOnBehalfSpinner.getSelectedItem().toString();
        String incidentPlace = incidentPlaceEditext.getText().toString().trim();
        String incidentDescription = incidentDescriptionEditext.getText().toString().trim();

        // These profile values are read here but not passed to `ComplaintData`; `sendEmail` reads
        // them again from preferences.
        String emailId = preferences.getString("EMAIL", "");
        String gender = preferences.getString("GENDER", "");
        int age = preferences.getInt("AGE", 0);
        String language = preferences.getString("LANGUAGE", "");
        String reportersAddress = preferences.getString("ADDRESS", "");
        // Coordinates are stored as the raw bits of a double in a long. A missing key falls back
        // to the bits of 0, which decode back to 0.0.
        double latitude = Double.longBitsToDouble(preferences.getLong("LAT", Double.doubleToLongBits(0)));
        double longitude = Double.longBitsToDouble(preferences.getLong("LONG", Double.doubleToLongBits(0)));
        String state = preferences.getString("STATE", "");
        // reportDate is the moment of the submit click, so each report gets its own path.
        String reportDate = df.format(Calendar.getInstance().getTime());

        // Argument order matters: time, saved phone, form name, form phone, address, latitude,
        // longitude, on-behalf, place, description. The getters used in `sendEmail` read these
        // back.
        ComplaintData complaintData = new ComplaintData(reportDate, inApp_smsPhone, reported_name, reported_smsPhone,
                reportersAddress, latitude, longitude, reportOnBehalf, incidentPlace, incidentDescription);

        // The write goes to COMPLAINT_DATA, then the saved phone, then the timestamp. Two reports
        // from one phone within the same second would share a path, and the later one replaces the
        // earlier.
        FirebaseDatabase.getInstance().getReference()
                .child("COMPLAINT_DATA")
                .child(inApp_smsPhone)
                .child(reportDate)
                .setValue(complaintData);

        // The email is started right after the database write call, without waiting for it to
        // finish.
        sendEmail(complaintData);
    }

    /**
     * Only when the view actually accepts focus does it force the soft keyboard visible, clear the
     * shared flag and start a new background check.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            isInternetAvailable = false;
            checkInternetAvailable();
        }
    }

    /**
     * Whitespace-only input counts as empty because of `trim()`. A valid result clears the error
     * and collapses its space through `setErrorEnabled(false)`.
     */
    private boolean validateName() {
        if (nameEditext.getText().toString().trim().isEmpty()) {
            reportNameInputLayout.setError(getString(R.string.err_msg_name));
            requestFocus(nameEditext);
            return false;
        } else {
            reportNameInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same pattern as `validateName`, for the incident place field.
     */
    private boolean validatePlace() {
        if (incidentPlaceEditext.getText().toString().trim().isEmpty()) {
            reportIncidentPlaceInputLayout.setError(getString(R.string.err_msg_incident_place));
            requestFocus(incidentPlaceEditext);
            return false;
        } else {
            reportIncidentPlaceInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same pattern as `validateName`, for the description field.
     */
    private boolean validateDescription() {
        if (incidentDescriptionEditext.getText().toString().trim().isEmpty()) {
            reportIncidentDescriptionInputLayout.setError(getString(R.string.err_msg_incident_description));
            requestFocus(incidentDescriptionEditext);
            return false;
        } else {
            reportIncidentDescriptionInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The empty check duplicates the first branch of `isValidPhone`. Either failure shows the same
     * error message.
     */
    private boolean validatePhoneNumber() {
        String phone = phoneEditext.getText().toString().trim();
        if (phone.isEmpty() || !isValidPhone(phone)) {
            reportPhoneInputLayout.setError(getString(R.string.err_msg_phone));
            requestFocus(phoneEditext);
            return false;
        } else {
            reportPhoneInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Accepts exactly 10 characters, the first a digit 1–9 and the rest digits 0–9. For example
     * "9876543210" passes, "0876543210" fails on its first character, "98765 4321" fails inside
     * the loop on the space, and an 11-digit number fails on length. No country prefix or
     * separators are accepted.
     */
    static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            int mobileLength = phone.length();
            if (mobileLength != 10) {
                return false;
            } else if (phone.charAt(0) <= '0' || phone.charAt(0) > '9') {
                return false;
            } else {
                for (int i = 1; i < mobileLength; ++i) {
                    if (phone.charAt(i) < '0' || phone.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Re-validates one field on every edit, so its error appears or clears while the user types.
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher was added to; its id chooses the validator below.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Only the four form field ids are handled; any other view falls through and nothing
         * happens.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.report_name_edtx:
                    validateName();
                    break;
                case R.id.report_phone_num_editext:
                    validatePhoneNumber();
                    break;
                case R.id.report_place_edtx:
                    validatePlace();
                    break;
                case R.id.report_description_editext:
                    validateDescription();
                    break;
            }
        }
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Does nothing after `onDetach`, because the listener is null then.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement the listener, or attaching fails immediately with a RuntimeException
     * naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    /**
     * Builds a plain-text email from the complaint and the saved profile, and runs `SendMail`
     * asynchronously.
     */
    private void sendEmail(ComplaintData complaintData) {

        SharedPreferences preferences = getActivity().getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);
        //VERIFIED PHONE OF THE REPORTER
        String sms_phone = complaintData.getVerifiedPhone();
        //PHONE AS ENTERED ON COMPLAINT FORM
        String smsPhone = complaintData.getPhone();
        //NAME OF THE REPORTER AS ENTERED IN APP
        String appName = preferences.getString("NAME", complaintData.getName());
        //EMAIL OF THE REPORTER
        String appEmail = preferences.getString("EMAIL", "");
        //GENDER OF THE REPORTER
        String appGender = preferences.getString("GENDER", "");
        //AGE OF THE REPORTER
        String appAge = preferences.getInt("AGE", 0) + " years";
        //LANGUAGE OF THE REPORTER
        String appLanguage = preferences.getString("LANGUAGE", "");
        //STATE
        String appState = preferences.getString("STATE", "");
        //ADDRESS DETECTED BY REPORTER'S GOOGLE LOCATION
        String reporterAddress = complaintData.getAddress();
        //LATITUDE
        double latitude = complaintData.getLat();
        //LONGITUDE
        double longitude = complaintData.getLng();
        //LATITUDE AND LONGITUDE FOR REPORTER'S DETECTED LOCATION
        String googleMapLink = "https://maps.google.com/?q=" + latitude + "," + longitude;
        //COMPLAINANT'S NAME AS ENTERED ON COMPLAINT FORM
        String reportedName = complaintData.getName();
        //COMPLAINT WRITTEN ON BEHALF OF WHOM
        String reportedOnBehalf = complaintData.getReportOnBehalf();
        //INCIDENT PLACE AS MENTIONED IN THE COMPLAINT
        String reportedIncidentPlace = complaintData.getIncidentPlace();
        //COMPLAINT DESCRIPTION
        String reportedIncidentDescription = complaintData.getIncidentDescription();
        //DATE & TIME OF COMPLAINT
        String reportDate = complaintData.getComplaintTime();
        //SUBJECT OF THE EMAIL
        String subject = "ABUSE REPORT -   FROM +91" + preferences.getString("PHONE", smsPhone) + " ON - " + complaintData.getComplaintTime();

        // Phone numbers are prefixed with +91. Age reads "0 years" when none is saved, and the
        // saved name falls back to the form name. The subject uses the saved phone, falling back
        // to the form phone.
        String emailBody = "----- REPORTER'S INFORMATION ----- "
                + "\nVERIFIED PHONE NUMBER - +91" + sms_phone
                + "\nNAME IN APP - " + appName
                + "\nREPORTED PHONE NUMBER - +91" + smsPhone
                + "\nREPORTED NAME - " + reportedName
                + "\nEMAIL - " + appEmail
                + "\nGENDER - " + appGender
                + "\nAGE - " + appAge
                + "\nLANGUAGE - " + appLanguage
                + "\nREPORTERS DETECTED LOCATION - " + reporterAddress
                + "\nREPORTERS LATITUDE - " + latitude
                + "\nREPORTERS LONGITUDE - " + longitude
                + "\nREPORTERS GOOGLE MAP LOCATION - " + googleMapLink
                + "\n\n----- REPORT DETAILS -----"
                + "\nDATE & TIME OF COMPLAINT - " + reportDate
                + "\nREPORT WRITTEN ON BEHALF OF - " + reportedOnBehalf
                + "\nINCIDENT PLACE - " + reportedIncidentPlace
                + "\nINCIDENT DESCRIPTION - " + reportedIncidentDescription;

        // The recipient is fixed, and `execute()` returns at once, so the result of sending is not
        // reported back to this fragment.
        SendMail sendMail = new SendMail(getActivity(), "reports@helpdesk.example", subject, emailBody);
        sendMail.execute();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Checks only whether the system reports a connected active network, not whether any host can
     * be reached. A missing active network gives null and therefore false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each call starts a new task instance, since an AsyncTask can be executed only once.
     */
    public void checkInternetAvailable() {
        CheckNetwork checkNetwork = new CheckNetwork();
        checkNetwork.execute();
    }

    /**
     * Static, so it holds no reference to the fragment; it can only write the shared static flag.
     */
    static class CheckNetwork extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs a DNS lookup on the background thread. Resolving the host sets the flag to
                // true, and failing to resolve throws UnknownHostException, which sets it to
                // false.
                InetAddress address = InetAddress.getByName("www.google.com");
                String addressStr = address.toString();
                isInternetAvailable = !addressStr.equals("");
            } catch (UnknownHostException e) {
                isInternetAvailable = false;
            }

            return null;
        }
    }

}
