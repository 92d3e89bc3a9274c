/*
 * Shows classified ads in a list in one of three modes fixed at construction: search results,
 * favourites, or the user's own ads. Each row renders the issue number, date and ad text as HTML
 * in a WebView. Tapping a row opens the details screen. For favourites it opens directly; in the
 * other modes it opens only after the detail has been fetched from the server. In favourite and
 * own-ad modes a delete icon removes the ad, either locally or through the server, and setList
 * re-sorts the list newest first before the view refreshes. Taps, deletes and fetches all cast the
 * context to ActivityBase, so the context must be one.
 */
package com.zentetra.apps.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zentetra.apps.ActivityBase;
import com.zentetra.apps.ActivityDetails;
import com.zentetra.apps.R;
import com.zentetra.apps.bean.BeanAnnonce;
import com.zentetra.apps.pref.PrefAnnonce;
import com.zentetra.apps.utils.Utils;
import com.zentetra.apps.ws.WSListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterAnnonceList extends ArrayAdapter<BeanAnnonce> {
	
	private List<BeanAnnonce> list;
	private LayoutInflater inflater;
	private Context context;
	private PrefAnnonce pref;
	/**
	 * Display modes passed as from. They pick the row layout, what a row tap does, whether the
	 * delete icon is wired and which detail endpoint is called.
	 */
	public final static int FROM_SEARCH = 1;
	public final static int FROM_FAVORIS = 2;
	public final static int FROM_MES_ANNONCES = 3;
	
	
	private int from = FROM_SEARCH;
	
	public AdapterAnnonceList(Context context,
			List<BeanAnnonce>  list, int from) {
		super(context,0,list);
		this.list = list;
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.pref = new PrefAnnonce(context);
		this.from = from;
	}
	
	/**
	 * The base class gets the same list at construction, but the count and items come from the
	 * field, so swapping it in setList changes what the view shows.
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public BeanAnnonce getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever the list is re-sorted or an item is
		// removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final BeanAnnonce bean = list.get(position);
		
		// Since from never changes, a recycled row always comes from the same layout. Its WebView
		// content and listeners are overwritten below for the new position.
		if (convertView == null) {
			if ( from==FROM_SEARCH ) 
				view = inflater.inflate(R.layout.view_list_annonce, parent, false);
			else if ( from==FROM_FAVORIS || from==FROM_MES_ANNONCES ) 
				view = inflater.inflate(R.layout.view_list_favoris, parent, false);
			else 
				view = inflater.inflate(R.layout.view_list_annonce, parent, false);
		} else {
			view = convertView;
		}
		
		String str_annonce = bean.getAnnonce();
		
		// Header line: issue number, then a fixed gap of non-breaking spaces, then the formatted
		// daty.
		String titre = "<span style='font-size:12px;font-weight:bold;'>Parution n° "
				+ bean.getApparution()
				+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ Utils.formatToDate(bean.getDaty()) + "</span>";
		
		WebView content_view = (WebView) view.findViewById(R.id.content);
		content_view.loadDataWithBaseURL(null,
				(titre
						+ "<br /><span style='font-size:12px;'>" + str_annonce + "</span>"),
				"text/html", "utf-8", null);
		
		 ImageView view_element = (ImageView) view.findViewById(R.id.content_img);
		 view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Favourites open the details screen straight away with the ref. Other modes go
				// through getDetail, which opens the screen only if the server returns a usable
				// ad.
				if ( from == FROM_FAVORIS ) {
					Intent i = new Intent(context, ActivityDetails.class);
					i.putExtra("ref", list.get(position).getRef());
					i.putExtra("from", from);
					context.startActivity(i);
				} else {
					getDetail(list.get(position).getRef());	
				}
				
			}
		});
		
		 
		 // Only the two modes that inflate view_list_favoris look up and wire the delete icon;
		 // search mode never touches it.
		 if ( from==FROM_FAVORIS || from==FROM_MES_ANNONCES ) {
			 ImageView delete_image = (ImageView) view.findViewById(R.id.content_delete_item);
			 delete_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						new AlertDialog.Builder(context)
								.setMessage("Etes vous sûr de vouloir supprimer cette annonce?")
								.setPositiveButton(context.getString(R.string.string_oui),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Favourites are removed through the application
												// object, then the whole favourites list is reloaded
												// from it and re-sorted. Own ads are deleted on the
												// server and leave the list only after the server
												// confirms.
												if ( from==FROM_FAVORIS ) {
													((ActivityBase) context).appCustom
													.favorisDelete(list.get(position).getRef());
													
													setList( ((ActivityBase) context).appCustom.getListFavoris() );
													notifyDataSetChanged();
												}
												else if ( from==FROM_MES_ANNONCES ) {
													deleteUneDeMesAnnonces(list.get(position));
												}
											}
										})
								.setNegativeButton(context.getString(R.string.string_non), null)
								.show();
						
					}
				});
		 }
		 

		
		return view;
	}
	/**
	 * Replaces the backing list and sorts it in place, newest first: an ascending sort by parsed
	 * daty, then a reverse. For example, ads from the same day at 09:00 and 10:30 end with the
	 * 10:30 one on top. The list passed in is itself reordered.
	 */
	public void setList(List<BeanAnnonce> list){
		this.list = list;
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		
		Collections.sort(this.list, new Comparator<BeanAnnonce>(){

			public int compare(BeanAnnonce m1, BeanAnnonce m2) {
				try {
					// A daty the formatter cannot parse makes the pair compare as equal, so the
					// sort still finishes.
					return formatter.parse(m1.getDaty()).compareTo(formatter.parse(m2.getDaty()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return 0;
			}
		
		});
		Collections.reverse(this.list);
	}
	/**
	 * Appends the user token only when a user exists and the token is non-empty; own ads use a
	 * separate endpoint. The request runs through the activity's wsExecute, and the listener shows
	 * and hides the loading indicator around it.
	 */
	void getDetail(final String ref) {
		String token = "";
		if ( ((ActivityBase) context).appCustom.getmUser()!=null && !((ActivityBase) context).appCustom.getmUser().getToken().equalsIgnoreCase("") )
			token = "&token="+((ActivityBase) context).appCustom.getmUser().getToken();
		String url = "http://www.annonces.example/ws2/detail_annonce.php?ref="+ref+token;
		if ( from== FROM_MES_ANNONCES )
			url = "http://www.annonces.example/ws2/detail_mes_annonces.php?ref="+ref+token;

		((ActivityBase) context).wsExecute(url, new WSListener() {

			@Override
			public void startProcess() {
				((ActivityBase) context).makeVisibleLoading();
			}

			@Override
			public void endProcess(Object obj) {
				((ActivityBase) context).makeInvisibleLoading();
				 
				// A null result only hides the loader; no alert is shown.
				if (  obj!=null ) {
				String strJson = (String)obj;

				 
					((ActivityBase) context).appCustom.setmBeanAnnonce(((ActivityBase) context).detailAnnonceByJson(strJson));
				 
				BeanAnnonce bean = ((ActivityBase) context).appCustom.getmBeanAnnonce();
				
				// The parsed detail is stored on the application object before the details screen
				// starts. A null bean or an empty ref is reported as a server error.
				if ( bean!=null && !bean.getRef().equalsIgnoreCase("")) {
					Intent i = new Intent(context, ActivityDetails.class);
					i.putExtra("ref", ref);
					i.putExtra("from", from);
					context.startActivity(i);
				} else {
					((ActivityBase) context).showAlert("Veuillez réessayer, une erreur est survenue au niveau du serveur.");
				}
				}
			}
		});

	}
	
	/**
	 * Asks the server to delete one of the user's own ads, sending its ref as the id parameter.
	 */
	void deleteUneDeMesAnnonces(final BeanAnnonce bean) {
		String token="";
		if ( ((ActivityBase) context).appCustom.getmUser()!=null && !((ActivityBase) context).appCustom.getmUser().getToken().equalsIgnoreCase("") )
			token = "&token="+((ActivityBase) context).appCustom.getmUser().getToken();
		
		String url = "http://www.annonces.example/ws2/delete_annonces.php?id="+bean.getRef()+token;
		((ActivityBase) context).wsExecute(url, new WSListener() {

			@Override
			public void startProcess() {
				((ActivityBase) context).makeVisibleLoading();
			}

			@Override
			public void endProcess(Object obj) {
				((ActivityBase) context).makeInvisibleLoading();
				if (obj != null) {
					String strJson = (String) obj;
					// Status starts at 0, so a body that is not JSON or lacks status falls through
					// to the error alert; only status 1 counts as success.
					int status = 0;
					try {
						JSONObject jo = new JSONObject(strJson);
						status = jo.getInt("status");
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
					if ( status == 1 ) {
						
						// Removes the same bean object the tapped row was built from; setList then
						// re-sorts before the refresh.
						list.remove(bean);
						setList(list);
						notifyDataSetChanged();
						
					} else {
						((ActivityBase) context).showAlert("Veuillez réessayer, une erreur est survenue pendant la mise à jour");
					}
				}

			}
		});

	}
	
	void getMesAnnonces() {
		String token="";
		if ( ((ActivityBase) context).appCustom.getmUser()!=null && !((ActivityBase) context).appCustom.getmUser().getToken().equalsIgnoreCase("") )
			token = ""+((ActivityBase) context).appCustom.getmUser().getToken();
		
		String url = "http://www.annonces.example/ws2/mes_annonces.php?token="+token;
		
		((ActivityBase) context).wsExecute(url, new WSListener() {

			@Override
			public void startProcess() {
				((ActivityBase) context).makeVisibleLoading();
			}

			@Override
			public void endProcess(Object obj) {
				((ActivityBase) context).makeInvisibleLoading();
				 
				if ( obj!=null ) {
					String strJson = (String)obj;
					
					((ActivityBase) context).appCustom.setmListAnnonceRecherche(((ActivityBase) context).listAnnonceByJson(strJson));
					list = ((ActivityBase) context).appCustom.getmListAnnonceRecherche();
					
					setList(list);
					notifyDataSetChanged();
				}
			}
		});

	}

}
