/*
 * Describes one selectable entry: a value sent to the web service, a label for the user, an image
 * reference and a presentation drawable id. It can be built directly, from a JSON category object,
 * or adjusted afterwards. AdapterList displays only its label.
 */
package com.zentetra.apps.bean;

import com.zentetra.apps.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String value; // Value qui sera envoyée dans ws
	private String libelle; // libelle qui sera affiché à l'utilisateur
	private int idImage; // Id lorsque [drawable] on utilise images internes, sinon [assets]
	private String image; // le nom de l'image lorsque le chemin de l'image se trouve dans assets
	private String desce;
	/**
	 * Holds a drawable resource id, which setIdPresentationByValue can fill from a value code.
	 */
	private int idPresentation;
	
	public BeanList() {
		
	}
	
	public BeanList( String value, String libelle, int idImage, String image, int idPresentation ) {
		this.value = value;
		this.libelle = libelle;
		this.idImage = idImage;
		this.image = image;
		this.idPresentation = idPresentation;
	}
	
	/**
	 * Maps the service key type to value and categorie to libelle. No image is read, so idImage is
	 * 0 and image is null. A missing key prints a stack trace and leaves its field at the default.
	 */
	public BeanList(JSONObject json) {
		
		try {
			this.value = json.getString("type");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		try {
			this.libelle = json.getString("categorie");
		} catch ( JSONException e ) {e.printStackTrace();}
		
		idImage = 0;
		image = null;
		
		try {
			this.idPresentation = json.getInt("idPresentation");
		} catch ( JSONException e ) {e.printStackTrace();}
		
	}
	
	public String getDesce() {
		return desce;
	}
	
	public void setDesce(String desce) {
		this.desce = desce;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	public int getIdImage() {
		return idImage;
	}
	public void setIdImage(int id_image) {
		this.idImage = id_image;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getIdPresentation() {
		return idPresentation;
	}
	public void setIdPresentation(int idPresentation) {
		this.idPresentation = idPresentation;
	}
	/**
	 * Matches the code case-insensitively: au, Au or AU give the auto drawable, and IMM and NT get
	 * their own drawables. Any other string, the empty one included, falls back to
	 * presentation_autre. A null value throws NullPointerException.
	 */
	public void setIdPresentationByValue(String value) {
		if ( value.compareToIgnoreCase("AU")==0 ) 
			this.idPresentation = R.drawable.presentation_auto;
		else if ( value.compareToIgnoreCase("IMM")==0 ) 
			this.idPresentation = R.drawable.presentation_immobilier;
		else if ( value.compareToIgnoreCase("NT")==0 ) 
			this.idPresentation = R.drawable.presentation_new_tech;
		else
			this.idPresentation = R.drawable.presentation_autre;
	}

}
