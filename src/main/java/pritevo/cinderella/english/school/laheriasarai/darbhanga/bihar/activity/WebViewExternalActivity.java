/*
 * Behaves exactly as WebViewActivity; only the class, and so the intent target, differs.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.activity;

public class WebViewExternalActivity extends WebViewActivity {
}
