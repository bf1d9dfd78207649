/*
 * Builds a WebView in code with JavaScript enabled and makes it the whole screen. It loads the
 * address stored under "amazon" in the default shared preferences, or an empty string when nothing
 * is stored.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The shop screen: the page at the address stored as "amazon", in a WebView.
 */
public class Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("amazon", ""));
    }
}
