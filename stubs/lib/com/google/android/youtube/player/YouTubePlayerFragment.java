// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves:
// a framework fragment whose view is a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * No lifecycle overrides here; the library fragment pauses and releases its player itself.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView playerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (playerView == null) {
            playerView = new YouTubePlayerView(getActivity());
        }
        return playerView;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView == null) {
            playerView = new YouTubePlayerView(getActivity());
        }
        playerView.initialize(this, developerKey, listener);
    }
}
