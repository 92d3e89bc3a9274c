/*
 * Holds one classified ad as returned by the web service, and is passed between screens via
 * Serializable. The JSON constructor reads each field in its own try block. A missing or mistyped
 * key only prints a stack trace and leaves that field at its default (null, 0 or false), while the
 * other fields still load.
 */
package com.zentetra.apps.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanAnnonce implements Serializable{

	private double prix;
	/**
	 * Identifier sent as ref or id to the web services and put in intents to the details screen.
	 * An empty value is treated as a failed detail fetch.
	 */
	private String ref;
	private String annonce;
	private String Type;
	/**
	 * Date-time string that the list adapter sorts with the pattern yyyy-MM-dd hh:mm:ss and
	 * displays through Utils.formatToDate.
	 */
	private String daty;
	private String apparution;
	private String soustype;
	private String loc;
	private boolean aDeb;
	private String Tel;
	private String agence;
	private int pencours;
	

	public int getPencours() {
		return pencours;
	}

	public void setPencours(int pencours) {
		this.pencours = pencours;
	}

	public BeanAnnonce() {
		
	}
	
	/**
	 * Keys are matched case-sensitively, so the JSON must spell Type and Tel with a capital letter
	 * while all other keys are lowercase.
	 */
	public BeanAnnonce(JSONObject json) {
		
		try {
			// getDouble also accepts a numeric string; any other value leaves prix at 0.
			this.prix = json.getDouble("prix");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.ref = json.getString("ref");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.annonce = json.getString("annonce");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.Type = json.getString("Type");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.daty = json.getString("daty");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.apparution = json.getString("apparution");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.loc = json.getString("loc");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.aDeb = json.getBoolean("aDeb");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.Tel = json.getString("Tel");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.agence = json.getString("agence");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.soustype = json.getString("soustype");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.pencours = json.getInt("pencours");
		} catch ( JSONException e ) {e.printStackTrace();}
		
	}
	
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public String getAnnonce() {
		return annonce;
	}
	public void setAnnonce(String annonce) {
		this.annonce = annonce;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getDaty() {
		return daty;
	}
	public void setDaty(String daty) {
		this.daty = daty;
	}
	public String getApparution() {
		return apparution;
	}
	public void setApparution(String apparution) {
		this.apparution = apparution;
	}
	public String getSoustype() {
		return soustype;
	}
	public void setSoustype(String soustype) {
		this.soustype = soustype;
	}
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public boolean isaDeb() {
		return aDeb;
	}
	public void setaDeb(boolean aDeb) {
		this.aDeb = aDeb;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getAgence() {
		return agence;
	}
	public void setAgence(String agence) {
		this.agence = agence;
	}
	public double getPrix() {
		return prix;
	}

	public void setPrix(double prix) {
		this.prix = prix;
	}
	
}
