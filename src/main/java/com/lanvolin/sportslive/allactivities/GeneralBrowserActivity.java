package com.lanvolin.sportslive.allactivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvolin.sportslive.R;

import app.dialog.GeneralBrowserFragment;

/**
 * Target for LINK categories; it shows the "link" extra in the in-app browser.
 */
public class GeneralBrowserActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_browser);
        getSupportFragmentManager().beginTransaction().replace(R.id.general_browser_frame,
                new GeneralBrowserFragment(getIntent().getStringExtra("link"))).commit();
    }
}
