/*
 * Drives gallery_activity's photo and video pages, and detail_photo, against image files written
 * to external storage under endoscope2. put gives each file a modification time taken from a fixed
 * base, so the newest-first order checked below depends only on age. touch sends a tap or a long
 * hold to a row picked by child index, and page finds an attached fragment by its class. The photo
 * test reaches the gallery through activity_m's gallery button. It taps a row to open its detail,
 * then selects two rows by long press and deletes them.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.adapter.p_adapter;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.entities.image_data;

/**
 * h1600dp makes the screen 1600dp tall. touch and getChildAt reach only rows the RecyclerView has
 * laid out as children, so every row indexed here must fit on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GalleryTest {

    /**
     * Writes a real 8×8 PNG so that it can be decoded, and backdates it by age minutes; a larger
     * age means an older file.
     */
    private static File put(String folder, String name, int age) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "endoscope2/" + folder);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Example: age 4 gives 1_600_000_000_000 − 240_000 ms. The multiplication widens age to
        // long, so it cannot overflow int.
        f.setLastModified(1_600_000_000_000L - age * 60_000L);
        return f;
    }

    /**
     * Sends ACTION_DOWN and ACTION_UP at the centre of the row, with holdMs of looper time between
     * them. A hold of 20 stays a tap; 1000 is well past the system long-press timeout.
     */
    private static void touch(RecyclerView rv, int row, long holdMs) {
        View child = rv.getChildAt(row);
        // getX and getY are in the RecyclerView's own frame, which is the frame its
        // dispatchTouchEvent expects.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the up event posted, such as the click, before the caller checks for results.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Throws NoSuchElementException when no attached fragment is of class c.
     */
    private static <T> T page(gallery_activity g, Class<T> c) {
        return c.cast(g.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
    }

    @Test
    public void photosPageFromGalleryButton() throws Exception {
        // Ages of 4, 1, 3 and 2 minutes make the newest-first order b, d, c, a.
        File[] f = {put("photos", "a.png", 4), put("photos", "b.png", 1), put("photos", "c.png", 3), put("photos", "d.png", 2)};
        // commit writes synchronously, so both values are stored before activity_m is created
        // below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(activity_m.PREF_KEY_FIRST_START, false).putString("native", "nat-id").commit();
        activity_m main = Robolectric.buildActivity(activity_m.class).setup().get();
        main.findViewById(R.id.bgall).performClick();
        Intent started;
        // Other activities may be started first, and the loop drops them. If the gallery is never
        // started, getNextStartedActivity gives null and the loop fails with a
        // NullPointerException.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(gallery_activity.class.getName()));
        // Built from the captured intent, so the gallery gets whatever extras activity_m put on
        // it.
        gallery_activity g = Robolectric.buildActivity(gallery_activity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();

        RecyclerView rv = page(g, fragment_photo.class).getView().findViewById(R.id.photo_list);
        List<image_data> rows = ((p_adapter) rv.getAdapter()).photos;
        // Four photos plus one AD_TYPE row. The ad row sits at index 2 with no name, which pushes
        // c and a down to rows 3 and 4.
        assertEquals(5, rows.size());
        assertEquals(image_data.AD_TYPE, rows.get(2).type);
        String[] newestFirst = {"b.png", "d.png", null, "c.png", "a.png"};
        for (int i = 0; i < 5; i++) {
            assertEquals(newestFirst[i], rows.get(i).getImageName());
        }

        // Row 1 is d.png, which is f[3]; a 20 ms tap must open its detail with that name and file
        // URI.
        touch(rv, 1, 20);
        Intent detail = shadowOf(g).getNextStartedActivity();
        assertEquals(detail_photo.class.getName(), detail.getComponent().getClassName());
        assertEquals("d.png", detail.getStringExtra("name"));
        assertEquals(Uri.fromFile(f[3]).toString(), detail.getStringExtra("photo"));

        // Holding row 0 (b) starts selecting. Rows 3 (c) and 4 (a) are then tapped in, and tapping
        // row 3 again takes c out, leaving b and a selected.
        touch(rv, 0, 1000);
        touch(rv, 3, 20);
        touch(rv, 4, 20);
        touch(rv, 3, 20);
        // Taps while selecting must start nothing. The earlier detail intent was already taken off
        // the queue by the previous getNextStartedActivity.
        assertEquals(null, shadowOf(g).getNextStartedActivity());
        // The delete action is looked up from the window's decor view rather than from the page;
        // idle then runs the deletion.
        g.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(f[1].exists());
        assertFalse(f[0].exists());
        assertTrue(f[2].exists() && f[3].exists());
        // Five rows less the two deleted photos gives 3; the ad row stays.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void videosPagePlaysRow() throws Exception {
        // Ages of 5 and 1 make new.mp4 the first row and old.mp4 the second.
        File old = put("videos", "old.mp4", 5);
        File recent = put("videos", "new.mp4", 1);
        // Built without an intent and without the preferences that the photo test writes.
        gallery_activity g = Robolectric.buildActivity(gallery_activity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = page(g, fragment_video.class).getView().findViewById(R.id.your_play_list2);
        assertEquals("new.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.ImageNameTextView2)).getText().toString());
        assertEquals("old.mp4", ((TextView) rv.getChildAt(1).findViewById(R.id.ImageNameTextView2)).getText().toString());

        // Clicking playh on row 1 must start videplayer for old.mp4, with its file URI under
        // videourl.
        rv.getChildAt(1).findViewById(R.id.playh).performClick();
        Intent play = shadowOf(g).getNextStartedActivity();
        assertEquals(videplayer.class.getName(), play.getComponent().getClassName());
        assertEquals("old.mp4", play.getStringExtra("name"));
        assertEquals(Uri.fromFile(old).toString(), play.getStringExtra("videourl"));
    }

    @Test
    public void emptyFoldersShowEmptyViews() {
        // This test writes nothing to either folder, so both pages must show their empty views.
        gallery_activity g = Robolectric.buildActivity(gallery_activity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(g, fragment_photo.class).getView().findViewById(R.id.empty_photo).getVisibility());
        assertEquals(View.VISIBLE, page(g, fragment_video.class).getView().findViewById(R.id.empty_view2).getVisibility());
    }

    @Test
    public void detailPhotoShowsPhoto() throws Exception {
        File f = put("photos", "p.png", 1);
        // Started directly with the extras the photo page sends: a name and a file URI string.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), detail_photo.class)
                .putExtra("name", "p.png").putExtra("photo", Uri.fromFile(f).toString());
        detail_photo d = Robolectric.buildActivity(detail_photo.class, in).setup().get();
        ImageView image = d.findViewById(R.id.detail_image);
        // Polls up to 100 times at 50 ms each, about 5 s of real time. The sleep lets work off the
        // main thread finish, and idle then runs whatever that work posted back.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        // The activity title must come from the name extra.
        assertEquals("p.png", d.getTitle().toString());
    }
}
