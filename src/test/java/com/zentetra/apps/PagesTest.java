/*
 * Checks the information pages, which load numbered info pages from the site, and the three ways
 * to share an ad: two share web pages and a mail chooser.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10 and 14: the information pages, sharing an ad. */
public class PagesTest extends AppTest {

	static String url(ActivityBase a) {
		// The URL last passed to loadUrl on the page's WebView.
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void pagesDInformationEtAbonnement() {
		ActivityAccueil a = lancer(ActivityAccueil.class);
		cliquer(a, R.id.id_btn_menu_left_1);
		ActivityWebViewTitle w = suivante(a, ActivityWebViewTitle.class);
		// The title bar's left button opens info page 0 and the info tile opens page 1, neither
		// showing the subscribe button.
		assertEquals("http://www.annonces.example/ws2/infos.php?id=0", url(w));
		assertFalse(visible(w, R.id.btn_abonne));
		cliquer(a, R.id.id_accueil_layout_info);
		assertEquals("http://www.annonces.example/ws2/infos.php?id=1", url(suivante(a, ActivityWebViewTitle.class)));

		// The subscribe tile starts two activities, in order: info page 2 and a browser chooser
		// for the subscribe page.
		cliquer(a, R.id.id_accueil_layout_abonne);
		w = suivante(a, ActivityWebViewTitle.class);
		Intent navigateur = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, navigateur.getAction());
		assertEquals("http://www.annonces.example/ws2/abonne.php",
				((Intent) navigateur.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		assertEquals("http://www.annonces.example/ws2/infos.php?id=2", url(w));
		// On that page the subscribe button is visible and opens the form.
		cliquer(w, R.id.btn_abonne);
		suivante(w, ActivityAbonnement.class);
	}

	Dialog partage(ActivityDetails d) {
		cliquer(d, R.id.id_btn_partage);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void partageFacebookTwitterEtMail() {
		ActivityDetails d = ouvrirAnnonce("Corolla");
		partage(d).findViewById(R.id.btn_partage_fb).performClick();
		ActivityWebView w = suivante(d, ActivityWebView.class);
		// The share link carries the ad's details address, URL-encoded, ending with its reference
		// 1001.
		assertTrue(url(w).startsWith("http://www.facebook.com/share.php?s=100&p%5Burl%5D="
				+ "http%3A%2F%2Fwww.annonces.example%2Fapp%2Findex.php%2Fannonce%2Fdetail%2F1001&"));
		cliquer(w, R.id.webview_close_btn);
		assertTrue("fermee", w.isFinishing());

		partage(d).findViewById(R.id.btn_partage_tweet).performClick();
		// The extra drain lets queued work settle before the started page is read; its URL must
		// carry a shortened link and the issue number 1520.
		idle();
		String tweet = url(suivante(d, ActivityWebView.class));
		assertTrue(tweet, tweet.matches("http://twitter\\.com/share\\?url=http%3A%2F%2Ftinyurl\\.com%2F\\w+&text=Parution.*1520.*"));

		partage(d).findViewById(R.id.btn_partage_mail).performClick();
		Intent choix = shadowOf(d).getNextStartedActivity();
		Intent mail = choix.getParcelableExtra(Intent.EXTRA_INTENT);
		// Mail sharing goes through a chooser wrapping a send intent whose subject names the issue
		// and whose body holds the ad text.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Parution n\u00b0 1520 du 15"));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Toyota Corolla"));
	}
}
