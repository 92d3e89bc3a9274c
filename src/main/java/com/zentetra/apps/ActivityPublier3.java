/*
 * Confirmation screen after a successful publication. It shows the remaining-ad count that
 * ActivityPublier2 stored in appCustom before starting it. Back closes it, and Home closes it and
 * opens ActivityAccueil.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActivityPublier3 extends ActivityBase {
	
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_annonce_publier_3);
		initializeButtonTitle();
		setActionButtonTitle();
		message = (TextView)findViewById(R.id.id_publier_resultat_message);
		// The count is read once in onCreate, so a later change to nombreAnnonceRestant shows only
		// when the activity is created again.
		message.setText(getString(R.string.string_publier_3_message, appCustom.nombreAnnonceRestant));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		setActionConnect();
	}
	
	void setActionButtonTitle(){
		menu_left_2.setVisibility(View.VISIBLE);
		menu_left_2.setBackgroundResource(R.drawable.ic_action_back);
		menu_left_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		menu_left_1.setVisibility(View.VISIBLE);
		menu_left_1.setBackgroundResource(R.drawable.ic_home);
		menu_left_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(ActivityPublier3.this, ActivityAccueil.class);
				startActivity(i);
			}
		});
	}

}
