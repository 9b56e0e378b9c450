package com.lanvolin.sportslive.allactivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvolin.sportslive.R;

/**
 * Target for LINK categories; this screen only sets its layout and does not read the "link" extra.
 */
public class GeneralBrowserActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_browser);
    }
}
