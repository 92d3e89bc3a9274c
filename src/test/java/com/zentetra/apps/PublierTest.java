/*
 * Covers publishing with a paid quota, the publish form's checks, and the my-ads list with
 * republish and delete, including refusals when the token is refused.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.zentetra.apps.bean.BeanUser;

import org.junit.Test;

/** Jobs 11 and 12: publish an ad, manage one's own ads. */
public class PublierTest extends AppTest {

	@Test
	public void publierPuisTrouverLAnnonce() {
		ActivityAccueil a = connecte(2);
		ActivityPublier2 p2 = publier(a, 0, "Toyota Vitz rouge 2014", "12000000");
		assertEquals("Catégorie : Automobile", texte(p2, R.id.id_publier_resultat_message));
		// The publish form offers three usage choices and six provinces.
		assertEquals(3, ((Spinner) p2.findViewById(R.id.id_publier_3_usage)).getCount());
		assertEquals(6, ((Spinner) p2.findViewById(R.id.id_publier_3_province)).getCount());
		ActivityPublier3 p3 = suivante(p2, ActivityPublier3.class);
		// With two paid ads and one used, the confirmation reports one remaining.
		assertEquals(p3.getString(R.string.string_publier_3_message, 1), texte(p3, R.id.id_publier_resultat_message));
		String page = page(ouvrirAnnonce("Vitz"), R.id.id_detail_content);
		// The published ad can be found, with its price grouped by thousands, its province and the
		// phone that publier entered.
		assertTrue(page.contains("12 000 000") && page.contains("Antananarivo") && page.contains("034 99 888 77"));
	}

	@Test
	public void texteVideOuTropLongEtPlusDAnnonceRestante() {
		ActivityAccueil a = connecte(1);
		// Text made of one space counts as empty.
		ActivityPublier2 p2 = publier(a, 3, " ", "");
		assertEquals("Vous n'avez pas entré la description de votre annonce", message(alerte()));
		// 121 characters are refused and 120 accepted, so 120 is the inclusive limit.
		saisir(p2, R.id.id_publier_3_annonce, "x".repeat(121));
		cliquer(p2, R.id.id_publier_3_publier);
		assertEquals("Le nombre de caractères dans l'annonce à dépasser le 120", message(alerte()));
		saisir(p2, R.id.id_publier_3_annonce, "x".repeat(120));
		cliquer(p2, R.id.id_publier_3_publier);
		suivante(p2, ActivityPublier3.class);
		// The one paid ad is now used, so a second publish fails.
		cliquer(p2, R.id.id_publier_3_publier);
		assertEquals("Veuillez réessayer, une erreur est survenue pendant la publication.", message(alerte()));
	}

	@Test
	public void mesAnnoncesRepublierPuisSupprimer() {
		ActivityAccueil a = connecte(2);
		cliquer(a, R.id.id_accueil_layout_mes_annonces);
		// With no ads of their own, the user gets the Vide alert.
		assertEquals("Vide", message(alerte()));
		publier(a, 2, "Tablette Samsung 10 pouces", "800000");
		cliquer(a, R.id.id_accueil_layout_mes_annonces);
		ActivityMesAnnonces m = suivante(a, ActivityMesAnnonces.class);
		assertFalse(visible(m, R.id.id_mes_annonce_btn_ajouter));
		// The my-ads list uses the view id id_publier_resultat_message.
		toucherAnnonce(m, R.id.id_publier_resultat_message, 0);
		ActivityDetails d = suivante(m, ActivityDetails.class);
		// The new ad belongs to issue 1520, and republishing moves it to issue 1521, which shows
		// once the list screen resumes.
		assertTrue(page(d, R.id.id_detail_content).contains("Parution : </b>1520"));
		cliquer(d, R.id.id_btn_republish);
		assertEquals("Votre annonce a été bien republiée.", message(alerte()));
		revenir(m);
		assertEquals("1521", app.getmListAnnonceRecherche().get(0).getApparution());
		// The remaining-ads message reports one left.
		assertEquals(m.getString(R.string.string_mes_annonces_reste_message, 1), texte(m, R.id.id_mes_annonce_msg_reste_annonce));

		// Deleting through the row and a confirmation empties the list, and the tile then shows
		// Vide again.
		toucherAnnonce(m, R.id.id_publier_resultat_message, 0).findViewById(R.id.content_delete_item).performClick();
		repondre(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ((ListView) m.findViewById(R.id.id_publier_resultat_message)).getCount());
		cliquer(a, R.id.id_accueil_layout_mes_annonces);
		assertEquals("Vide", message(alerte()));
	}

	@Test
	public void republierEtSupprimerRefusesPourUnJetonPerime() {
		ActivityAccueil a = connecte(2);
		publier(a, 2, "Tablette Samsung 10 pouces", "800000");
		cliquer(a, R.id.id_accueil_layout_mes_annonces);
		ActivityMesAnnonces m = suivante(a, ActivityMesAnnonces.class);
		toucherAnnonce(m, R.id.id_publier_resultat_message, 0);
		ActivityDetails d = suivante(m, ActivityDetails.class);
		BeanUser perime = app.getmUser();
		// The same stored user gets a token the site refuses, so both the republish and the delete
		// below fail.
		perime.setToken("perime");
		app.setmUser(perime);
		cliquer(d, R.id.id_btn_republish);
		assertEquals("Veuillez réessayer, une erreur est survenue pendant la mise à jour", message(alerte()));
		toucherAnnonce(m, R.id.id_publier_resultat_message, 0).findViewById(R.id.content_delete_item).performClick();
		repondre(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Veuillez réessayer, une erreur est survenue pendant la mise à jour", message(alerte()));
		// The refused delete leaves the ad in the list.
		assertEquals(1, ((ListView) m.findViewById(R.id.id_publier_resultat_message)).getCount());
	}
}
