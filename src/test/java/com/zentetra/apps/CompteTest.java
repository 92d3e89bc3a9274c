/*
 * Covers logging in, logging out and subscribing, reading results from the application's stored
 * user, the login button's icon and the alerts shown.
 */
package com.zentetra.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.zentetra.apps.bean.BeanUser;

import org.junit.Test;

/** Jobs 7, 8 and 9: log in, log out, subscribe. */
public class CompteTest extends AppTest {

	int iconeConnexion(ActivityAccueil a) {
		// Gives the resource id the button's background drawable was made from, which tells the
		// connect icon from the exit icon.
		return shadowOf(a.findViewById(R.id.id_btn_menu_right_1).getBackground()).getCreatedFromResId();
	}

	@Test
	public void connexionMontreLeContact() {
		ActivityAccueil a = connecte(2);
		assertEquals("rabe+vente", app.getmUser().getLogin());
		assertEquals(R.drawable.ic_menu_exit_2, iconeConnexion(a));
		// A logged-in user sees the contact phone in an ad's details, which ConsultationTest shows
		// is hidden from a visitor.
		assertTrue(page(ouvrirAnnonce("Corolla"), R.id.id_detail_content).contains("034 11 222 01"));
	}

	@Test
	public void connexionRefuseeSansCompteActifNiBonMotDePasse() {
		ActivityAccueil a = lancer(ActivityAccueil.class);
		// While logged out, both the send tile and the my-ads tile lead to the login screen.
		cliquer(a, R.id.id_accueil_layout_envoye);
		suivante(a, ActivityConnexion.class);
		cliquer(a, R.id.id_accueil_layout_mes_annonces);
		suivante(a, ActivityConnexion.class);
		// The account is left inactive, so the site refuses the login.
		ActivityConnexion c = abonnerPuisConnecter(a, "inactif", "secret", null);
		assertEquals(c.getString(R.string.string_alert_connecte_error), message(alerte()));
		// Once the account is active, a wrong password gets the same alert, and so do empty fields
		// below.
		site.activerCompte("inactif", 1);
		saisir(c, R.id.text_mdp, "faux");
		cliquer(c, R.id.btn_connection_connect);
		assertEquals(c.getString(R.string.string_alert_connecte_error), message(alerte()));
		saisir(c, R.id.text_login, "");
		saisir(c, R.id.text_mdp, "");
		cliquer(c, R.id.btn_connection_connect);
		assertEquals(c.getString(R.string.string_alert_connecte_error), message(alerte()));
		// No refused attempt stores a user, and the icon stays on connect.
		assertNull(app.getmUser());
		assertEquals(R.drawable.ic_menu_connect, iconeConnexion(a));
	}

	@Test
	public void deconnexionApresConfirmation() {
		ActivityAccueil a = connecte(2);
		cliquer(a, R.id.id_btn_menu_right_1);
		assertEquals(a.getString(R.string.string_alert_sedeconnecte), message(alerte()));
		repondre(DialogInterface.BUTTON_POSITIVE);
		assertNull(app.getmUser());
		assertEquals(R.drawable.ic_menu_connect, iconeConnexion(a));
	}

	@Test
	public void deconnexionRefuseePourUnJetonPerimeOuSansReponse() {
		BeanUser perime = new BeanUser();
		perime.setLogin("rabe");
		perime.setToken("perime");
		// Installs a user whose token the site refuses, without going through a login.
		app.setmUser(perime);
		ActivityHome h = lancer(ActivityHome.class);
		cliquer(h, R.id.btn_connexion);
		repondre(DialogInterface.BUTTON_POSITIVE);
		assertEquals(h.getString(R.string.string_deconnection_failed), message(alerte()));
		// A refused logout keeps the stored user and its token unchanged.
		assertEquals("perime", app.getmUser().getToken());
		// With the site down there is no response at all, and the outcome is the same.
		site.stop();
		cliquer(h, R.id.btn_connexion);
		repondre(DialogInterface.BUTTON_POSITIVE);
		assertEquals(h.getString(R.string.string_deconnection_failed), message(alerte()));
		assertEquals("perime", app.getmUser().getToken());
	}

	@Test
	public void abonnementEnregistrePuisLoginPris() {
		ActivityAbonnement f = formulaire(connexion(lancer(ActivityAccueil.class)));
		// The duration list holds two choices and the payment list four.
		assertEquals(2, ((Spinner) f.findViewById(R.id.spin_duree_abonnement)).getCount());
		assertEquals(4, ((Spinner) f.findViewById(R.id.spin_mode_payement)).getCount());
		remplirAbonnement(f, "rabe", "secret");
		cliquer(f, R.id.btn_new_abonne);
		assertTrue(message(alerte()).startsWith("Votre êtes enregistré."));
		// Sending the same form again reuses a login that is now taken.
		cliquer(f, R.id.btn_new_abonne);
		assertEquals("Le nom d'utilisateur que vous avez choisi est déjà utilisé", message(alerte()));
	}

	@Test
	public void champsObligatoiresEtConfirmationDuMotDePasse() {
		ActivityAbonnement f = formulaire(connexion(lancer(ActivityAccueil.class)));
		Object[][] champs = { { R.id.edittext_nom, "Veuillez renseigner votre nom" },
				{ R.id.edittext_datenaissance, "Veuillez renseigner votre date de naissance" },
				{ R.id.edittext_cin, "Veuillez renseigner votre CIN ou Passeport" },
				{ R.id.edittext_datedeliv, "Veuillez renseigner la date de delivrance de votre CIN ou votre Passeport" },
				{ R.id.edittext_email, "Veuillez renseigner votre adresse e-mail" },
				{ R.id.edittext_phone, "Veuillez renseigner votre numéro de téléphone" },
				{ R.id.edittext_username, "Veuillez entrer votre nouveau login" },
				{ R.id.edittext_mdp, "Veuillez entrer votre mot de passe" } };
		// Each pass refills every field and then empties one, so only that field's message can
		// appear.
		for (Object[] champ : champs) {
			remplirAbonnement(f, "rabe", "secret");
			saisir(f, (Integer) champ[0], "");
			cliquer(f, R.id.btn_new_abonne);
			assertEquals(champ[1], message(alerte()));
		}
		remplirAbonnement(f, "rabe", "secret");
		// The confirmation differs only in the case of one letter and is still rejected, so the
		// comparison is case-sensitive.
		saisir(f, R.id.edittext_confirmmdp, "secreT");
		cliquer(f, R.id.btn_new_abonne);
		assertEquals("Erreur de confirmation de mot de passe", message(alerte()));
	}

	@Test
	public void sAbonnerDepuisUneAnnonce() {
		ActivityDetails d = ouvrirAnnonce("Corolla");
		// The ad details offer a subscribe button for visitors.
		cliquer(d, R.id.id_detail_s_abonner);
		suivante(d, ActivityAbonnement.class);
	}
}
