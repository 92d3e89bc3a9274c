/*
 * Checked exception that carries an error message, an optional wrapped Exception and a
 * lost-internet-connection flag, so callers handle one error type whatever failed underneath. The
 * message and cause are kept in their own fields, and the overriding getters return those fields
 * instead of the inherited values.
 */
package com.zentetra.apps.exceptions;

import android.util.Log;

/**
 * Exception qui encapsule une Exception classique et porte un message
 * d'erreur
 */
public class CustomException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays false unless setPerteConnectionInternet is called; in the HTTP helper only an unknown
	 * host sets it.
	 */
	protected boolean perteConnectionInternet = false; // true si perte de
														// connection internet
														// detectée
	protected Exception cause = null;
	// message d'erreur
	protected String message = null;
	private String commonMessage="An unexpected error occured while trying to log in. Retry later please";

	/**
	 * Constructeur
	 * 
	 * @param message
	 *            message d'erreur
	 */
	public CustomException(String message) {
		super(message);
		this.message = message;
	}

	/**
	 * Constructeur
	 * 
	 * @param message
	 *            message d'erreur
	 * @param e
	 *            exception d'origine
	 */
	public CustomException(String message, Exception e) {
		super(message, e);
		// getCause returns this field, so an exception built with the one-argument constructor
		// reports a null cause.
		this.cause = e;
		this.message = message;
	}

	/**
	 * @return cause
	 */
	public Exception getCause() {
		return cause;
	}

	/**
	 * @return message
	 */
	public String getMessage() {
		return message;
	}

	public void setPerteConnectionInternet(boolean perteConnectionInternet) {
		this.perteConnectionInternet = perteConnectionInternet;
	}

	public boolean isPerteConnectionInternet() {
		return perteConnectionInternet;
	}
	
	public String getCommonMessage(){
		return commonMessage;
	}

	/**
	 * Affiche un log d'erreur pour le tag
	 * 
	 * @param tag
	 */
	public void logError(String tag) {
		Log.e(tag, this.message);
	}
}
