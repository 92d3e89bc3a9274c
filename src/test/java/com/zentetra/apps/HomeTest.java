/*
 * Checks the separate search home: its category spinner, quick search by category and text,
 * paging, and its favourites and login buttons.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;

import android.widget.Spinner;

import org.junit.Test;

/** Job 4: the search home, its own launcher. */
public class HomeTest extends AppTest {

	@Test
	public void rechercheRapideParCategorieEtTextePuisPageSuivante() {
		ActivityHome h = lancer(ActivityHome.class);
		Spinner categories = (Spinner) h.findViewById(R.id.text_categorie);
		assertEquals(5, categories.getCount());
		// After a resume the spinner still holds five categories, so resuming must not add the
		// categories again.
		revenir(h);
		assertEquals(5, categories.getCount());
		choisir(h, R.id.text_categorie, 3);
		ActivityResultats r = rechercher(h, "samsung");
		assertEquals(1, app.getmListAnnonceRecherche().size());
		assertEquals("3001", app.getmListAnnonceRecherche().get(0).getRef());
		assertEquals("Résultats pour « samsung »", texte(r, R.id.id_list_text_title));
		choisir(h, R.id.text_categorie, 0);
		// A search for the single letter over the first category fills a page of ten, and one pull
		// brings the total to twenty.
		r = rechercher(h, "a");
		assertEquals(10, app.getmListAnnonceRecherche().size());
		tirerDuBas(r, R.id.id_list_content);
		assertEquals(20, app.getmListAnnonceRecherche().size());
	}

	@Test
	public void boutonsFavorisEtConnexion() {
		ActivityHome h = lancer(ActivityHome.class);
		// While logged out, the button carries the log-in label.
		assertEquals(h.getString(R.string.string_seconnecter), texte(h, R.id.btn_connexion));
		cliquer(h, R.id.btn_favoris);
		assertEquals(h.getString(R.string.string_favoris_list_vide), message(alerte()));
		cliquer(h, R.id.btn_connexion);
		suivante(h, ActivityConnexion.class);
	}
}
