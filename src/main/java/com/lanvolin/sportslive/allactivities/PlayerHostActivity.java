/*
 * Base for YouTube player screens: subclasses supply the player view, and the base retries
 * initialization with the current ApiUrls.apiKey when the recovery dialog returns.
 */
package com.lanvolin.sportslive.allactivities;

import android.content.Intent;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.lanvolin.sportslive.utilities.ApiUrls;

public abstract class PlayerHostActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    protected abstract YouTubePlayer.Provider getPlayerProvider();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the error dialog that subclasses open on a recoverable failure;
        // resultCode is not checked, and other request codes are ignored.
        if (requestCode == 1) {
            getPlayerProvider().initialize(ApiUrls.apiKey, this);
        }
    }
}
