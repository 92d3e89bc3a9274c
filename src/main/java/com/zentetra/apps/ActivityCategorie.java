/*
 * Category picker screen: it fetches the category list, stores it in appCustom and shows it
 * through an AdapterList. Tapping a row makes it the current category and opens ActivitySearch.
 * For a logged-in user it also loads notifications into appCustom, and onPrepareDialog later reads
 * them to show a count. onResume refreshes the connect/exit button each time the screen comes
 * back, including after ActivityConnexion finishes or after a logout.
 */
package com.zentetra.apps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetra.apps.adapter.AdapterList;
import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.ws.WSListener;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ActivityCategorie extends ActivityBase {

	// Variables
	AdapterList adapterCategorie;
	ListView list;
	ArrayList<BeanList> listCategorie;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_categorie);

		// Initialisation
		initializeButtonTitle();

		// Evenements
		setActionButtonTitle();

		// The notification request is sent only when a user with a non-empty token is stored. It
		// runs alongside the category request, and their callbacks can arrive in either order.
		if (appCustom.getmUser() != null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
			setListNotification();

		String url = "http://www.annonces.example/ws2/categorie.php";
		// Kept as a final local so the anonymous listener can pass the activity to the AdapterList
		// constructor.
		final ActivityCategorie categorie = this;
		// Recuperer la liste des Categories
		this.wsExecute(url, new WSListener() {

			@Override
			public void startProcess() {
				makeVisibleLoading();
			}

			@Override
			public void endProcess(Object resulMap) {
				makeInvisibleLoading();
				if (resulMap != null) {
					String strJson = (String) resulMap;
					try {

						listCategorie = listCategorieByJson(strJson);
						
						
						// The same list object is stored in appCustom and given to the adapter, so
						// later changes to it are seen by both.
						appCustom.setCategorieList(listCategorie);
						adapterCategorie = new AdapterList(categorie, listCategorie);

						// la recuperation de l'objet ListView
						list = (ListView) findViewById(R.id.id_categorie_list);
						list.setAdapter(adapterCategorie);

						/**
						 * ajouter evenement au clic
						 */

						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
								// The tapped row's bean comes from the adapter and becomes
								// appCustom's current category, which ActivitySearch is opened
								// with.
								BeanList bean =(BeanList) parent.getItemAtPosition(pos);
								appCustom.setCategorieCurrent(bean);
								Intent i = new Intent(ActivityCategorie.this, ActivitySearch.class);
								startActivity(i);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					showAlert(appCustom.getMessageErrorConnection());

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate's initializeButtonTitle, so menu_right_1 already exists. It is also
		// reached when deconnection calls onResume directly.
		setActionConnect();
	}

	void setActionButtonTitle() {
		menu_left_1.setVisibility(View.VISIBLE);
		menu_left_1.setBackgroundResource(R.drawable.ic_action_back);
		menu_left_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	void setListNotification() {
		String user = appCustom.getmUser().getLogin();
		String url = "http://www.annonces.example/ws2/notification.php" + "?" + "user=" + URLEncoder.encode(user);

		this.wsExecute(url, new WSListener() {

			@Override
			public void startProcess() {

			}

			@Override
			public void endProcess(Object resulMap) {
				if (resulMap != null) {
					String strJson = (String) resulMap;
					// Construction de la liste de notifications
					ArrayList<BeanList> listNotification = listNotificationByJson(strJson);
					appCustom.setmListNotification(listNotification);

				}// Fin if

			}
		});
	}

	/**
	 * Needs adapterCategorie to have been created by onCreate's callback first. The string is
	 * parsed twice, once into the field and once into the copy stored in appCustom, which the
	 * adapter then receives.
	 */
	void setCategorieList() {
		String url = "http://www.annonces.example/ws2/categorie.php";
		// Recuperer la liste des Categories
		this.wsExecute(url, new WSListener() {

			@Override
			public void startProcess() {
			}

			@Override
			public void endProcess(Object resulMap) {
				makeInvisibleLoading();
				if (resulMap != null) {
					String strJson = (String) resulMap;
					try {

						listCategorie = listCategorieByJson(strJson);
						
						appCustom.setCategorieList(listCategorieByJson(strJson));
						adapterCategorie.setList(appCustom.getCategorieList());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
		// Builds the same empty AlertDialog for every id. Content is only changed in
		// onPrepareDialog.
		return dialogbuilder.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		AlertDialog alertDialog;
		switch (id) {
		case DIALOG_NOTIFICATION:
			alertDialog = (AlertDialog) dialog;
			Button button = (Button)alertDialog.findViewById(R.id.btn_view_notification);
			Button button1 = (Button)alertDialog.findViewById(R.id.btn_cancel);
			
			// The count TextView is looked up in the activity's layout, not in the dialog, and it
			// is only set when at least one notification is stored.
			if (appCustom.getmListNotification().size() > 0){
				TextView txt = (TextView)findViewById(R.id.txt_notification);
				txt.setText(""+appCustom.getmListNotification().size());
			}
			
			break;
		default:
			break;
		}
	}
}
