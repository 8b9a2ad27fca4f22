/*
 * Plays the stream named by the intent's "url" extra in a VideoView that fills the window, with a
 * MediaController for pause, seek and resume.
 */
package live.mmfootballmobile.app;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Player 2 "Standard, Compatible": plays the "url" extra in a normal window with playback controls.
 */
public class live2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Called before the stream is prepared; VideoView starts playback once it is ready.
        videoView.start();
    }
}
