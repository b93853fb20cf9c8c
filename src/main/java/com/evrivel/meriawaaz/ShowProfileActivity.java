/*
 * Shows the stored profile from USER_DATA_PREF: name, age with a localized years suffix, gender,
 * phone behind a +91 prefix, and email. Missing string values show as empty text, and a missing
 * AGE shows as 22. The picture changes to the female drawable only when the stored gender exactly
 * equals one of two literals; otherwise the layout's default image stays. The edit button opens
 * EditProfileActivity and finishes this screen, so leaving the editor does not reveal values read
 * before the edit.
 */
package com.evrivel.meriawaaz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ShowProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_profile);
        TextView profileNameTextview = findViewById(R.id.show_profile_name_textview);
        TextView profileAgeTextview = findViewById(R.id.show_profile_age_textview);
        TextView profileGenderTextview = findViewById(R.id.show_profile_gender_textview);
        TextView profilePhoneTextview = findViewById(R.id.show_profile_phone_textview);
        TextView profileEmailTextview = findViewById(R.id.show_profile_email_textview);
        ImageView backImageView = findViewById(R.id.back_imgv_my_profile);

        SharedPreferences sharedPref = getSharedPreferences("USER_DATA_PREF", Context.MODE_PRIVATE);
        ImageView profileImageview = findViewById(R.id.show_profile_imageview_id);
        String profileNameString = sharedPref.getString("NAME" , "" );
        // Defaults to 22 when no age is stored, unlike the 0 default that RequestWorkshopActivity
        // uses when it reads AGE.
        int profileAgeInt = sharedPref.getInt("AGE" , 22);
        String profileGenderString = sharedPref.getString("GENDER" , "" );
        String profilePhoneString = "+91 " + sharedPref.getString("PHONE" , "" );
        String profileEmailString = sharedPref.getString("EMAIL" , "" );

        // The suffix comes from string resources, so it follows the language applied to the app,
        // while the number itself is plain decimal.
        String profileAgeString = "" + profileAgeInt + " " + getResources().getString(R.string.years_string);

        profileNameTextview.setText(profileNameString);
        profileAgeTextview.setText(profileAgeString);
        profileGenderTextview.setText(profileGenderString);
        profilePhoneTextview.setText(profilePhoneString);
        profileEmailTextview.setText(profileEmailString);

        // The comparison is exact and case-sensitive, so a stored value of female in lower case
        // keeps the default image.
        if (profileGenderString.equals("Female") ||  profileGenderString.equals("\u092e\u0939\u093f\u0932\u093e")){
            profileImageview.setImageDrawable(getResources().getDrawable(R.drawable.profile_female));
        }

        Button editProfileButton = findViewById(R.id.show_profile_edit_button);
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowProfileActivity.this, EditProfileActivity.class);
                startActivity(intent);
                // Finishing here drops this screen from the back stack, so the profile shown later
                // is read again from preferences rather than taken from this instance.
                finish();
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
}
