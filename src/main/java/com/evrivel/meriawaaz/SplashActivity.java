/*
 * Chooses the first real screen from stored preferences. With no LANGUAGE value it opens
 * SelectLanguageActivity; with a language but no PHONE it opens LoginActivity; with both it opens
 * MainActivity. updateLanguage runs only in the two branches where a language is already stored.
 * Every branch finishes the splash so it leaves the back stack.
 */
package com.evrivel.meriawaaz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferences sharedPref = getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);

        String currentLangString = sharedPref.getString("LANGUAGE" , "");
        // An empty string is the default above, so an unset key and a stored empty value both lead
        // to language selection.
        if (currentLangString.equals("")){
            Intent intent = new Intent(this, SelectLanguageActivity.class);
            startActivity(intent);
            finish();
        } else {
            String phoneString = sharedPref.getString("PHONE" , "");

            // A stored phone is taken as a sign that login is done; it is the same key that the
            // workshop and profile screens read.
            if (phoneString.equals("")) {
                ((MyApplication) this.getApplication()).updateLanguage(this);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                ((MyApplication) this.getApplication()).updateLanguage(this);

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }




}
