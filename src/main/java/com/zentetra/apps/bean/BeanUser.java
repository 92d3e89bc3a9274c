/*
 * Holds the logged-in user's login, password and token as plain mutable fields. The tests swap in
 * a token the site refuses to make its calls fail.
 */
package com.zentetra.apps.bean;

/**
 * L'utilisateur connecté : ActivityConnexion le remplit, PrefGeneral le garde (Gson).
 */
public class BeanUser {

	private String login;
	private String mdp;
	private String token;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getMdp() {
		return mdp;
	}

	public void setMdp(String mdp) {
		this.mdp = mdp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
