/*
 * Checks videplayer's two ways in: the extras name and videourl, or an ACTION_VIEW intent whose
 * data URI gives both the URL and, through its last path segment, the title. It also checks that
 * the player opens full screen, and that back clears Jzvd.CURRENT_JZVD and finishes the activity.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;

@RunWith(RobolectricTestRunner.class)
public class VideplayerTest {

    /**
     * Builds videplayer through resume for the given intent and returns its JzvdStd player view.
     */
    private static JzvdStd play(Intent in) {
        return Robolectric.buildActivity(videplayer.class, in).setup().get().findViewById(R.id.jz_video);
    }

    @Test
    public void playsExtrasOrDataUriFullScreenAndBackCloses() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), videplayer.class)
                .putExtra("name", "clip.mp4").putExtra("videourl", "file:///sdcard/endoscope2/videos/clip.mp4");
        ActivityController<videplayer> c = Robolectric.buildActivity(videplayer.class, in).setup();
        JzvdStd player = c.get().findViewById(R.id.jz_video);
        assertEquals("file:///sdcard/endoscope2/videos/clip.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertEquals("clip.mp4", player.jzDataSource.title);
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);

        c.get().onBackPressed();
        // CURRENT_JZVD is a static field shared by every player in the process, so it must be null
        // once back has released this player.
        assertNull(Jzvd.CURRENT_JZVD);
        assertTrue(c.get().isFinishing());

        // This constructor sets the action, the data URI and an explicit component together. No
        // extras are given, so the title must come from the URI's last segment, dive.mp4.
        JzvdStd fromData = play(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///storage/videos/dive.mp4"),
                RuntimeEnvironment.getApplication(), videplayer.class));
        assertEquals("file:///storage/videos/dive.mp4", fromData.jzDataSource.getCurrentUrl().toString());
        assertEquals("dive.mp4", fromData.jzDataSource.title);
    }
}
