/*
 * Shows the listings returned for the stored user's token in a ListView, using appCustom's shared
 * result list as the adapter data. onResume fetches only when appCustom.isMesAnnoncesReload is
 * set, clearing the flag first so later resumes keep the loaded list until something sets it
 * again. After each successful load the message line shows appCustom.nombreAnnonceRestant, and the
 * add button stays hidden.
 */
package com.zentetra.apps;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetra.apps.adapter.AdapterAnnonceList;
import com.zentetra.apps.bean.BeanAnnonce;
import com.zentetra.apps.ws.WSListener;

import java.util.ArrayList;

public class ActivityMesAnnonces extends ActivityBase {
 
 ListView listContent;
 
 AdapterAnnonceList adapter;
 
 ArrayList<BeanAnnonce> listAnnonce;
 
 Button ajouter;
 
 TextView txtMessage;
 
 RelativeLayout rLayoutTete;
 
 
 public ActivityMesAnnonces() {
	  listAnnonce = new ArrayList<BeanAnnonce>();
 }
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.layout_mes_annonces);
  initializeButtonTitle();
  setActionButtonTitle();   
  
  // Until getMesAnnonces runs, the adapter shows whatever list appCustom already holds.
  listAnnonce = appCustom.getmListAnnonceRecherche();
  adapter = new AdapterAnnonceList(ActivityMesAnnonces.this, listAnnonce,AdapterAnnonceList.FROM_MES_ANNONCES);
  listContent =(ListView)findViewById(R.id.id_publier_resultat_message);
  listContent.setAdapter(adapter);
  
  ajouter = (Button)findViewById(R.id.id_mes_annonce_btn_ajouter);
  ajouter.setVisibility(View.GONE);
  txtMessage = (TextView)findViewById(R.id.id_mes_annonce_msg_reste_annonce);
 
 }
 
 @Override
 protected void onResume() {
  super.onResume();
  
  setActionConnect();
  
  if(appCustom.isMesAnnoncesReload)
  {
   // Cleared before the request, so a failed load is not retried on the next resume.
   appCustom.isMesAnnoncesReload = false;
   getMesAnnonces();
  }
  
 }
 
 void setActionButtonTitle()
 {
  menu_left_1.setVisibility(View.VISIBLE);

  menu_left_1.setBackgroundResource(R.drawable.ic_action_back);
  
  menu_left_1.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    finish();
   }
   
  });
 }
 
 void getMesAnnonces()
 {
  String token = "";
  
  if(appCustom.getmUser()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
  {
   // With no user the request is still sent, with an empty token value.
   token = ""+appCustom.getmUser().getToken();
  }
  
   String url = 
             "http://www.annonces.example/ws2/mes_annonces.php"
              +"?token="+token;
   
   wsExecute(url,new WSListener() {
           public void startProcess()
           {
             makeVisibleLoading();
           }
           public void endProcess(Object obj)
           {
             makeInvisibleLoading();
             
             if(obj!=null)
             {
              String strJson = (String)obj;
              
               appCustom.setmListAnnonceRecherche(listAnnonceByJson(strJson));
           
               // The setter put a new list object in appCustom, so the adapter must get it through
               // setList before notifyDataSetChanged or it keeps showing the old list.
               listAnnonce = appCustom.getmListAnnonceRecherche();
         
         adapter.setList(listAnnonce);
            adapter.notifyDataSetChanged();
            
            txtMessage.setText(getString(R.string.string_mes_annonces_reste_message, appCustom.nombreAnnonceRestant));
              
             }
             else
             {
              // A null response only shows appCustom's connection error message; the displayed
              // list stays as it was.
              showAlert(appCustom.getMessageErrorConnection());
             }
             
            
           }
         });
 }

}
