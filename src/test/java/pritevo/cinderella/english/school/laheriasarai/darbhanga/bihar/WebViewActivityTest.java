/*
 * Checks WebViewActivity from its intent alone: given URL and TITLE extras, it must load that URL
 * with JavaScript on and show the title in the support action bar.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsUrlExtraAndShowsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "http://portal.example/mw/user/mwattendance?LoginId=5001")
                .putExtra("TITLE", "Attendance");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // android.R.id.content holds whatever setContentView was given, so its first child is the
        // WebView.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // getLastLoadedUrl is Robolectric's record of the loadUrl call; no page is actually
        // fetched.
        assertEquals("http://portal.example/mw/user/mwattendance?LoginId=5001", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The title reaches the action bar through setTitle on the TITLE extra.
        assertEquals("Attendance", activity.getSupportActionBar().getTitle());
    }
}
