/*
 * Lets the user choose English, Hindi or Punjabi from three cards. Each click writes en, hi or pa
 * under LANGUAGE in USER_DATA_PREF, calls MyApplication.updateLanguage with this activity, opens
 * LoginActivity and finishes this screen. The three listeners differ only in the code they write.
 * SplashActivity sends the user here while LANGUAGE is empty, so after any click later launches
 * skip this screen.
 */
package com.evrivel.meriawaaz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class SelectLanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        CardView englishCardView = findViewById(R.id.select_english_language_card);
        CardView hindiCardView = findViewById(R.id.select_hindi_language_card);
        CardView punjabiCardView = findViewById(R.id.select_punjabi_language_card);
        // Loaded once here and captured by all three listeners, so every click writes to the same
        // preferences object.
        SharedPreferences sharedPref = getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);
        englishCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("LANGUAGE", "en");
                // apply updates the in-memory preferences at once and saves to disk in the
                // background. A read of LANGUAGE through these preferences right after this call
                // already returns the new code.
                editor.apply();
                ((MyApplication) SelectLanguageActivity.this.getApplication()).updateLanguage(SelectLanguageActivity.this);

                Intent intent = new Intent(SelectLanguageActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the language screen from the back stack, so pressing back in
                // LoginActivity does not return here.
                finish();
            }
        });

        hindiCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("LANGUAGE", "hi");
                editor.apply();

                ((MyApplication) SelectLanguageActivity.this.getApplication()).updateLanguage(SelectLanguageActivity.this);
                Intent intent = new Intent(SelectLanguageActivity.this, LoginActivity.class);
                startActivity(intent);
                // This is the same sequence as the English card, writing hi instead.
                finish();
            }
        });

        punjabiCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("LANGUAGE", "pa");
                editor.apply();
                ((MyApplication) SelectLanguageActivity.this.getApplication()).updateLanguage(SelectLanguageActivity.this);

                Intent intent = new Intent(SelectLanguageActivity.this, LoginActivity.class);
                startActivity(intent);
                // This is the same sequence again, writing pa.
                finish();
            }
        });

    }
}
