/*
 * Lets the user change a saved profile. onCreate fills the form from the USER_DATA_PREF
 * preferences. The save button checks name, age and state, writes the edited fields back to those
 * preferences and replaces the Firebase record under USER_DATA/<phone>. Name and age are rechecked
 * on every edit through MyTextWatcher. After a successful save the activity closes itself half a
 * second later. Phone, language, address and coordinates come from preferences and cannot be
 * edited here.
 */
package com.evrivel.meriawaaz;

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

public class EditProfileActivity extends AppCompatActivity {
    AppCompatEditText nameEditext,stateEditext,emailEditext,ageEditext;
    TextInputLayout profileNameInputLayout,profileStateInputLayout,profileEmailInputLayout,profileAgeInputLayout;
    Spinner profileGenderSpinner;
    ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        profileNameInputLayout = findViewById(R.id.edit_profile_name_input_layout);
        profileStateInputLayout = findViewById(R.id.edit_profile_state_input_layout);
        profileEmailInputLayout=findViewById(R.id.edit_profile_email_input_layout);
        profileAgeInputLayout=findViewById(R.id.edit_profile_age_input_layout);

        nameEditext=findViewById(R.id.edit_profile_name_edtx);
        stateEditext=findViewById(R.id.edit_profile_state_edtx);
        emailEditext=findViewById(R.id.edit_profile_email_edtx);
        ageEditext=findViewById(R.id.edit_profile_age_edtext);
        profileGenderSpinner=findViewById(R.id.edit_profile_gender_spinner);
        backImageView=findViewById(R.id.back_imgv_edit_profile);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.gender, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileGenderSpinner.setAdapter(adapter);

        ImageView profileImageView=findViewById(R.id.edit_profile_imageview_id);


        SharedPreferences sharedPreferences=getSharedPreferences("USER_DATA_PREF",Context.MODE_PRIVATE);
        final String username=sharedPreferences.getString("NAME","");
        final String email=sharedPreferences.getString("EMAIL","");
        final String gender=sharedPreferences.getString("GENDER","");
        // A missing AGE defaults to 0, which shows as "0" in the field. That value fails
        // validateAge, so saving is blocked until a real age is typed.
        final int age=sharedPreferences.getInt("AGE",0);
        final String userState=sharedPreferences.getString("STATE","");

        nameEditext.setText(username);
        stateEditext.setText(userState);
        emailEditext.setText(email);
        ageEditext.setText(String.valueOf(age));
        // The watchers are attached after the setText calls, so filling the form on open triggers
        // no validation and no error messages.
        nameEditext.addTextChangedListener(new MyTextWatcher(nameEditext));
        ageEditext.addTextChangedListener(new MyTextWatcher(ageEditext));
        // The English and Hindi labels map to positions 0 and 1. Any other stored value, including
        // an empty one, selects position 2, so the gender array needs at least three entries.
        if (gender.equals("Male")||gender.equals("पुरुष")){
            profileGenderSpinner.setSelection(0);
        }
        else if (gender.equals("Female")||gender.equals("महिला")){
            profileGenderSpinner.setSelection(1);
        }
        else {
            profileGenderSpinner.setSelection(2);
        }

        // The avatar check accepts both the English and the Hindi female label, like the spinner
        // mapping above.
        if (gender.equals("Female")||gender.equals("महिला")){
            profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_female));
        }

        Button button=findViewById(R.id.edit_profile_save_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Handler is created on the main thread during the click, so finish runs there
                // 500 ms after the save toast. If validation fails, the screen stays open.
                if (submitForm()){
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);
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
        // The checks stop at the first failure, which leaves the error and focus on that field.
        // The email is saved as typed.
        if (!validateName()) {
            return false;
        }
        if (!validateAge()) {
            return false;
        }
        if (!validateState()){
            return false;
        }

        SharedPreferences sharedPreferences=getSharedPreferences("USER_DATA_PREF",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("NAME",nameEditext.getText().toString().trim());
        editor.putString("EMAIL",emailEditext.getText().toString().trim());
        editor.putString("GENDER",profileGenderSpinner.getSelectedItem().toString().trim());
        editor.putInt("AGE",Integer.parseInt(ageEditext.getText().toString().trim()));
        editor.putString("STATE",stateEditext.getText().toString().trim());
        // Only the five edited fields are put. USER_INFO and the fields this screen doesn't show
        // keep their stored values.
        editor.apply();

        // The Firebase record is built straight from the field text instead of being read back
        // from preferences. parseInt is safe because validateAge has already accepted one or two
        // digits between 1 and 99.
        String name=nameEditext.getText().toString().trim();
        String phone=sharedPreferences.getString("PHONE","");
        String email=emailEditext.getText().toString().trim();
        String gender=profileGenderSpinner.getSelectedItem().toString().trim();
        int age=Integer.parseInt(ageEditext.getText().toString().trim());
        String state=stateEditext.getText().toString().trim();
        // LANGUAGE falls back to "en" when nothing stored it, while the other unstored strings
        // fall back to empty.
        String language=sharedPreferences.getString("LANGUAGE","en");
        String address=sharedPreferences.getString("ADDRESS","");
        // LAT and LONG hold a double's raw bits in a long and are decoded here. Both default to
        // 0.0.
        double latitude=Double.longBitsToDouble(sharedPreferences.getLong("LAT",Double.doubleToLongBits(0.0)));
        double longitude=Double.longBitsToDouble(sharedPreferences.getLong("LONG",Double.doubleToLongBits(0.0)));

        DatabaseReference dataRef = FirebaseDatabase.getInstance().getReference();
        UserInfo userInfo=new UserInfo(name,phone,email,gender,age,language,address,latitude,longitude,state);
        // setValue overwrites the whole record under the phone key, so every UserInfo field is
        // sent again, not just the edited ones.
        dataRef.child("USER_DATA").child(phone).setValue(userInfo);
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.profile_updated),Toast.LENGTH_SHORT).show();

        return true;
    }

    /**
     * Whitespace-only names count as empty. A valid name clears any earlier error.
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
     * This needs non-empty text that fully matches Patterns.EMAIL_ADDRESS. On failure it shows the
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

    /**
     * Blank or whitespace-only state text shows the state error and takes focus. Anything else
     * clears the error.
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

    private boolean validateAge() {
        String age = ageEditext.getText().toString().trim();

        // The empty, digit and length checks guard parseInt. Only ages from 1 to 99 pass, so "0"
        // and "100" both fail.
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
     * This returns false for empty input or for any length other than ten characters.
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
     * Null and empty input both return false before the pattern is tried.
     */
    private static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * The soft keyboard is forced visible only if the field accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each instance keeps the field it watches and, after every edit, reruns the validator matched
     * by that field's id. Only the name and age fields get a watcher.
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
                case R.id.edit_profile_name_edtx:
                    validateName();
                    break;
                case R.id.edit_profile_age_edtext:
                    validateAge();
                    break;
            }
        }
    }
}
