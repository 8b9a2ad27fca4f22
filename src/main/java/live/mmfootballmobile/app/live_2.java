/*
 * Plays the intent's "url" extra in a full-screen VideoView with no title bar and no playback
 * controls.
 */
package live.mmfootballmobile.app;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Player 1 "Fullscreen, Performance": plays the "url" extra full screen, with no title.
 */
public class live_2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws on the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // PlayTest checks for this flag bit in the window attributes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // No MediaController is attached, so the user cannot pause or seek.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
