/*
 * Stand-in for the classified-ads site's JSON web services (/ws2/*.php) and for the link shortener
 * (api-create.php), which can't be had here. A JDK HttpServer on 127.0.0.1 at a free port, answering
 * by path whatever the host: the app's fixed URLs reach it through http.proxyHost/http.proxyPort, which
 * start() sets to it. Its state is in memory, seeded from stubs/annonces.json; every answer is computed from that
 * state and the request. Accounts made by abonnementenligne.php stay inactive: activation is the
 * site's paid step, offered only as activerCompte, which a test calls itself.
 */
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SiteStub {

	static final int PAR_PAGE = 10;

	static class Compte {
		String login, mdpMd5, token;
		boolean actif;
		int restant;
	}

	static class Recherche {
		String ref, user, categorie, souscat, prix;
		long depuis;
	}

	private final JsonObject seed;
	private final int pencours;
	private final List<JsonObject> annonces = new ArrayList<>();
	private final Map<String, Compte> comptes = new HashMap<>();
	private final Map<String, String> proprietaires = new HashMap<>();
	private final Map<String, Long> creation = new HashMap<>();
	private final List<Recherche> recherches = new ArrayList<>();
	private final Map<String, String> liensCourts = new LinkedHashMap<>();
	private long sequence = 0;
	private HttpServer server;

	public SiteStub() throws IOException {
		try (Reader r = Files.newBufferedReader(Paths.get("stubs", "annonces.json"), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		pencours = seed.get("pencours").getAsInt();
		for (JsonElement a : seed.getAsJsonArray("annonces")) {
			annonces.add(a.getAsJsonObject().deepCopy());
			creation.put(a.getAsJsonObject().get("ref").getAsString(), sequence++);
		}
	}

	/** Starts the server and points the JVM's proxy settings at it, which the app's HTTP client follows. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		// Only http.proxyHost and http.proxyPort are set, so Java's URL connections send plain
		// http URLs to this server. URLs with https would look at https.proxyHost instead and so
		// would not reach it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	/** The site's paid activation: the account may log in and publish this many ads. */
	public synchronized void activerCompte(String login, int annoncesPermises) {
		Compte c = comptes.get(login);
		c.actif = true;
		c.restant = annoncesPermises;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = parametres(ex.getRequestURI().getRawQuery());
		String host = ex.getRequestHeaders().getFirst("Host");
		String corps;
		String type = "application/json; charset=utf-8";
		int code = 200;
		synchronized (this) {
			if (path.endsWith("/api-create.php")) {
				String court = "http://tinyurl.com/" + Long.toString(1000 + liensCourts.size(), 36);
				liensCourts.put(court, q.get("url"));
				corps = court;
				type = "text/plain; charset=utf-8";
			} else if (host != null && host.startsWith("tinyurl.com") && liensCourts.containsKey("http://tinyurl.com" + path)) {
				ex.getResponseHeaders().set("Location", liensCourts.get("http://tinyurl.com" + path));
				corps = "";
				code = 301;
			} else {
				JsonObject json = repondre(path.substring(path.lastIndexOf('/') + 1), q);
				corps = json == null ? "" : json.toString();
				code = json == null ? 404 : 200;
			}
		}
		byte[] octets = corps.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, octets.length == 0 ? -1 : octets.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(octets);
		}
	}

	private JsonObject repondre(String service, Map<String, String> q) {
		Compte moi = parToken(q.get("token"));
		switch (service) {
		case "type.php": {
			JsonArray types = new JsonArray();
			JsonObject tous = new JsonObject();
			tous.addProperty("type", "ALL");
			tous.addProperty("categorie", "Tous");
			tous.addProperty("idPresentation", 0);
			types.add(tous);
			types.addAll(categories());
			return objet("types", types);
		}
		case "categorie.php":
			return objet("categories", categories());
		case "prix.php": {
			JsonArray prix = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("prix")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject sc = sousCategorie(p.get("souscategorie").getAsString());
				if (q.get("cat") == null || sc.get("cat").getAsString().equals(q.get("cat")))
					prix.add(champs(p, "idprix", "libelle", "souscategorie"));
			}
			return objet("prix", prix);
		}
		case "type_categorie.php":
			return objet("types", deCategorie("sousCategories", q.get("cat"), "type", "name", "desce"));
		case "marque.php":
			return objet("marques", deCategorie("marques", q.get("cat"), "type", "marque"));
		case "location.php":
			return objet("provinces", seed.getAsJsonArray("provinces"));
		case "annonce.php": {
			List<JsonObject> trouvees = new ArrayList<>();
			String texte = q.getOrDefault("search", "").toLowerCase();
			JsonObject tranche = tranchePrix(q.get("prixCat"));
			for (JsonObject a : annonces) {
				double prix = a.get("prix").getAsDouble();
				boolean prixOk = prix == 0 ? !"0".equals(q.get("sansPrix"))
						: tranche == null || dansTranche(tranche, prix);
				if (a.get("annonce").getAsString().toLowerCase().contains(texte)
						&& ("ALL".equals(q.getOrDefault("type", "ALL")) || a.get("Type").getAsString().equals(q.get("type")))
						&& (q.getOrDefault("stype", "").isEmpty() || a.get("soustype").getAsString().equals(q.get("stype")))
						&& prixOk)
					trouvees.add(a);
			}
			return annonces(page(trouvees, q.get("page")), moi);
		}
		case "detail_annonce.php":
			return annonces(chercher(q.get("ref"), null, false), moi);
		case "connection.php": {
			Compte c = comptes.get(q.get("user"));
			JsonObject r = new JsonObject();
			if (c != null && c.actif && c.mdpMd5.equalsIgnoreCase(q.getOrDefault("pass", ""))) {
				c.token = UUID.randomUUID().toString().replace("-", "");
				r.addProperty("token", c.token);
			} else
				r.addProperty("token", "failed");
			return r;
		}
		case "deconnection.php": {
			JsonObject r = new JsonObject();
			if (moi != null && moi.login.equals(q.get("user"))) {
				moi.token = null;
				r.addProperty("token", "deconnecte");
			} else
				r.addProperty("token", "failed");
			return r;
		}
		case "abonnementenligne.php": {
			String login = q.getOrDefault("login", "");
			JsonObject ret = new JsonObject();
			ret.addProperty("ret", comptes.containsKey(login) ? 0 : 1);
			if (!comptes.containsKey(login)) {
				Compte c = new Compte();
				c.login = login;
				c.mdpMd5 = md5(q.getOrDefault("password", ""));
				comptes.put(login, c);
			}
			JsonArray a = new JsonArray();
			a.add(ret);
			return objet("abonnement", a);
		}
		case "set_annonce.php": {
			JsonObject status = new JsonObject();
			boolean valide = moi != null && moi.restant > 0;
			if (valide) {
				moi.restant--;
				JsonObject a = new JsonObject();
				a.addProperty("ref", String.valueOf(5000 + sequence));
				a.addProperty("annonce", q.getOrDefault("annonce", ""));
				a.addProperty("Type", q.getOrDefault("cat", ""));
				a.addProperty("soustype", q.getOrDefault("type", ""));
				a.addProperty("prix", q.getOrDefault("prix", "").matches("\\d+") ? Long.parseLong(q.get("prix")) : 0);
				a.addProperty("aDeb", "1".equals(q.get("adeb")));
				a.addProperty("daty", maintenant());
				a.addProperty("apparution", String.valueOf(pencours));
				a.addProperty("loc", province(q.getOrDefault("province", "")));
				a.addProperty("agence", "Non");
				String tel2 = q.getOrDefault("tel2", "");
				a.addProperty("Tel", q.getOrDefault("tel1", "") + (tel2.isEmpty() ? "" : " / " + tel2));
				annonces.add(a);
				proprietaires.put(a.get("ref").getAsString(), moi.login);
				creation.put(a.get("ref").getAsString(), sequence++);
			}
			status.addProperty("valide", valide ? 1 : 0);
			status.addProperty("restant", moi == null ? 0 : moi.restant);
			JsonArray s = new JsonArray();
			s.add(status);
			return objet("status", s);
		}
		case "mes_annonces.php": {
			List<JsonObject> miennes = new ArrayList<>();
			for (JsonObject a : annonces)
				if (moi != null && moi.login.equals(proprietaires.get(a.get("ref").getAsString())))
					miennes.add(a);
			return annonces(miennes, moi);
		}
		case "detail_mes_annonces.php":
			return annonces(chercher(q.get("ref"), moi, true), moi);
		case "republier_annonces.php": {
			List<JsonObject> a = chercher(q.get("id"), moi, true);
			for (JsonObject annonce : a) {
				annonce.addProperty("apparution", String.valueOf(pencours + 1));
				annonce.addProperty("daty", maintenant());
			}
			return statut(!a.isEmpty());
		}
		case "delete_annonces.php": {
			List<JsonObject> a = chercher(q.get("id"), moi, true);
			annonces.removeAll(a);
			return statut(!a.isEmpty());
		}
		case "recevoir_notification.php": {
			Recherche r = new Recherche();
			r.ref = String.valueOf(recherches.size() + 1);
			r.user = q.get("user");
			r.categorie = q.get("categorie");
			r.souscat = sousCategorie(q.get("souscat")) == null ? null : q.get("souscat");
			r.prix = tranchePrix(q.get("prix")) == null ? null : q.get("prix");
			r.depuis = sequence;
			recherches.add(r);
			JsonArray n = new JsonArray();
			n.add(notification(r, 0));
			return objet("notification", n);
		}
		case "notification.php": {
			JsonArray n = new JsonArray();
			for (Recherche r : recherches) {
				if (r.user == null || !r.user.equals(q.get("user")))
					continue;
				int nouvelles = 0;
				for (JsonObject a : correspondances(r))
					if (creation.get(a.get("ref").getAsString()) >= r.depuis)
						nouvelles++;
				if (nouvelles > 0)
					n.add(notification(r, nouvelles));
			}
			return objet("notification", n);
		}
		case "view_notification.php":
			for (Recherche r : recherches)
				if (r.ref.equals(q.get("ref")))
					return annonces(page(correspondances(r), q.get("page")), null);
			return annonces(new ArrayList<>(), null);
		default:
			return null;
		}
	}

	private List<JsonObject> correspondances(Recherche r) {
		List<JsonObject> l = new ArrayList<>();
		JsonObject tranche = tranchePrix(r.prix);
		for (JsonObject a : annonces)
			if (a.get("Type").getAsString().equals(r.categorie)
					&& (r.souscat == null || a.get("soustype").getAsString().equals(r.souscat))
					&& (tranche == null || dansTranche(tranche, a.get("prix").getAsDouble())))
				l.add(a);
		return l;
	}

	private JsonObject notification(Recherche r, int nombre) {
		JsonObject n = new JsonObject();
		n.addProperty("ref", r.ref);
		n.addProperty("souscat", r.souscat == null ? "Tous" : sousCategorie(r.souscat).get("name").getAsString());
		n.addProperty("prix", r.prix == null ? "Tous" : tranchePrix(r.prix).get("libelle").getAsString());
		n.addProperty("categorie", r.categorie);
		n.addProperty("nombre", nombre);
		return n;
	}

	/** The ad with that ref; with mienne, only if it is the user's. */
	private List<JsonObject> chercher(String ref, Compte user, boolean mienne) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : annonces)
			if (a.get("ref").getAsString().equals(ref)
					&& (!mienne || user != null && user.login.equals(proprietaires.get(ref))))
				l.add(a);
		return l;
	}

	/** Newest first, one page (from 1) at a time. */
	private List<JsonObject> page(List<JsonObject> l, String page) {
		l.sort((a, b) -> b.get("daty").getAsString().compareTo(a.get("daty").getAsString()));
		int debut = page == null || !page.matches("\\d+") ? 0 : Math.max(Integer.parseInt(page) - 1, 0) * PAR_PAGE;
		return l.subList(Math.min(debut, l.size()), Math.min(debut + PAR_PAGE, l.size()));
	}

	/** The ads as the app reads them: the phone only for a logged-in user or a past parution. */
	private JsonObject annonces(List<JsonObject> l, Compte user) {
		JsonArray a = new JsonArray();
		for (JsonObject annonce : l) {
			JsonObject copie = annonce.deepCopy();
			copie.addProperty("pencours", pencours);
			if (user == null && Integer.parseInt(annonce.get("apparution").getAsString()) >= pencours)
				copie.addProperty("Tel", "");
			a.add(copie);
		}
		return objet("annonces", a);
	}

	private JsonArray categories() {
		JsonArray c = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			JsonObject cat = e.getAsJsonObject().deepCopy();
			cat.addProperty("idPresentation", 0);
			c.add(cat);
		}
		return c;
	}

	/** The entries of the seed's list in category cat, with those fields. */
	private JsonArray deCategorie(String liste, String cat, String... noms) {
		JsonArray l = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray(liste))
			if (e.getAsJsonObject().get("cat").getAsString().equals(cat))
				l.add(champs(e.getAsJsonObject(), noms));
		return l;
	}

	/** The entry of the seed's list whose field cle is valeur, or null. */
	private JsonObject trouver(String liste, String cle, String valeur) {
		for (JsonElement e : seed.getAsJsonArray(liste))
			if (e.getAsJsonObject().get(cle).getAsString().equals(valeur))
				return e.getAsJsonObject();
		return null;
	}

	private JsonObject sousCategorie(String type) {
		return trouver("sousCategories", "type", type);
	}

	private JsonObject tranchePrix(String id) {
		return trouver("prix", "idprix", id);
	}

	private static boolean dansTranche(JsonObject tranche, double prix) {
		return prix >= tranche.get("min").getAsDouble() && (!tranche.has("max") || prix <= tranche.get("max").getAsDouble());
	}

	private String province(String key) {
		JsonObject p = trouver("provinces", "key", key);
		return p == null ? key : p.get("province").getAsString();
	}

	private Compte parToken(String token) {
		for (Compte c : comptes.values())
			if (c.token != null && c.token.equals(token))
				return c;
		return null;
	}

	private static JsonObject statut(boolean ok) {
		JsonObject r = new JsonObject();
		r.addProperty("status", ok ? 1 : 0);
		return r;
	}

	private static JsonObject objet(String nom, JsonElement valeur) {
		JsonObject o = new JsonObject();
		o.add(nom, valeur);
		return o;
	}

	private static JsonObject champs(JsonObject source, String... noms) {
		JsonObject o = new JsonObject();
		for (String n : noms)
			o.add(n, source.get(n));
		return o;
	}

	private static String maintenant() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parametres(String query) {
		Map<String, String> q = new HashMap<>();
		if (query != null)
			for (String p : query.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return q;
	}
}
