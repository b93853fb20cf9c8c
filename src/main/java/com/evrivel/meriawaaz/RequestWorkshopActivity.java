/*
 * Collects a workshop request from a form, checks it field by field, and on success stores it in
 * the Firebase Realtime Database and passes a text summary to SendMail. onCreate fills in the
 * name, phone and email from the USER_DATA_PREF preferences and sets the student count to 100. It
 * then gives each of the six fields a text watcher that re-runs that field's validator on every
 * edit. The date picker sets selectedWorkshopDate, and submitForm will not send while that value
 * is null. submitForm runs the validators in a fixed order, builds a RequestWorkshopData, writes
 * it under REQUEST_WORKSHOP_DATA, the stored phone and the request time, and then calls sendEmail.
 * The send button closes the screen 500 ms after submitForm returns true.
 */
package com.evrivel.meriawaaz;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RequestWorkshopActivity extends AppCompatActivity {

    ImageView reqWorkshopBackImageview, selectDateImgv;
    AppCompatEditText nameEditext, phoneEditext, emailEditext, instituteNameEditext, instituteAddressEditext, numberOfStudentEditext;
    TextInputLayout workshopNameInputLayout, workshopPhoneInputLayout, workshopEmailInputLayout, institueNameInputLayout, institueAddressInputLayout, numberOfStudentInputLayout;

    /**
     * Format for the picked workshop date: zero-padded month, day and four-digit year joined by
     * hyphens. The same string is shown in the label and stored in the request.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * Stays null until the user picks a date in the dialog, and submitForm rejects the form while
     * it is null.
     */
    String selectedWorkshopDate;
    TextView selectedDateTextView;
    /**
     * Read once when the activity is created; it only sets the day the date picker opens on.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Format for the request timestamp. Its output is also a database child key, so two sends from
     * the same stored phone within one second write to the same node.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_workshop);
        selectedWorkshopDate = null;

        reqWorkshopBackImageview = findViewById(R.id.back_imgv_req_workshop);
        selectDateImgv = findViewById(R.id.select_workshop_date_imgv);

        workshopNameInputLayout = findViewById(R.id.request_workshop_name_input_layout);
        workshopPhoneInputLayout = findViewById(R.id.workshop_request_phone_input_layout);
        workshopEmailInputLayout = findViewById(R.id.request_workshop_email_input_layout);
        institueNameInputLayout = findViewById(R.id.request_workshop_institute_name_input_layout);
        institueAddressInputLayout = findViewById(R.id.request_workshop_address_input_layout);
        numberOfStudentInputLayout = findViewById(R.id.workshop_request_student_number_input_layout);

        nameEditext = findViewById(R.id.request_workshop_name_editext);
        phoneEditext = findViewById(R.id.workshop_request_phone_editext);
        emailEditext = findViewById(R.id.workshop_request_email_editext);
        instituteNameEditext = findViewById(R.id.workshop_request_institute_name_editext);
        instituteAddressEditext = findViewById(R.id.request_workshop_address_editext);
        numberOfStudentEditext = findViewById(R.id.workshop_request_student_number_editext);

        // Each missing key yields an empty string, so fields with no stored profile value start
        // blank.
        SharedPreferences sharedPref = getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);
        String nameString = sharedPref.getString("NAME" , "" );
        String phoneString = sharedPref.getString("PHONE" , "" );
        String emailString = sharedPref.getString("EMAIL" , "" );

        nameEditext.setText(nameString);
        phoneEditext.setText(phoneString);
        emailEditext.setText(emailString);
        // The default count of 100 lies inside the 1 to 100000 range that validateStudentNumber
        // accepts.
        numberOfStudentEditext.setText(Integer.toString(100));
        // Watchers are added only after the prefill above, so those setText calls do not run
        // validators or show errors when the screen opens. Each watcher is bound to its own field,
        // so an edit re-checks only that field.
        for (AppCompatEditText field : new AppCompatEditText[]{nameEditext, phoneEditext, emailEditext, instituteNameEditext, instituteAddressEditext, numberOfStudentEditext}) {
            field.addTextChangedListener(new MyTextWatcher(field));
        }

        selectedDateTextView = findViewById(R.id.show_selected_date_textview);

        Button reqWorkshopButton = findViewById(R.id.workshop_request_send_button);
        reqWorkshopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If submitForm returns false, the screen stays open with focus on the first
                // failing field. On success, finish runs 500 ms later through a Handler on the
                // main thread's looper.
                if (submitForm()) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            }
        });

        // The dialog opens on today's date taken from c. Its listener builds a Calendar from the
        // chosen year, zero-based month and day, and writes the same formatted string to the label
        // and to selectedWorkshopDate.
        DatePickerDialog workshopDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                selectedDateTextView.setText(dateFormatter.format(newDate.getTime()));
                selectedWorkshopDate = dateFormatter.format(newDate.getTime());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Setting the minimum to one second before now keeps today selectable and disables every
        // earlier day.
        workshopDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        selectDateImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workshopDatePickerDialog.show();
            }
        });

        reqWorkshopBackImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The checks stop at the first failure, so only one field gets an error and focus per press.
     * The date is checked last and reported by a toast because it has no input layout.
     */
    private boolean submitForm() {
        if (!validateName()) {
            return false;
        }
        if (!validateEmail()) {
            return false;
        }
        if (!validatePhoneNumber()) {
            return false;
        }
        if (!validateInstituteName()) {
            return false;
        }
        if (!validateAddress()) {
            return false;
        }
        if (!validateStudentNumber()) {
            return false;
        }
        if (selectedWorkshopDate == null) {
            Toast.makeText(this, getResources().getString(R.string.select_workshop_date), Toast.LENGTH_LONG).show();
            return false;
        }

        // Request time is the moment of sending.
        String formattedDate = df.format(Calendar.getInstance().getTime());
        // ALL DETAILS ARE VALID, SO PROCEED FROM HERE
        String verifiedPhoneNumber = "";
        // Values are trimmed here just as the validators trimmed them, so the stored text matches
        // what was checked.
        SharedPreferences sharedPref = getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);
        String nameText = nameEditext.getText().toString().trim();
        String phoneText = phoneEditext.getText().toString().trim();
        String emailText = emailEditext.getText().toString().trim();
        String instituteNameText = instituteNameEditext.getText().toString().trim();
        String instituteAddressText = instituteAddressEditext.getText().toString().trim();
        String numberOfStudentText = numberOfStudentEditext.getText().toString().trim();
        // This parse cannot throw, because validateStudentNumber has just accepted the same
        // trimmed text as an integer from 1 to 100000.
        int numberOfStudentInt = Integer.parseInt(numberOfStudentText);

        // The stored profile phone, not the typed one, becomes the record's verifiedPhone and a
        // database path segment. It is an empty string when no phone is stored.
        verifiedPhoneNumber = sharedPref.getString("PHONE", "");

        RequestWorkshopData requestWorkshopData = new RequestWorkshopData(
                nameText, phoneText, emailText, instituteNameText, selectedWorkshopDate, formattedDate,
                instituteAddressText, verifiedPhoneNumber, numberOfStudentInt
        );

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference dataRef = database.getReference();
        // setValue hands the write to the Firebase client and returns at once. The toast and the
        // email below run without waiting for the write to finish.
        dataRef.child("REQUEST_WORKSHOP_DATA").child(verifiedPhoneNumber).child(formattedDate).setValue(requestWorkshopData);
        Toast.makeText(this, getResources().getString(R.string.workshop_request_sent) , Toast.LENGTH_SHORT).show();
        sendEmail(requestWorkshopData);
        return true;
    }
    /**
     * Every validate method follows one pattern: on failure it sets the layout's error text,
     * focuses the field and returns false; on success it clears the error with
     * setErrorEnabled(false), which also removes the space kept for the message.
     */
    private boolean validateName() {
        if (nameEditext.getText().toString().trim().isEmpty()) {
            workshopNameInputLayout.setError(getString(R.string.err_msg_name));
            requestFocus(nameEditext);
            return false;
        } else {
            workshopNameInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateInstituteName() {
        if (instituteNameEditext.getText().toString().trim().isEmpty()) {
            institueNameInputLayout.setError(getString(R.string.err_msg_institute_name));
            requestFocus(instituteNameEditext);
            return false;
        } else {
            institueNameInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateAddress() {
        if (instituteAddressEditext.getText().toString().trim().isEmpty()) {
            institueAddressInputLayout.setError(getString(R.string.err_msg_address));
            requestFocus(instituteAddressEditext);
            return false;
        } else {
            institueAddressInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateEmail() {
        String email = emailEditext.getText().toString().trim();

        // Fails on empty text or on text that the platform's EMAIL_ADDRESS pattern does not match
        // in full.
        if (email.isEmpty() || !isValidEmail(email)) {
            workshopEmailInputLayout.setError(getString(R.string.err_msg_email));
            requestFocus(emailEditext);
            return false;
        } else {
            workshopEmailInputLayout.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validatePhoneNumber() {
        String phone = phoneEditext.getText().toString().trim();

        // Fails unless isValidPhone accepts the trimmed text, so a pasted number with spaces
        // inside is rejected.
        if (phone.isEmpty() || !isValidPhone(phone)) {
            workshopPhoneInputLayout.setError(getString(R.string.err_msg_phone));
            requestFocus(phoneEditext);
            return false;
        } else {
            workshopPhoneInputLayout.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validateStudentNumber() {
        String numberOfStudents = numberOfStudentEditext.getText().toString().trim();

        // The order of tests matters. isNumeric runs before either parseInt call, so text like 12a
        // fails without an exception. The accepted range is 1 to 100000 inclusive: 0, -3 and
        // 100001 fail, while 100000 passes.
        if (numberOfStudents.isEmpty() || !isNumeric(numberOfStudents) || (Integer.parseInt(numberOfStudents) <= 0 || Integer.parseInt(numberOfStudents) > 100000)) {
            numberOfStudentInputLayout.setError(getString(R.string.err_msg_student_number));
            requestFocus(numberOfStudentEditext);
            return false;
        } else {
            numberOfStudentInputLayout.setErrorEnabled(false);
        }


        return true;
    }
    /**
     * Returns whether Integer.parseInt accepts the string. Text beyond the int range, such as
     * 3000000000, returns false, and so does null.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException | NullPointerException nfe) {
            return false;
        }
    }
    /**
     * Accepts exactly ten ASCII digits whose first digit is 1 to 9. Ten digits starting with 0
     * fail, as do nine digits or a plus sign or space anywhere, so no country code may be typed.
     */
    private static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            int phoneNumberLength = 10;
            int phoneLength = phone.length();
            if (phoneLength != phoneNumberLength) {
                return false;
            }

            if (!(phone.charAt(0) > '0' && phone.charAt(0) <= '9')) {
                return false;
            }

            for (int i = 1; i < phoneLength; i++) {
                if (!(phone.charAt(i) >= '0' && phone.charAt(i) <= '9')) {
                    return false;
                }
            }

            return true;
        }
    }
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Keeps the field it was attached to, so afterTextChanged can pick the matching validator by
     * view id. An id that is not in the switch does nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.workshop_request_phone_editext:
                    validatePhoneNumber();
                    break;
                case R.id.request_workshop_name_editext:
                    validateName();
                    break;
                case R.id.workshop_request_institute_name_editext:
                    validateInstituteName();
                    break;
                case R.id.request_workshop_address_editext:
                    validateAddress();
                    break;
                case R.id.workshop_request_student_number_editext:
                    validateStudentNumber();
                    break;
                case R.id.workshop_request_email_editext:
                    validateEmail();
                    break;
            }
        }
    }
    /**
     * Moves focus to the failing field and, only if the field took focus, asks the window to keep
     * the soft keyboard shown.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds a plain-text subject and body from the request and from preference values, then hands
     * them to SendMail, which starts through execute. The body includes the stored language and
     * state, and both are empty when unset.
     */
    private void sendEmail(RequestWorkshopData requestdata) {
        String requesterName = "";
        int requesterAge = 0;
        String requesterGender = "";
        String requesterLanguage = "";
        String requesterState = "";

        SharedPreferences sharedPref = getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);
        String currentRequestDateTimeString = requestdata.getRequestTime();
        String enteredPhoneString = requestdata.getPhone();
        String verifiedPhoneString = requestdata.getVerifiedPhone();
        String enteredName = requestdata.getName();
        requesterName = sharedPref.getString("NAME", enteredName);
        String emailData = requestdata.getEmail();
        requesterGender = sharedPref.getString("GENDER", "");
        requesterAge = sharedPref.getInt("AGE", 0);
        String ageDataString = "" + requesterAge + " years";
        requesterLanguage = sharedPref.getString("LANGUAGE", "");
        requesterState = sharedPref.getString("STATE", "");
        String institueName = requestdata.getInstituteName();
        String workshopDate = requestdata.getWorkshopDate();
        String institueAddress = requestdata.getInstitueAddress();
        String numberOfStudentText = ""+ requestdata.getNumberOfStudent();


        // The subject uses the stored phone, or the typed phone when none is stored, after the
        // fixed +91 prefix, followed by the request timestamp.
        String emailSubjectString = "WORKSHOP REQUEST -  FROM +91" + sharedPref.getString("PHONE", enteredPhoneString) + " ON - "+ currentRequestDateTimeString;
        String emailMessageString = "-----" + " REQUESTER'S INFORMATION " + "-----" +
                "\nDATE & TIME OF REQUEST ENTERED - " + currentRequestDateTimeString +
                "\nVERIFIED PHONE NUMBER - +91" + verifiedPhoneString +
                "\nENTERED PHONE NUMBER - +91" + enteredPhoneString +
                "\nENTERED NAME - " + enteredName +
                "\nENTERED EMAIL - " + emailData +
                "\nLANGUAGE - " + requesterLanguage +
                "\nENTERED STATE - " + requesterState + ""+
                "\n"+ "\n" + "-----" + " WORKSHOP DETAILS "+"-----"+ "\n"+
                "INSTITUTE NAME - " + institueName+
                "\nINSTITUTE ADDRESS - " + institueAddress+
                "\nWORKSHOP REQUEST DATE - " + workshopDate +
                "\nNUMBER OF STUDENTS - "+ numberOfStudentText+"\n\n";

        String toEmailId = "requests@mail.example";
        SendMail sm = new SendMail(this, toEmailId, emailSubjectString, emailMessageString);
        sm.execute();

    }
}
