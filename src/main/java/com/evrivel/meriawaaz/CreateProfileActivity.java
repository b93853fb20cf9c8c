/*
 * Collects a new user's name, age, state, email and gender, then saves them to the USER_DATA_PREF
 * shared preferences. It also writes the full profile to Firebase under USER_DATA/<phone>. Name
 * and age are rechecked on every edit through MyTextWatcher. The submit button runs submitForm,
 * which checks name, age and state in that order and stops at the first failure. On success the
 * activity opens MainActivity and finishes itself. Phone, language, address and coordinates are
 * read from the same preferences and are not entered on this screen.
 */
package com.evrivel.meriawaaz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class CreateProfileActivity extends AppCompatActivity {
    AppCompatEditText nameEditext,stateEditext,emailEditext,ageEditext;
    TextInputLayout profileNameInputLayout,profileStateInputLayout,profileEmailInputLayout,profileAgeInputLayout;
    Spinner profileGenderSpinner;
    ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        profileNameInputLayout = findViewById(R.id.create_profile_name_input_layout);
        profileStateInputLayout = findViewById(R.id.create_profile_state_input_layout);
        profileEmailInputLayout=findViewById(R.id.create_profile_email_input_layout);
        profileAgeInputLayout=findViewById(R.id.create_profile_age_input_layout);

        nameEditext=findViewById(R.id.create_profile_name_edtx);
        stateEditext=findViewById(R.id.create_profile_state_edtx);
        emailEditext=findViewById(R.id.create_profile_email_edtx);
        ageEditext=findViewById(R.id.create_profile_age_editext);
        profileGenderSpinner=findViewById(R.id.create_profile_gender_spinner);
        backImageView=findViewById(R.id.create_profile_back_imgv);
        final ImageView profileImageView=findViewById(R.id.create_profile_image_id);
        nameEditext.addTextChangedListener(new MyTextWatcher(nameEditext));
        ageEditext.addTextChangedListener(new MyTextWatcher(ageEditext));

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.gender, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileGenderSpinner.setAdapter(adapter);
        // Position 0 is preselected whatever gender was saved before. Only the avatar below
        // reflects the stored value.
        profileGenderSpinner.setSelection(0);

        // GENDER may already exist from an earlier save, and either the English or the Hindi
        // female label picks the female avatar.
        SharedPreferences sharedPreferences=getSharedPreferences("USER_DATA_PREF",Context.MODE_PRIVATE);
        String gender=sharedPreferences.getString("GENDER","");

        if (gender.equals("Female")||gender.equals("महिला")){
            profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_female));
        }

        Button button=findViewById(R.id.create_profile_submit_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity starts only if submitForm passed and saved. Finishing here removes
                // this form from the back stack.
                if (submitForm()) {
                    Intent intent = new Intent(CreateProfileActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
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
     * Validating form
     */
    private boolean submitForm() {
        // Each validator sets its own error and moves focus to its field. Returning at the first
        // failure therefore leaves focus on the earliest bad field.
        if (!validateName()) {
            return false;
        }
        if (!validateAge()) {
            return false;
        }
        if (!validateState()){
            return false;
        }

        SharedPreferences sharedPreferences=CreateProfileActivity.this.getSharedPreferences("USER_DATA_PREF",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("NAME",nameEditext.getText().toString().trim());
        editor.putString("EMAIL",emailEditext.getText().toString().trim());
        editor.putString("GENDER",profileGenderSpinner.getSelectedItem().toString().trim());
        // This line runs only after validateAge passed, so the text is one or two digits from 1 to
        // 99 and parseInt cannot throw.
        editor.putInt("AGE",Integer.parseInt(ageEditext.getText().toString().trim()));
        editor.putString("STATE",stateEditext.getText().toString().trim());
        editor.putBoolean("USER_INFO",true);
        // apply writes to disk in the background but updates the in-memory preferences at once.
        // The reads below therefore already see the values just put.
        editor.apply();



        String name=sharedPreferences.getString("NAME","");
        // This form never writes PHONE, LANGUAGE, ADDRESS, LAT or LONG. If nothing stored them
        // earlier, they fall back to empty strings and 0.0.
        String phone=sharedPreferences.getString("PHONE","");
        String email=sharedPreferences.getString("EMAIL","");
        String gender=sharedPreferences.getString("GENDER","");
        int age=sharedPreferences.getInt("AGE",0);
        String language=sharedPreferences.getString("LANGUAGE","");
        String address=sharedPreferences.getString("ADDRESS","");
        // Coordinates are stored as the raw long bits of a double, so they are read with getLong
        // and converted back. The default is the bit pattern of 0.0.
        double latitude=Double.longBitsToDouble(sharedPreferences.getLong("LAT",Double.doubleToLongBits(0.0)));
        double longitude=Double.longBitsToDouble(sharedPreferences.getLong("LONG",Double.doubleToLongBits(0.0)));
        String state=sharedPreferences.getString("STATE","");

        DatabaseReference dataRef = FirebaseDatabase.getInstance().getReference();
        UserInfo userInfo=new UserInfo(name,phone,email,gender,age,language,address,latitude,longitude,state);
        // The record is keyed by the stored phone number, and setValue replaces whatever sits
        // under that key. The write is not awaited before the toast and the return.
        dataRef.child("USER_DATA").child(phone).setValue(userInfo);
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.profile_updated),Toast.LENGTH_SHORT).show();

        return true;
    }

    /**
     * Whitespace-only input counts as empty and shows the name error. A non-empty name clears any
     * earlier error.
     */
    private boolean validateName() {
        if (nameEditext.getText().toString().trim().isEmpty()) {
            profileNameInputLayout.setError(getString(R.string.err_msg_name));
            requestFocus(nameEditext);
            return false;
        } else {
            profileNameInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Like the name check, this trims the text first, so blank input shows the state error and
     * takes focus.
     */
    private boolean validateState() {
        if (stateEditext.getText().toString().trim().isEmpty()) {
            profileStateInputLayout.setError(getString(R.string.err_msg_state));
            requestFocus(stateEditext);
            return false;
        } else {
            profileStateInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * This needs non-empty text that fully matches Patterns.EMAIL_ADDRESS; otherwise it shows the
     * email error and focuses the field.
     */
    private boolean validateEmail() {
        String email = emailEditext.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            profileEmailInputLayout.setError(getString(R.string.err_msg_email));
            requestFocus(emailEditext);
            return false;
        } else {
            profileEmailInputLayout.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validateAge() {
        String age = ageEditext.getText().toString().trim();

        // The empty, digit and length checks come first so parseInt only sees one or two digits.
        // The accepted range is 1 to 99: "0" and "100" are rejected, "99" passes.
        if (age.isEmpty() || !TextUtils.isDigitsOnly(age) || age.length()>2 || !(Integer.parseInt(age)<100&&Integer.parseInt(age)>=1)) {
            profileAgeInputLayout.setError(getString(R.string.err_msg_age));
            requestFocus(ageEditext);
            return false;
        } else {
            profileAgeInputLayout.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * This rejects empty input and any length other than ten characters.
     */
    private static boolean isValidPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)){
            return false;
        }
        else if (phoneNumber.length()!=10){
            return false;
        }
        else if (!(phoneNumber.charAt(0)>'0'||phoneNumber.charAt(0)<='9')){
            return false;
        }
        for (int i=1;i<phoneNumber.length();i++){
            if (!(phoneNumber.charAt(0)>='0'||phoneNumber.charAt(0)<='9')){
                return false;
            }
        }
        return true;
    }
    /**
     * TextUtils.isEmpty treats null and the empty string alike, so the matcher only ever sees a
     * non-empty string.
     */
    private static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each watcher is bound to one field. After every edit it reruns the validator chosen by that
     * field's id, so the shown error updates while typing. Any id other than name or age does
     * nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.create_profile_name_edtx:
                    validateName();
                    break;
                case R.id.create_profile_age_editext:
                    validateAge();
                    break;
            }
        }
    }
}
