/*
 * Adds an ad to the favourites, then opens it from the list and deletes it, checking the stored
 * preferences and the application's list.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.ListView;

import com.zentetra.apps.pref.PrefAnnonce;

import org.junit.Test;

/** Job 6: favourites, kept in the preferences. */
public class FavorisTest extends AppTest {

	@Test
	public void ajouterOuvrirSupprimer() {
		ActivityAccueil a = lancer(ActivityAccueil.class);
		cliquer(a, R.id.id_accueil_layout_favoris);
		// With no favourites, the tile shows an alert instead of opening the list.
		assertEquals("Vous n'avez pas encore de favoris", message(alerte()));

		ActivityDetails d = ouvrirAnnonce("Corolla");
		cliquer(d, R.id.id_btn_favoris_add);
		// The add button hides once the ad is saved, and the ad's reference is written to the
		// preferences.
		assertFalse(visible(d, R.id.id_btn_favoris_add));
		assertEquals("1001", new PrefAnnonce(app).getList().get(0).getRef());

		cliquer(a, R.id.id_accueil_layout_favoris);
		ActivityFavoris f = suivante(a, ActivityFavoris.class);
		assertEquals(1, ((ListView) f.findViewById(R.id.id_favoris_list_content)).getCount());
		toucherAnnonce(f, R.id.id_favoris_list_content, 0);
		assertTrue(page(suivante(f, ActivityDetails.class), R.id.id_detail_content).contains("Toyota Corolla"));

		// Deleting goes through the row's delete control and a confirmation; both the list and the
		// application's favourites end up empty.
		toucherAnnonce(f, R.id.id_favoris_list_content, 0).findViewById(R.id.content_delete_item).performClick();
		repondre(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ((ListView) f.findViewById(R.id.id_favoris_list_content)).getCount());
		assertTrue(app.getListFavoris().isEmpty());
	}
}
