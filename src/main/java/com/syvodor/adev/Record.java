/*
 * End-of-game screen that reads the final score and the previous record from the launching
 * intent's extras. It shows the score and marks a new record when the score is higher. The player
 * can then share the result or return to the main menu.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Record extends Activity {
	Button btncompartir,btnmenu;
	TextView nuevorec,tupuntuacion;
	int puntos;
	int rec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record);

		// The launching intent must carry an extras bundle; missing keys fall back to 0. The
		// values are final locals so that the share listener below can read them.
		final int puntos 	= this.getIntent().getExtras().getInt("puntos", 0);		// 0 por defecto
		final int rec 	= this.getIntent().getExtras().getInt("record", 0);		// 0 por defecto

		//Mostramos nuevo record si procede
		nuevorec 		= (TextView) findViewById(R.id.nuevorec);
		// Only a strictly higher score counts: 120 against 100 shows the label, while 100 against
		// 100 does not.
		if (puntos > rec) {
			nuevorec.setVisibility(View.VISIBLE);
			nuevorec.setText(getApplication().getResources().getString(R.string.newrecord));
		}
		//Mostramos puntuacion total
		tupuntuacion 	= (TextView) findViewById(R.id.tupuntuacion);
		tupuntuacion.setText(getApplication().getResources().getString(R.string.puntos) + ": " + puntos);

		//Compartimos la puntuación con otras aplicaciones
		btncompartir  = (Button) findViewById(R.id.btncompartir);
		btncompartir.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
		    		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    		emailIntent.setType("text/plain");
		    		// The subject depends on the same comparison as the new-record label, while
		    		// the body always ends with the score.
		    		if (puntos > rec) {
		    			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.enviap2));
		    		} else {
		    			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.enviap1));
		    		}
		    		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.enviap3) + " " + puntos);
		    		startActivity(emailIntent);
			}
		});

		//Lanzamos por el menu principal
		btnmenu = (Button) findViewById(R.id.btnmenu);
		btnmenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Record.this, Portada.class);
		    	startActivity(intent);
		    	finish();
			}
		});
	}

}
