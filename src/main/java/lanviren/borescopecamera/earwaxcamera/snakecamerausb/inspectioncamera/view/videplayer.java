/*
 * Plays one video full screen in a JzvdStd player, taking the source either from the intent's data
 * URI or from its "videourl" and "name" extras.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JzvdStd;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;

public class videplayer extends AppCompatActivity {
    private JzvdStd jzvdStd;
    private String theName;
    private String theUrl;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videplayer_act);
        jzvdStd = findViewById(R.id.jz_video);
        Intent intent = getIntent();
        theName = intent.getStringExtra("name");
        theUrl = intent.getStringExtra("videourl");
        // Without a data URI the extras supply the URL and title; both cases then reach the
        // fullscreen and start calls at the end.
        if (intent.getData() == null) {
            jzvdStd.setUp(theUrl
                    , theName);

            jzvdStd.setScreenFullscreen();
            jzvdStd.startVideo();
        }
        Uri uriPath = getIntent().getData();
        if (uriPath != null) {
            String videoUri = uriPath.toString();
            String path = uriPath.getPath();
            // The title is the last path segment, e.g. /endoscope2/videos/clip.mp4 gives clip.mp4.
            String title = path.substring(path.lastIndexOf("/")+1);
            jzvdStd.setUp(videoUri, title);
        }
        jzvdStd.setScreenFullscreen();
        jzvdStd.startVideo();
    }
    public void onBackPressed() {
        // Clears the player's floating window before the activity's normal back handling.
        jzvdStd.clearFloatScreen();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
