/*
 * Keeps the state that screens share for the life of the process. This covers the category,
 * sub-category and price lists, the current selections, the last search results and a raw JSON
 * result string, all held in plain fields. Favourites and the signed-in user are not kept in
 * fields: they are read and written through PrefAnnonce and PrefGeneral, which are created in
 * onCreate, so those methods work only after the framework has called onCreate. A session cookie
 * is stored under the key PREFS_COOKIES in the private preferences file of the same name.
 */
package com.zentetra.apps;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.zentetra.apps.bean.BeanAnnonce;
import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.bean.BeanUser;
import com.zentetra.apps.pref.PrefAnnonce;
import com.zentetra.apps.pref.PrefGeneral;

import java.util.ArrayList;

/**
 * Android creates one instance per process and every component reaches the same fields through it,
 * so a getter returns the shared list itself and any change to that list is seen by every other
 * caller.
 */
public class ApplicationCustom extends Application {

    private String mJsonResultat;
    private BeanUser mUser;
    private ArrayList<BeanAnnonce> mListAnnonceRecherche;
    private BeanAnnonce mBeanAnnonce;
    private ArrayList<BeanList> mListCategorieAnnonce;
    private ArrayList<BeanList> mListSousCategorie;
    private ArrayList<BeanList> mListNotification;
    private String mAnnonceSerieCurrent;
    private BeanList mListSousCategorieCurrent;
    private BeanList prixCategorieCurrent;
    private ArrayList<BeanList> mListPrixAnnonce;
    /**
     * Set to true by the constructor; it is public, so it can be changed directly as well as
     * through setNotif.
     */
    public boolean notif;
    private ArrayList<BeanList> categorieList;
    public PrefAnnonce prefAnnonce;
    public PrefGeneral prefGenerale;
    private BeanList categorieCurrent;

    public boolean isMesAnnoncesReload = false;
    public int nombreAnnonceRestant = 0;

    private final String messageErrorConnection = "Votre connexion internet est un peu lente";
    private int idPresentation;

    public BeanList getPrixCategorieCurrent() {
        return prixCategorieCurrent;
    }

    public String getMessageErrorConnection() {
        return messageErrorConnection;
    }

    public ArrayList<BeanList> getmListNotification() {
        return mListNotification;
    }

    public void setmListNotification(ArrayList<BeanList> mListNotification) {
        this.mListNotification = mListNotification;
    }

    public void setPrixCategorieCurrent(BeanList prixCategorieCurrent) {
        this.prixCategorieCurrent = prixCategorieCurrent;
    }

    /**
     * Every list and the two current BeanList selections start empty rather than null, so the
     * getters return something that can be iterated before any setter runs; categorieCurrent,
     * mBeanAnnonce and the string fields start as null.
     */
    public ApplicationCustom() {
        mUser = null;
        mListAnnonceRecherche = new ArrayList<BeanAnnonce>();
        mListCategorieAnnonce = new ArrayList<BeanList>();
        mListSousCategorie = new ArrayList<BeanList>();
        mListNotification = new ArrayList<>();
        mListSousCategorieCurrent = new BeanList();
        prixCategorieCurrent = new BeanList();
        mListPrixAnnonce = new ArrayList<BeanList>();
        notif = true;
        categorieList = new ArrayList<>();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both preference helpers take this Context, so they are created here instead of in the
        // constructor; calling a favourite or user method before this point would dereference
        // null.
        prefAnnonce = new PrefAnnonce(this);
        prefGenerale = new PrefGeneral(this);
        categorieList = getCategorieList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        Log.e("CustomApplication", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.e("CustomApplication", "onTerminate");
        super.onTerminate();
    }

    // Gestion des Annonces
    public boolean favorisIsAnnonce(BeanAnnonce obj) {
        boolean isfavoris = false;
        // An advert counts as a favourite when PrefAnnonce returns a stored bean for its
        // reference, so any bean that shares that ref is also reported as a favourite.
        if (prefAnnonce.getValue(obj.getRef())!=null) {
            isfavoris=true;
        }
        return isfavoris;
    }
    public BeanList getmListSousCategorieCurrent() {
        return mListSousCategorieCurrent;
    }

    public void setmListSousCategorieCurrent(BeanList mListSousCategorieCurrent) {
        this.mListSousCategorieCurrent = mListSousCategorieCurrent;
    }

    public boolean isNotif() {
        return notif;
    }

    public void setNotif(boolean notif) {
        this.notif = notif;
    }

    public void favorisAdd(BeanAnnonce obj) {
        prefAnnonce.setValue(obj);
    }

    public void favorisDelete(String ref) {
        prefAnnonce.removeItemList(ref);
    }

    /**
     * Returns whatever PrefAnnonce holds for ref; favorisIsAnnonce uses the same lookup and treats
     * a null result as not a favourite.
     */
    public BeanAnnonce favorisGetBean(String ref) {
        return prefAnnonce.getValue(ref);
    }

    //recup les objets favoris
    public ArrayList<BeanAnnonce> getListFavoris() {
        return prefAnnonce.getList();
    }




    public ArrayList<BeanList> getmListPrixAnnonce() {
        return mListPrixAnnonce;
    }

    public ArrayList<BeanList> getmListSousCategorie() {
        return mListSousCategorie;
    }

    public ArrayList<BeanList> getmListSousCategorieCurrent(String categorieCourant) {
        // recuperer la sous categorie en cour
        ArrayList<BeanList> list = new ArrayList<BeanList>();
        // Checks every stored sub-category and keeps those whose value matches the given category,
        // ignoring case, so "Auto" matches a bean whose value is "AUTO"; if nothing matches, the
        // result is an empty new list, and a null category makes compareToIgnoreCase throw.
        for (BeanList bean : mListSousCategorie) {

            // comparer avec la categorie en cour
            if (bean.getValue().compareToIgnoreCase(categorieCourant) == 0) {
                list.add(bean);
            }

        }
        return list;
    }


    /**
     * Price beans are matched on their desce field, not on their value, so the argument must be
     * the sub-category key that each price bean carries in desce.
     */
    public ArrayList<BeanList> getmListPrixAnnonceCurrent(String souscCategorieCourant) {
        // recuperer les prix de la sous categorie en cour
        ArrayList<BeanList> list = new ArrayList<BeanList>();
        int compteur = 0;

        for (BeanList bean : mListPrixAnnonce) {

            // comparer avec la sous categorie en cour
            if (bean.getDesce().compareToIgnoreCase(souscCategorieCourant) == 0) {
                list.add(bean);
                compteur++;
            }

        }
        // If no price belongs to the sub-category, one "Tous" entry with value "21" and desce "TS"
        // is returned instead, so callers always get at least one element; for example, an empty
        // mListPrixAnnonce yields exactly that single entry.
        if(list.isEmpty()){
            BeanList defaut = new BeanList();
            defaut.setValue("21");
            defaut.setLibelle("Tous");
            defaut.setDesce("TS");
            list.add(defaut);
        }
        return list;
    }

    /**
     * Replaces the reference only, so a list that was handed out earlier keeps its old contents
     * and no longer reflects what this object holds.
     */
    public void setmListSousCategorie(ArrayList<BeanList> mListSousCategorie) {
        this.mListSousCategorie = mListSousCategorie;
    }

    public void setmListPrixAnnonce(ArrayList<BeanList> mListPrixAnnonce) {
        this.mListPrixAnnonce = mListPrixAnnonce;
    }




    public String getCookie() {
        // Returns null when no cookie was ever saved or after clearCookie has removed it.
        String cookie = getSharedPreferences("PREFS_COOKIES", MODE_PRIVATE).getString("PREFS_COOKIES", null);
        return cookie;
    }

    public void setCookie(String cookie) {
        SharedPreferences settings = getSharedPreferences("PREFS_COOKIES", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREFS_COOKIES", cookie);
        // commit writes synchronously before it returns, so a getCookie call right afterwards sees
        // the new value; the boolean that commit returns is not checked.
        editor.commit();
    }

    public void clearCookie() {
        SharedPreferences settings = getSharedPreferences("PREFS_COOKIES", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes the key instead of storing null, so getCookie falls back to its null default.
        editor.remove("PREFS_COOKIES");
        editor.commit();
    }

    public String getmAnnonceSerieCurrent() {
        return mAnnonceSerieCurrent;
    }

    public void setmAnnonceSerieCurrent(String mAnnonceSerieCurrent) {
        this.mAnnonceSerieCurrent = mAnnonceSerieCurrent;
    }

    public String getmJsonResultat() {
        return mJsonResultat;
    }

    public void setmJsonResultat(String mJsonResultat) {
        this.mJsonResultat = mJsonResultat;
    }

    /**
     * Reads the user from PrefGeneral on every call instead of from the mUser field, which is
     * assigned only in the constructor; setmUser writes through the same helper, so the two stay
     * consistent.
     */
    public BeanUser getmUser() {
        return prefGenerale.getUser();
    }

    public void setmUser(BeanUser mUser) {
        prefGenerale.setUser(mUser);
    }

    public ArrayList<BeanAnnonce> getmListAnnonceRecherche() {
        return mListAnnonceRecherche;
    }

    public void setmListAnnonceRecherche(ArrayList<BeanAnnonce> mListAnnonceRecherche) {
        this.mListAnnonceRecherche = mListAnnonceRecherche;
    }

    public void setmListCategorieAnnonce(ArrayList<BeanList> mListCategorieAnnonce) {
        this.mListCategorieAnnonce = mListCategorieAnnonce;
    }

    public ArrayList<BeanList> getmListCategorieAnnonce() {
        return mListCategorieAnnonce;
    }

    public BeanAnnonce getmBeanAnnonce() {
        return mBeanAnnonce;
    }

    public void setmBeanAnnonce(BeanAnnonce mBeanAnnonce) {
        this.mBeanAnnonce = mBeanAnnonce;

    }

    public ArrayList<BeanList> getCategorieList() {
        return categorieList;
    }

    public void setCategorieList(ArrayList<BeanList> categorieList) {
        this.categorieList = categorieList;
    }

    public BeanList getCategorieCurrent() {
        return categorieCurrent;
    }

    public void setCategorieCurrent(BeanList categorieCurrent) {
        this.categorieCurrent = categorieCurrent;
    }

    public int getIdPresentation() {
        return idPresentation;
    }

    public void setIdPresentation(int idPresentation) {
        this.idPresentation = idPresentation;
    }
}
