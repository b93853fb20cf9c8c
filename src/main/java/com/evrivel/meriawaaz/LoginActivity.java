package com.evrivel.meriawaaz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Takes the user's phone number and stores it as PHONE, which keys the user's records. Phone
 * sign-in by a one-time code is a sign-in service that is not part of this app: the number is
 * taken as typed once it passes the phone check, and the profile form opens.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final TextInputLayout phoneInputLayout = findViewById(R.id.login_phone_input_layout);
        final AppCompatEditText phoneEditext = findViewById(R.id.login_phone_edtx);
        Button loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneEditext.getText().toString().trim();
                if (!ReportFragment.isValidPhone(phone)) {
                    phoneInputLayout.setError(getString(R.string.err_msg_phone));
                    phoneEditext.requestFocus();
                    return;
                }
                phoneInputLayout.setErrorEnabled(false);
                SharedPreferences sharedPref = getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);
                sharedPref.edit().putString("PHONE", phone).apply();

                Intent intent = new Intent(LoginActivity.this, CreateProfileActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
