/*
 * Seeds five configuration locations in the in-memory Firebase store, builds activity_m through
 * create, start and resume, and lets six seconds of main-looper time pass so that posted and
 * delayed work runs, the store's deliveries included. It then draws the window's decor view into a
 * bitmap, writes it out as a PNG, and prints every visible non-empty text. It also prints the
 * texts of the latest dialog when one is still showing. Nothing is asserted. Native graphics mode
 * makes draw render real pixels into the bitmap.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.client.Firebase;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.activity_m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app at its launcher activity under Robolectric, the host. The host's part: the remote
 * configuration that the console would hold, and time passing. Saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Written before the activity exists; the store keeps each value under its URL and posts
        // it to a listener as soon as one is added there.
        new Firebase("https://app-config.example/camera-inspections-inter").setValue("inter-unit");
        new Firebase("https://app-config.example/borescope-camera-banner").setValue("banner-unit");
        new Firebase("https://app-config.example/sewer-camera-native").setValue("native-unit");
        new Firebase("https://app-config.example/rate").setValue("How was your inspection?");
        new Firebase("https://app-config.example/plumbing-camera-amazon").setValue("https://shop.example/borescopes");

        activity_m activity = Robolectric.buildActivity(activity_m.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the decor view to have been
        // laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The path is relative to the working directory; without the target folder,
        // FileOutputStream would throw FileNotFoundException.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        printTexts(root);
        // A dialog has its own window outside the activity's decor view, so its texts are printed
        // separately; this is null when no dialog has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, so texts inside an INVISIBLE or GONE parent are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("On screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
