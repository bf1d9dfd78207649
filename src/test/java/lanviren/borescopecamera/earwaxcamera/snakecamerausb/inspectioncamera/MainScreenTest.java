/*
 * Robolectric tests for the activity_m main screen. They cover splash timing, the first-run OTG
 * prompt, the intro result, folder creation, remote config copied into default SharedPreferences,
 * navigation buttons, the floating menu, rating, exit and shop dialogs, the feedback mail, folder
 * moves on resume and the recursive copy helper. Remote config is seeded with the Firebase client
 * under CFG before the activity starts, and every write is followed by an idle so listeners
 * deliver. idle(ms) advances the main looper clock instead of sleeping, which is how the timed
 * steps are reached.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.firebase.client.Firebase;
import com.github.clans.fab.FloatingActionMenu;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.Main;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.activity_m;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.gallery_activity;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.intro;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Base location of the remote config nodes that config() writes and activity_m reads.
     */
    private static final String CFG = "https://app-config.example/";
    private static final String SHOP = "https://shop.example/borescopes";
    /**
     * The share text and the feedback mail both end with this prefix followed by PKG.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private static final String PKG = "lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Seeds all five remote config nodes. Only amazon and title vary per test, because they drive
     * the shop button's visibility and the rating dialog's title.
     */
    private static void config(String amazon, String title) {
        new Firebase(CFG + "camera-inspections-inter").setValue("inter-id");
        new Firebase(CFG + "borescope-camera-banner").setValue("banner-id");
        new Firebase(CFG + "sewer-camera-native").setValue("native-id");
        new Firebase(CFG + "rate").setValue(title);
        new Firebase(CFG + "plumbing-camera-amazon").setValue(amazon);
    }

    /**
     * idle(0) runs only tasks already due, such as remote config callbacks, without moving the
     * clock, so the splash timers still start from zero.
     */
    private static activity_m start(String amazon, String title) {
        config(amazon, title);
        activity_m a = Robolectric.buildActivity(activity_m.class).setup().get();
        idle(0);
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Decides the OTG check result: without FEATURE_USB_HOST it ends in "Sorry!", and with it in
     * "congratulations".
     */
    private static void setUsbHost(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_USB_HOST, on);
    }

    private static String latestTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static void clickAlert(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    /**
     * Each call consumes one recorded startActivity intent and returns its target class, or null
     * when none is left.
     */
    private static Class<?> started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    /**
     * fromEnd 0 is the latest shown dialog, and 1 is the one shown before it.
     */
    private static Dialog shown(int fromEnd) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        return all.get(all.size() - 1 - fromEnd);
    }

    private static String ratingTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RatingDialog);
        return ((TextView) d.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_title)).getText().toString();
    }

    @Test
    public void splashShowsLogosAtTwoSecondsAndLeavesAtFive() {
        // The logos appear at 2 s, and the splash hides 3 s later, 5 s after start.
        activity_m a = start(SHOP, "");
        View logo1 = a.findViewById(R.id.imageLogoSplash1), splash = a.findViewById(R.id.mainlayout_Splash);
        assertEquals(View.INVISIBLE, logo1.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, logo1.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageLogoSplash2).getVisibility());
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(3000);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void firstRunOtgPromptOnceAndOkChecksAfterSpinner() {
        setUsbHost(false);
        activity_m a = start(SHOP, "");
        assertEquals("Check OTG Compatibility ⚠", latestTitle());
        // Confirming shows the spinner for 3 s before the result dialog appears.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, a.circularProgressBar.getVisibility());
        idle(3000);
        assertEquals(View.GONE, a.circularProgressBar.getVisibility());
        assertEquals("Sorry!", latestTitle());
        // A second start adds no dialog, so the OTG prompt appears only on the first start.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(SHOP, "");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fab1ChecksOtgCongratulatesWithUsbHost() {
        setUsbHost(true);
        activity_m a = start(SHOP, "");
        a.findViewById(R.id.fab1).performClick();
        idle(3000);
        assertEquals("congratulations", latestTitle());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // After the 500 ms idle, the congratulations dialog has been dismissed.
        idle(500);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void introResultDecidesFirstStart() {
        activity_m a = start(SHOP, "");
        // The first start launches intro for a result. Cancelling it finishes the main screen,
        // while RESULT_OK keeps it open and stores PREF_KEY_FIRST_START as false so later starts
        // skip intro.
        Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(intro.class.getName(), in.getComponent().getClassName());
        shadowOf(a).receiveResult(in, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        a = start(SHOP, "");
        in = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
        assertFalse(a.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean(activity_m.PREF_KEY_FIRST_START, true));
        a = start(SHOP, "");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void startCreatesPhotoAndVideoFolders() {
        start(SHOP, "");
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "endoscope2/photos").isDirectory());
        assertTrue(new File(root, "endoscope2/videos").isDirectory());
    }

    @Test
    public void remoteConfigReachesPrefsAndEmptyShopHidesButton() {
        // An empty shop value hides the shop button. A link shows it, and clearing the node to
        // null hides it again; each change reaches prefs only after an idle.
        activity_m a = start("", "Rate us");
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals("inter-id", p.getString("inter", null));
        assertEquals("banner-id", p.getString("banner", null));
        assertEquals("native-id", p.getString("native", null));
        assertEquals("Rate us", p.getString("ratetitle", null));
        assertEquals("", p.getString("amazon", null));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.amazon).getVisibility());
        new Firebase(CFG + "plumbing-camera-amazon").setValue(SHOP);
        idle(0);
        assertEquals(SHOP, p.getString("amazon", null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.amazon).getVisibility());
        new Firebase(CFG + "plumbing-camera-amazon").setValue(null);
        idle(0);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.amazon).getVisibility());
    }

    @Test
    public void resumesKeepOneRemoteListenerAndDestroyDropsThem() {
        config(SHOP, "");
        ActivityController<activity_m> c = Robolectric.buildActivity(activity_m.class).setup();
        // Extra pause/resume cycles must not stack listeners. After destroy, new remote values
        // must reach neither prefs nor the button, so everything keeps its first values.
        c.pause().resume().pause().resume();
        idle(0);
        c.pause().stop().destroy();
        new Firebase(CFG + "sewer-camera-native").setValue("native-2");
        new Firebase(CFG + "plumbing-camera-amazon").setValue("");
        idle(0);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c.get());
        assertEquals("native-id", p.getString("native", null));
        assertEquals(SHOP, p.getString("amazon", null));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.amazon).getVisibility());
    }

    @Test
    public void cameraGalleryAndShopButtonsOpenTheirScreens() {
        activity_m a = start(SHOP, "");
        // bcam opens the camera screen, bgall the gallery, and the shop button Main.
        a.bcam.performClick();
        assertEquals(android10.class, started(a));
        a.bgall.performClick();
        assertEquals(gallery_activity.class, started(a));
        a.findViewById(R.id.amazon).performClick();
        assertEquals(Main.class, started(a));
    }

    @Test
    public void otgButtonRatingLowFeedbackGoesToMail() {
        activity_m a = start(SHOP, "");
        a.otgb.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RatingDialog && d.isShowing());
        ((RatingBar) d.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        EditText form = d.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback);
        assertEquals(View.VISIBLE, form.getVisibility());
        form.setText("Blurry picture");
        d.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        // The started activity is a chooser that wraps the mailto intent in EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(Uri.decode(mail.getDataString()).contains("&body=Blurry picture\n"));
    }

    @Test
    public void floatingMenuItems() {
        activity_m a = start(SHOP, "");
        FloatingActionMenu menu = a.findViewById(R.id.menu_red);
        // open(false) skips the animation. The 1000 ms idles give the menu's state time to settle
        // before it is checked.
        menu.open(false);
        idle(1000);
        assertTrue(menu.isOpened());
        // Picking a menu item also closes the menu.
        a.findViewById(R.id.fab3).performClick();
        idle(1000);
        assertFalse(menu.isOpened());
        checkOkDialog(a.getString(R.string.privacy_text));
        a.findViewById(R.id.fab4).performClick();
        checkOkDialog(a.getString(R.string.about_text));
        a.findViewById(R.id.fab5).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text ends with the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + PKG));
        a.findViewById(R.id.fab2).performClick();
        assertEquals(intro.class, started(a));
    }

    /**
     * Expects the dialog's message TextView to be the first child of the layout that holds its ok
     * button.
     */
    private static void checkOkDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View ok = d.findViewById(R.id.ok);
        assertEquals(text, ((TextView) ((ViewGroup) ok.getParent()).getChildAt(0)).getText().toString());
        ok.performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void backAsksToExitAndRatesEveryThirdTime() {
        activity_m a = start(SHOP, "");
        // The first back press shows the exit dialog, and choosing No leaves the activity running.
        a.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The third press also shows a rating dialog stacked above an exit dialog, which is why
        // the exit dialog is shown(1). Without item2, the rating title is not the rate2 text.
        a.onBackPressed();
        assertNotEquals(a.getString(R.string.rating_dialog_experience2), ratingTitle());
        ((AlertDialog) shown(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void item2PicksRate2WithRemoteOrBundledTitle() {
        activity_m a = start(SHOP, "");
        // With item2 set in the "ad" preferences, the rating dialog shows the bundled rate2 title
        // while the remote title is empty. Once the remote title arrives, it shows that instead.
        a.getSharedPreferences("ad", Activity.MODE_PRIVATE).edit().putBoolean("item2", true).commit();
        a.onBackPressed();
        a.onBackPressed();
        assertEquals(a.getString(R.string.rating_dialog_experience2), ratingTitle());
        new Firebase(CFG + "rate").setValue("Rate the camera");
        idle(0);
        a.onBackPressed();
        a.onBackPressed();
        assertEquals("Rate the camera", ratingTitle());
    }

    @Test
    public void sendBuildsMailto() {
        activity_m a = start(SHOP, "");
        // The subject is the package name, and the body is followed by twelve newlines and then
        // the store link.
        a.send("It fogs up");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example?subject=" + PKG + "&body=It fogs up"
                + "\n".repeat(12) + STORE + PKG, Uri.decode(mail.getDataString()));
    }

    @Test
    public void resumeWithFolderYesUnhidesAndScans() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Files in the hidden .endoscope folder are moved to a visible endoscope folder on resume
        // once the "folder" pref is "yes", and each moved file is sent to the media scanner.
        File hidden = new File(root, ".endoscope"), shown = new File(root, "endoscope/a.jpg");
        hidden.mkdirs();
        new File(hidden, "a.jpg").createNewFile();
        config(SHOP, "");
        ActivityController<activity_m> c = Robolectric.buildActivity(activity_m.class).setup();
        assertTrue(hidden.exists());
        // The pref is set after setup, so the first resume leaves the folder alone; the
        // pause/resume that follows triggers the move.
        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putString("folder", "yes").commit();
        c.pause().resume();
        assertFalse(hidden.exists());
        assertTrue(shown.exists());
        boolean scanned = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(shown).equals(i.getData());
        }
        assertTrue(scanned);
    }

    @Test
    public void copyFileOrDirectoryCopiesTreeAndReplacesOldFiles() throws Exception {
        File src = tmp.newFolder("tree"), dst = tmp.newFolder("out");
        new File(src, "sub").mkdirs();
        Files.writeString(new File(src, "a.txt").toPath(), "A");
        Files.writeString(new File(src, "sub/b.txt").toPath(), "B");
        // A longer existing file proves that the copy replaces the content completely instead of
        // overwriting only its first bytes.
        new File(dst, "tree").mkdirs();
        Files.writeString(new File(dst, "tree/a.txt").toPath(), "older and longer");
        // The directory itself is copied, so src "tree" ends up as dst/tree, subfolder included.
        activity_m.copyFileOrDirectory(src.getPath(), dst.getPath());
        assertEquals("A", Files.readString(new File(dst, "tree/a.txt").toPath()));
        assertEquals("B", Files.readString(new File(dst, "tree/sub/b.txt").toPath()));
    }

    @Test
    public void adtestPopupClosesOnClose() {
        activity_m a = start(SHOP, "");
        // adtest shows a popup whose close view dismisses it.
        a.adtest();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(R.id.close).performClick();
        assertFalse(p.isShowing());
    }

    @Test
    public void amazonDialogShowsShopWidgetAndCloses() {
        activity_m a = start(SHOP, "");
        a.amazon_dialog();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's custom view area, and the HTML it loaded
        // must contain the shop search widget setting.
        WebView wv = (WebView) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("amzn_assoc_default_search_phrase"));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(d.isShowing());
    }
}
