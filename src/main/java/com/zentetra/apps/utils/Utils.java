/*
 * Static helpers that hash a string to an MD5 hex string, reformat a timestamp string for display,
 * format numbers with space-grouped thousands, and build, filter, look up or parse from JSON lists
 * of BeanList categories. The methods share no state and may be called in any order. Most failures
 * are printed and answered with a fallback value instead of being thrown: the input string, a
 * placeholder or an empty list.
 */
package com.zentetra.apps.utils;

import com.zentetra.apps.bean.BeanList;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static JSONParser jsonParser;

    /**
     * The password's bytes are taken in the platform default charset, and each of the 16 digest
     * bytes becomes two lowercase hex digits, so the result is 32 characters long.
     */
    public static String encodeToMD5(String password) {
        byte[] uniqueKey = password.getBytes();
        byte[] hash = null;

        try {
            hash = MessageDigest.getInstance("MD5").digest(uniqueKey);
        } catch (NoSuchAlgorithmException e) {
            throw new Error("No MD5 support in this VM.");
        }

        StringBuilder hashString = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // For negative bytes toHexString sign-extends, so -1 gives "ffffffff" and only the
            // last two characters are kept; a small byte such as 10 gives "a" and is padded to
            // "0a".
            String hex = Integer.toHexString(hash[i]);
            if (hex.length() == 1) {
                hashString.append('0');
                hashString.append(hex.charAt(hex.length() - 1));
            } else {
                hashString.append(hex.substring(hex.length() - 2));
            }
        }
        return hashString.toString();
    }

    public static String formatToDate(String str) {
        // When parsing fails, the original string is returned unchanged; otherwise the output is
        // day, abbreviated month name in the default locale, and two-digit year.
        DateFormat iMIOdateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat showDateFormat = new SimpleDateFormat("dd MMM yy");
        try {
            Date d = iMIOdateFormat.parse(str);
            str = showDateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * There is no fraction part in the pattern, so the value is rounded to a whole number with
     * spaces between thousands, e.g. 1234567.6 becomes "1 234 568"; any exception yields "####".
     */
    public static  String formatNombre(double val){
        String mot="********";
        try {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.FRANCE);
            dfs.setGroupingSeparator(' ');
            DecimalFormat df = new DecimalFormat("#,###",dfs);
            mot = df.format(val);
        }catch (Exception e) {
            e.printStackTrace();
            mot="####";
        }
        return mot;
    }

    /**
     * Each call builds a new list whose only entry is the "ALL"/"TOUS" choice.
     */
    public static  ArrayList<BeanList> getListCategorie(){
        ArrayList<BeanList> liste=new ArrayList<>();
        liste.add(new BeanList("ALL","TOUS",0,null,0));
        return liste;
    }

    /**
     * Linear search comparing values without regard to case; when nothing matches, the key itself
     * is returned as the label.
     */
    public static String getLibelleCategorie(String cle, ArrayList<BeanList> arrayList) {
        String libelle=cle;
        for (int i = 0; i <arrayList.size() ; i++) {
            BeanList b=arrayList.get(i);
            if(b.getValue().equalsIgnoreCase(cle)) {
                libelle=b.getLibelle();
                break;
            }
        }
        return libelle;
    }

    /**
     * Returns the same bean objects, not copies, whose value equals souType ignoring case; a null
     * list or null type gives an empty list.
     */
    public static  ArrayList<BeanList> listPrixBySousCategorie(ArrayList<BeanList> beanArray, String souType){
        ArrayList<BeanList> liste=new ArrayList<>();
        BeanList bean;
        if(beanArray==null || souType==null){
            return liste;
        }
        for(int i=0;i<beanArray.size();i++){
            bean=beanArray.get(i);
            if(souType.equalsIgnoreCase(bean.getValue())){
                liste.add(bean);
            }
        }
        return  liste;
    }

    /**
     * Invalid JSON or a missing "categories" array gives an empty list; if an element fails
     * midway, beans already added are still returned.
     */
    public static ArrayList<BeanList> listCategorieByJson(String strJson) {
        ArrayList<BeanList> liste=new ArrayList<>();
        JSONObject jRoot = null;
        try {
            jRoot = new JSONObject(strJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jRoot == null) {
            return liste;
        }
        try {
            JSONArray jCategorieList = jRoot.getJSONArray("categories");
            int tailleList=jCategorieList.length();
            for(int i=0;i<tailleList;i++)
                liste.add(new BeanList(jCategorieList.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  liste;
    }

}
