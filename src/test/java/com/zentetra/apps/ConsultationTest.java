/*
 * Walks through category browsing, filtered search, paging and ad details, checking results
 * through the references in the application's search list.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetra.apps.bean.BeanAnnonce;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Jobs 2, 3 and 5: browse the categories, search a category, read an ad. */
public class ConsultationTest extends AppTest {

	ActivitySearch ouvrirCategorie(int position) {
		return consulter(lancer(ActivityAccueil.class), position);
	}

	/**
	 * The application's search list, in display order; each search or page load changes it.
	 */
	List<String> refs() {
		List<String> refs = new ArrayList<>();
		for (BeanAnnonce b : app.getmListAnnonceRecherche())
			refs.add(b.getRef());
		return refs;
	}

	/** Automobile, Voitures, 10 to 30 millions: three ads. */
	ActivityResultats voituresDe10a30Millions(ActivitySearch s) {
		// Positions in the sub-category and price-range spinners, which the helper's comment names
		// Voitures and 10 to 30 millions.
		choisir(s, R.id.text_search_type, 0);
		choisir(s, R.id.prix_search_type, 1);
		cliquer(s, R.id.btn_search);
		return suivante(s, ActivityResultats.class);
	}

	@Test
	public void categoriesListeesEtOuvertes() {
		ActivityAccueil a = lancer(ActivityAccueil.class);
		cliquer(a, R.id.id_accueil_layout_consulter);
		ActivityCategorie c = suivante(a, ActivityCategorie.class);
		ListView l = (ListView) c.findViewById(R.id.id_categorie_list);
		assertEquals(4, l.getCount());
		assertEquals("Immobilier", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.textContent)).getText());
		toucherLigne(l, 1);
		ActivitySearch s = suivante(c, ActivitySearch.class);
		assertEquals("Catégorie : Immobilier", texte(s, R.id.id_publier_resultat_message));
	}

	@Test
	public void sousCategorieEtTrancheDePrixFiltrentLesResultats() {
		ActivitySearch s = ouvrirCategorie(0);
		// The first category offers three sub-categories, and after choosing the second one the
		// price list holds two ranges, so the ranges depend on the sub-category.
		assertEquals(3, ((Spinner) s.findViewById(R.id.text_search_type)).getCount());
		choisir(s, R.id.text_search_type, 1);
		assertEquals(2, ((Spinner) s.findViewById(R.id.prix_search_type)).getCount());
		voituresDe10a30Millions(s);
		assertEquals(List.of("1001", "1004", "1009"), refs());
		// Adding search text to the same filters narrows the three results to one.
		saisir(s, R.id.text_search, "Clio");
		cliquer(s, R.id.btn_search);
		ActivityResultats r = suivante(s, ActivityResultats.class);
		assertEquals(List.of("1004"), refs());
		assertEquals("Résultats pour « Clio »", texte(r, R.id.id_list_text_title));
	}

	@Test
	public void sansPrixPuisPageSuivanteDuPlusRecentAuPlusAncien() {
		ActivitySearch s = ouvrirCategorie(3);
		// With the price box unchecked, the first page plus one pulled page hold nine ads in all,
		// and 4002 is not among them.
		cliquer(s, R.id.btn_search);
		tirerDuBas(suivante(s, ActivityResultats.class), R.id.id_list_content);
		assertEquals(9, refs().size());
		assertFalse(refs().contains("4002"));
		((CheckBox) s.findViewById(R.id.checkBoxprix)).setChecked(true);
		// Checking the price box changes what the search returns: a full page of ten, then one
		// more after pulling, for eleven, running from 4003 to 4011.
		cliquer(s, R.id.btn_search);
		ActivityResultats r = suivante(s, ActivityResultats.class);
		assertEquals(10, refs().size());
		tirerDuBas(r, R.id.id_list_content);
		assertEquals(11, refs().size());
		assertEquals("4003", refs().get(0));
		assertEquals("4011", refs().get(10));
	}

	@Test
	public void aucunResultat() {
		ActivitySearch s = ouvrirCategorie(1);
		saisir(s, R.id.text_search, "introuvable");
		cliquer(s, R.id.btn_search);
		// An empty result shows the no-result alert instead of opening the results screen.
		assertEquals(s.getString(R.string.string_result_no), message(alerte()));
	}

	@Test
	public void detailCacheLeContactDuVisiteurSaufParutionPassee() {
		ActivityResultats r = voituresDe10a30Millions(ouvrirCategorie(0));
		toucherAnnonce(r, R.id.id_list_content, 0);
		ActivityDetails d = suivante(r, ActivityDetails.class);
		String page = page(d, R.id.id_detail_content);
		// The details page shows the title, the price grouped by spaces and the negotiable flag
		// set to Oui.
		assertTrue(page.contains("Toyota Corolla") && page.contains("18 500 000") && page.contains("battre : </b>Oui"));
		// A visitor gets the not-subscribed message in place of the phone number.
		assertTrue(page.contains(d.getString(R.string.string_detail_contact_non_abonnee)));
		assertFalse(page.contains("034 11 222 01"));
		assertTrue(page(d, R.id.id_detail_tete_text).contains("Automobile"));
		toucherAnnonce(r, R.id.id_list_content, 2);
		// The third result does show its phone to a visitor, the case the test's name calls a past
		// issue.
		assertTrue(page(suivante(r, ActivityDetails.class), R.id.id_detail_content).contains("033 11 222 09"));
	}
}
