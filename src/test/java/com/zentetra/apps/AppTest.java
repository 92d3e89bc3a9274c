/*
 * Base for the Robolectric screen tests, starting a fresh local site before each test and stopping
 * it after. Screens are started only through lancer and suivante, which follow the manifest and
 * the intents the app really sends. Their controllers are kept so revenir can drive the lifecycle
 * later. Every helper that triggers work drains the main looper, and background tasks run inline,
 * so a helper returns only after the app's requests and UI updates are done.
 */
package com.zentetra.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import site.SiteStub;

/** Runs the app as the manifest joins it, against the site's stand-in reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected SiteStub site;
	protected ApplicationCustom app;
	/**
	 * Maps each activity started through demarrer to its controller; revenir needs an activity
	 * found here.
	 */
	private final Map<Activity, ActivityController<?>> controleurs = new HashMap<>();

	@Before
	public void demarrerSite() throws Exception {
		site = new SiteStub();
		site.start();
		// Background work of AsyncTasks runs inline on the calling thread, so a request finishes
		// before the next idle call returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		app = (ApplicationCustom) RuntimeEnvironment.getApplication();
	}

	@After
	public void arreterSite() {
		// Stopping the site after each test keeps every test starting from a new site with no
		// accounts or ads left over.
		site.stop();
	}

	/** Starts the launcher activity cls from the manifest's launch intent. */
	protected <T extends Activity> T lancer(Class<T> cls) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Only an activity the manifest declares under the launcher intent is accepted, so a test
		// also fails if the manifest stops exposing that screen.
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0))
			if (info.activityInfo.name.equals(cls.getName()))
				return demarrer(cls, new Intent(main).setClassName(app, cls.getName()));
		// Reached when no launcher entry has that class name.
		throw new AssertionError(cls + " is no launcher");
	}

	/** Starts the activity that a has just started, as Android would, and checks its class. */
	protected <T extends Activity> T suivante(Activity a, Class<T> cls) {
		// The shadow hands out started intents in order and removes each one, so successive calls
		// walk through the activities a started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return demarrer(cls, i);
	}

	private <T extends Activity> T demarrer(Class<T> cls, Intent i) {
		// setup runs create, start, resume and their post steps, and visible attaches the window,
		// which clicks and visibility checks need.
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup().visible();
		controleurs.put(c.get(), c);
		// Drains tasks the screen posted while starting, such as the results of its first
		// requests.
		idle();
		return c.get();
	}

	/** The user comes back to a: it resumes. */
	protected void revenir(Activity a) {
		// Pause then resume makes the screen run its onResume work again, as when the user returns
		// to it.
		controleurs.get(a).pause().resume();
		idle();
	}

	protected static void remplirAbonnement(ActivityAbonnement f, String login, String mdp) {
		int[] ids = { R.id.edittext_nom, R.id.edittext_datenaissance, R.id.edittext_cin, R.id.edittext_datedeliv,
				R.id.edittext_email, R.id.edittext_phone, R.id.edittext_username, R.id.edittext_mdp, R.id.edittext_confirmmdp };
		// Values line up with ids by index; the password goes into both password fields, so the
		// confirmation matches.
		String[] valeurs = { "Rakoto", "01/02/1990", "101 201 301 401", "05/06/2010", "rakoto@example.mg", "034 00 000 00", login, mdp, mdp };
		for (int i = 0; i < ids.length; i++)
			saisir(f, ids[i], valeurs[i]);
	}

	/** The title bar's log-in button. */
	protected ActivityConnexion connexion(ActivityAccueil a) {
		cliquer(a, R.id.id_btn_menu_right_1);
		return suivante(a, ActivityConnexion.class);
	}

	/** The log-in screen's subscribe button. */
	protected ActivityAbonnement formulaire(ActivityConnexion c) {
		cliquer(c, R.id.btn_connection_abonne);
		return suivante(c, ActivityAbonnement.class);
	}

	/** From the home screen: subscribes through the form, then logs in. */
	protected ActivityConnexion abonnerPuisConnecter(ActivityAccueil a, String login, String mdp, Integer annoncesPayees) {
		ActivityConnexion c = connexion(a);
		ActivityAbonnement f = formulaire(c);
		remplirAbonnement(f, login, mdp);
		cliquer(f, R.id.btn_new_abonne);
		// Null leaves the account inactive, so the login below is refused; otherwise the site
		// marks it active with that many paid ads before the login.
		if (annoncesPayees != null)
			site.activerCompte(login, annoncesPayees);
		saisir(c, R.id.text_login, login);
		saisir(c, R.id.text_mdp, mdp);
		cliquer(c, R.id.btn_connection_connect);
		// The home screen is resumed after the login so its onResume work runs before the caller
		// inspects it.
		revenir(a);
		return c;
	}

	/** The search home's search for texte in its chosen category: the results screen. */
	protected ActivityResultats rechercher(ActivityHome h, String texte) {
		saisir(h, R.id.text_search, texte);
		cliquer(h, R.id.btn_search);
		return suivante(h, ActivityResultats.class);
	}

	/** From the search home: the first ad whose text holds texte. */
	protected ActivityDetails ouvrirAnnonce(String texte) {
		// Starts a fresh search home on each call and opens row 0 of the results.
		ActivityResultats r = rechercher(lancer(ActivityHome.class), texte);
		toucherAnnonce(r, R.id.id_list_content, 0);
		return suivante(r, ActivityDetails.class);
	}

	/** The "consulter" tile, then a category: its search screen. */
	protected ActivitySearch consulter(ActivityAccueil a, int categorie) {
		cliquer(a, R.id.id_accueil_layout_consulter);
		ActivityCategorie c = suivante(a, ActivityCategorie.class);
		toucherLigne((ListView) c.findViewById(R.id.id_categorie_list), categorie);
		return suivante(c, ActivitySearch.class);
	}

	/** The "envoyer" tile, a category, then the form of ActivityPublier2 filled and sent. */
	protected ActivityPublier2 publier(ActivityAccueil a, int categorie, String texte, String prix) {
		cliquer(a, R.id.id_accueil_layout_envoye);
		ActivityPublier1 p1 = suivante(a, ActivityPublier1.class);
		toucherLigne((ListView) p1.findViewById(R.id.id_publier_list_categorie), categorie);
		ActivityPublier2 p2 = suivante(p1, ActivityPublier2.class);
		saisir(p2, R.id.id_publier_3_annonce, texte);
		saisir(p2, R.id.id_publier_3_prix, prix);
		saisir(p2, R.id.id_publier_3_tel1, "034 99 888 77");
		// Clicks the adebattre control once before sending, so the ad is published with that
		// option toggled from its default.
		cliquer(p2, R.id.id_publier_3_adebattre);
		cliquer(p2, R.id.id_publier_3_publier);
		return p2;
	}

	/** A user whose account the site has activated (its paid step) with that many ads, logged in; the login holds a "+". */
	protected ActivityAccueil connecte(int annoncesPayees) {
		ActivityAccueil a = lancer(ActivityAccueil.class);
		abonnerPuisConnecter(a, "rabe+vente", "secret", annoncesPayees);
		return a;
	}

	protected static void idle() {
		// Runs every task queued on the main looper, including those posted by tasks it runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void cliquer(Activity a, int id) {
		// The view must exist on a's current layout; findViewById would return null otherwise.
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Only sets the text; no click or request happens until the next action.
	 */
	protected static void saisir(Activity a, int id, String texte) {
		((EditText) a.findViewById(id)).setText(texte);
	}

	protected static void choisir(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).setSelection(position);
		// Drained because selection listeners run from posted work, not during setSelection.
		idle();
	}

	protected static void toucherLigne(AdapterView<?> liste, int position) {
		// The row view is built fresh from the adapter, not taken from the screen, and the
		// position doubles as the row id.
		liste.performItemClick(liste.getAdapter().getView(position, null, liste), position, position);
		idle();
	}

	/** Clicks row position of an AdapterAnnonceList, whose rows hold their own click listeners. */
	protected static View toucherAnnonce(Activity a, int id, int position) {
		View v = a.findViewById(id);
		// A pull-to-refresh list wraps a real ListView, which holds the adapter.
		ListView l = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		// Header rows come before the data rows, so adding the header count makes position 0 the
		// first ad; for example with one header, row 0 is adapter index 1.
		View ligne = l.getAdapter().getView(l.getHeaderViewsCount() + position, null, l);
		ligne.performClick();
		idle();
		// Returned so callers can reach a control inside the row, such as its delete button.
		return ligne;
	}

	/** A finger pulling the list up from its end. */
	protected static void tirerDuBas(Activity a, int id) {
		View liste = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Sends a press at y=300, then 15 moves up in 20-pixel steps from 280 to 0, then a release
		// at 0, all with the same timestamp, which the list reads as a pull from its end.
		liste.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 280; y >= 0; y -= 20)
			liste.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		liste.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
		idle();
	}

	protected static String texte(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The HTML that a WebView of the screen was given last. */
	protected static String page(Activity a, int id) {
		// Reads the HTML last passed to loadDataWithBaseURL, not to loadUrl.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	protected static AlertDialog alerte() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	protected static void repondre(int bouton) {
		// bouton is a DialogInterface constant such as BUTTON_POSITIVE, pressed on the most recent
		// alert.
		alerte().getButton(bouton).performClick();
		idle();
	}

	protected static boolean visible(Activity a, int id) {
		// INVISIBLE and GONE both count as not visible.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
