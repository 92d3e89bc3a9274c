/*
 * A logged-in search in Divers is saved by the site, and a later matching ad makes the next visit
 * to that category show an alert that leads to the notification list and its results.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.ListView;

import com.zentetra.apps.bean.BeanList;

import org.junit.Test;

/** Job 13: a logged-in search is saved; a matching ad published later is announced and shown. */
public class NotificationTest extends AppTest {

	/**
	 * Exact text of the alert announcing matches.
	 */
	static final String ANNONCE = "Des annonces correspond à votre recherche";

	/** Logged in, searches Divers, which saves the search. */
	ActivityAccueil rechercheEnregistree() {
		ActivityAccueil a = connecte(2);
		ActivitySearch s = consulter(a, 3);
		// No announcement appears before any ad has been published.
		assertNotEquals(ANNONCE, message(alerte()));
		cliquer(s, R.id.btn_search);
		suivante(s, ActivityResultats.class);
		return a;
	}

	@Test
	public void nouvelleAnnonceCorrespondanteAnnonceeEtAffichee() {
		ActivityAccueil a = rechercheEnregistree();
		publier(a, 3, "Ventilateur sur pied", "120000");
		ActivitySearch s = consulter(a, 3);
		assertEquals(ANNONCE, message(alerte()));
		repondre(DialogInterface.BUTTON_POSITIVE);
		ActivityNotification n = suivante(s, ActivityNotification.class);
		ListView l = (ListView) n.findViewById(R.id.id_notification_list);
		assertEquals(1, l.getCount());
		// The saved search shows with the label Tous: Tous.
		assertEquals("Tous: Tous", ((BeanList) l.getItemAtPosition(0)).getLibelle());
		toucherLigne(l, 0);
		ActivityResults r = suivante(n, ActivityResults.class);
		// The notification results list the new ad first among ten, and pulling brings the total
		// to twelve.
		assertEquals(10, app.getmListAnnonceRecherche().size());
		assertEquals("Ventilateur sur pied", app.getmListAnnonceRecherche().get(0).getAnnonce());
		tirerDuBas(r, R.id.id_list_content);
		assertEquals(12, app.getmListAnnonceRecherche().size());

		cliquer(n, R.id.id_btn_menu_left_1);
		// The information page opened from the notification screen hides its subscribe button.
		assertFalse(visible(suivante(n, ActivityWebViewTitle.class), R.id.btn_abonne));
	}

	@Test
	public void pasDAnnonceSansNouvelleAnnonceCorrespondante() {
		ActivityAccueil a = rechercheEnregistree();
		// An ad published in another category does not trigger the announcement.
		publier(a, 0, "Toyota Vitz rouge 2014", "12000000");
		consulter(a, 3);
		assertNotEquals(ANNONCE, message(alerte()));
	}
}
