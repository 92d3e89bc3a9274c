/*
 * Holds app-wide constants: preference keys, an image cache directory name, a timeout value and
 * the web-service endpoint URLs. Each endpoint is built by appending a script name to one base
 * address. Changing WS_BASE moves every endpoint at once, because the others are concatenated from
 * it when the class is initialized.
 */
package com.zentetra.apps.utils;

public class Config {
	
	/**
	 * A compile-time constant, so any branch on it is fixed when the code is compiled.
	 */
	public final static boolean LOGGED = true;

	// cookies
	public static final String PREFS_COOKIES = "PREFS_COOKIES";
	public static final String PREFS_FIRST_USE = "PREFS_FIRST_USE";
	public static final String PREFS_FIRST_SEARCH = "PREFS_FIRST_SEARCH";
	
	public static final String USER_LOGIN = "";
	public static final String USER_MDP = "";
	public static final String USER_TOKEN = "";
	
	// Image cache directory
	public static final String IMAGE_CACHE_DIR = "images";
	

	// Webservice CONFIG //
	public static final String WS_BASE = "http://www.classifieds.example/ws2/";
	public static final int WS_TIME_OUT = 30;
	/**
	 * Endpoints that end in a question mark are ready to have query parameters appended directly.
	 */
	public static final String WS_CONNNEXION = WS_BASE + "connection.php?";
	public static final String WS_DECONNEXION = WS_BASE + "deconnection.php?";
	public static final String WS_INFOS = WS_BASE + "infos.php?";
	public static final String WS_MES_ANNONCES = WS_BASE + "mes_annonces.php?";
	public static final String WS_MES_ANNONCES_DETAILS = WS_BASE + "detail_mes_annonces.php?";
	public static final String WS_ANNONCES_REPUB = WS_BASE + "republier_annonces.php?";
	public static final String WS_ANNONCE_DELETE = WS_BASE + "delete_annonces.php?";
	public static final String WS_ABONNEMENT = WS_BASE + "abonnementenligne.php?";
	public static final String WS_NOTIFICATION = WS_BASE + "notification.php?";
	public static final String WS_VIEW_NOTIFICATION = WS_BASE + "view_notification.php?";
	public static final String WS_ANNONCE_SEND = WS_BASE + "set_annonce.php?";
	public static final String WS_SOUS_CATEGORIE = WS_BASE + "type_categorie.php?";
	public static final String WS_MARQUE_USAGE = WS_BASE + "marque.php?";
	public static final String WS_ANNONCE_RECHERCHE = WS_BASE + "annonce.php?";
	public static final String WS_ANNONCE_DETAIL = WS_BASE + "detail_annonce.php?";
	public static final String WS_RECEVOIR_NOTIFICATION = WS_BASE + "recevoir_notification.php?";
	
	/**
	 * These endpoints have no question mark, so a caller that appends parameters must add its own
	 * separator.
	 */
	public static final String WS_CATEGORIE_LIST = WS_BASE + "type.php"; // liste des categories
	public static final String WS_CATEGORIE_ANNONCES = WS_BASE + "categorie.php"; // liste annonce par categorie
	public static final String WS_CATEGORIE_PRIX = WS_BASE + "prix.php"; // prix par categorie
	public static final String WS_LOCATION = WS_BASE + "location.php"; // recuperer la location
	public static final String WS_ABONNE = WS_BASE + "abonne.php"; // information sur un abonne
	public static final String WS_MDP_OUBLIE = WS_BASE + "mdp.php"; // mot de passe oublie

	
	/**
	 * Unlike the other constants, this flag is not final, so code can change it at run time.
	 */
	public static boolean DEBUG = true;

}
