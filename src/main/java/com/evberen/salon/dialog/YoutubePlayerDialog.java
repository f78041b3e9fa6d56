/*
 * Plays a single YouTube video in a full-screen dialog, using the video id passed to newInstance.
 * The player view is tied to the fragment's lifecycle and loads the video once it reports ready.
 * The toolbar's back arrow closes the dialog.
 */
package com.evberen.salon.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.evberen.salon.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubePlayerDialog extends DialogFragment {

    private String youtubeVideoID = "";

    public static YoutubePlayerDialog newInstance(String youtubeVideoId) {
        YoutubePlayerDialog frag = new YoutubePlayerDialog();
        Bundle args = new Bundle();
        args.putSerializable("youtubeVideoId", youtubeVideoId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, so the full-screen style is set
        // here in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_youtube_video, container, false);
        Bundle arguments = getArguments();
        // An empty id dismisses the dialog, but the view is still built and returned below.
        if (getArguments() != null && arguments.getString("youtubeVideoId").length() > 0) {
            youtubeVideoID = arguments.getString("youtubeVideoId");
        } else {
            getDialog().dismiss();
        }
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> getDialog().dismiss());
        toolbar.setTitle("Video");
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.themeBlack));


        YouTubePlayerView youTubePlayerView = rootView.findViewById(R.id.youtube_player_view);

        // Switches the player view into its full-screen mode before any video is loaded.
        youTubePlayerView.enterFullScreen();

        // As a lifecycle observer, the player view follows the fragment and releases the player
        // when the fragment is destroyed.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // The id is read from the field when the player becomes ready, and 0 starts
                // playback at the first second.
                youTubePlayer.loadVideo(youtubeVideoID, 0);
            }
        });

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is MATCH_PARENT as well as width, so the window fills the whole screen.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

}
