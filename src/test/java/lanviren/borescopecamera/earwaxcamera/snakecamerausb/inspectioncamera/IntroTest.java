/*
 * Drives the intro slides by tapping the view tagged "next" and idling the main looper, then
 * checks the exit rules. By default the fourth tap is refused with a snackbar until the runtime
 * permissions are granted, and the next tap finishes with RESULT_OK. Intent extras can disable
 * both the permission slide and finishing; a blocked move then shows a "done" toast and the
 * activity stays open.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * A null intent makes Robolectric build the activity with a default intent, which carries no
     * extras.
     */
    private static intro start(Intent in) {
        return Robolectric.buildActivity(intro.class, in).setup().get();
    }

    private static void next(intro a, int times) {
        for (int i = 0; i < times; i++) {
            // Idling after each tap lets slide changes posted to the main looper finish before the
            // next tap.
            a.getWindow().getDecorView().findViewWithTag("next").performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static TextView snackbar(intro a) {
        // Returns null until a snackbar has been shown, which the tests use to tell whether a move
        // was blocked.
        return a.findViewById(com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void permissionSlideBlocksUntilGrantedThenFinishesOk() {
        intro a = start(null);
        next(a, 3);
        assertNull(snackbar(a));
        next(a, 1);
        assertEquals(a.getString(R.string.label_grant_permissions), snackbar(a).getText().toString());
        assertFalse(a.isFinishing());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        next(a, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void backBeforeTheEndLeavesWithoutOk() {
        intro a = start(null);
        next(a, 1);
        // One back press is absorbed without leaving. The second finishes the activity, and the
        // result is not RESULT_OK.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void withoutPermissionSlideBlockedMoveToastsDone() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), intro.class)
                .putExtra(intro.EXTRA_PERMISSIONS, false).putExtra(intro.EXTRA_FINISH_ENABLED, false);
        intro a = start(in);
        next(a, 2);
        // The first two taps move freely. The third cannot go further and, with finishing
        // disabled, shows the "done" toast instead of closing.
        assertNull(ShadowToast.getTextOfLatestToast());
        next(a, 1);
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
