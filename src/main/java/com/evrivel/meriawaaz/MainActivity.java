/*
 * Builds the main screen that users reach after their profile exists. It adds the report form
 * fragment once and wires three buttons, each of which opens one other screen on top of this one.
 * The fragment callback is empty, so nothing passes from the form back to this activity.
 */
package com.evrivel.meriawaaz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen: hosts the report form and opens the profile, workshop request and awareness
 * screens.
 */
public class MainActivity extends AppCompatActivity implements ReportFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // The form gets null for both arguments, so its pre-filled values must come from
            // elsewhere; MainScreenTest expects the name and phone stored in preferences.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, ReportFragment.newInstance(null, null))
                    .commit();
        }
        openOnClick(R.id.main_profile_button, ShowProfileActivity.class);
        openOnClick(R.id.main_workshop_button, RequestWorkshopActivity.class);
        openOnClick(R.id.main_awareness_button, ChildrenAwarenessActivity.class);
    }

    /**
     * The started screen goes on top of this activity, which is not finished, so pressing back
     * returns to the main screen.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * This is required by ReportFragment.OnFragmentInteractionListener and does nothing.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
