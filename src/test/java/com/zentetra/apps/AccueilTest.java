/*
 * Launches the home screen and checks that it runs under the custom application class. It then
 * checks that all six tiles are visible, that nine ad prices were loaded at start, and that the
 * consult tile leads to the category list.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;

import org.junit.Test;

public class AccueilTest extends AppTest {

	@Test
	public void accueilSixTuilesEtPrixCharges() {
		ActivityAccueil a = lancer(ActivityAccueil.class);
		assertTrue(a.getApplication() instanceof ApplicationCustom);
		for (int id : new int[] { R.id.id_accueil_layout_consulter, R.id.id_accueil_layout_envoye, R.id.id_accueil_layout_info,
				R.id.id_accueil_layout_abonne, R.id.id_accueil_layout_favoris, R.id.id_accueil_layout_mes_annonces })
			assertTrue(visible(a, id));
		assertEquals(9, app.getmListPrixAnnonce().size());
		cliquer(a, R.id.id_accueil_layout_consulter);
		suivante(a, ActivityCategorie.class);
	}
}
