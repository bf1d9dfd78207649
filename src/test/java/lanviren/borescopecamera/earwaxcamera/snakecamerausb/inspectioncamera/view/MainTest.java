/*
 * Checks that Main loads into its WebView the shop address stored under the preference key amazon,
 * which is committed before the activity is built. Robolectric loads no page; the WebView shadow
 * only records the last URL it was given.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void loadsStoredShopAddress() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("amazon", "https://shop.example/endoscopes").commit();
        Main shop = Robolectric.buildActivity(Main.class).setup().get();
        // Takes the content view's first child as the WebView; any other first child fails with
        // ClassCastException.
        WebView web = (WebView) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example/endoscopes", shadowOf(web).getLastLoadedUrl());
    }
}
