/*
 * Shows one page full-screen: the intent's TITLE extra becomes the activity title, and its URL
 * extra loads into a WebView with JavaScript on. The plain WebViewClient keeps followed links
 * inside this WebView.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
