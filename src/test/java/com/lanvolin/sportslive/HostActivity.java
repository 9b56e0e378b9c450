package com.lanvolin.sportslive;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Test support: an activity with an action bar and the child frame that category tiles open their
 * fragments in, as the home screen has.
 */
public class HostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes on before super.onCreate, so AppCompat builds its action bar from it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The frame takes the id the home screen's child frame has, so fragments opened into it
        // land here.
        frame.setId(R.id.childFrameLayout);
        setContentView(frame);
    }
}
