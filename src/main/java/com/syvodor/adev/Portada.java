/*
 * Main menu screen that places a banner ad, loads a custom font for its buttons, shows the stored
 * survival record and sends each button to another screen. The screen density measured here is
 * kept in a static field; together with the stored "intro" flag, it decides whether starting a
 * game opens the intro first. Buttons that start play finish this screen. Help, info and options
 * leave it on the back stack, so returning from them lands here. Pressing back asks before
 * quitting.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Portada extends Activity  {
	Button iniciar,ayuda,opciones,info,inisuperv;
	ImageView rate,share;
	TextView txtrec;
	Typeface face;
	SharedPreferences prefs;
	static float densidad;
	private AdView adView;
	LinearLayout mainads;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// The banner view is built in code and added to the mainads container, then a request is
		// sent to load it.
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainads);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	    layout.addView(adView);
	    AdRequest request = new AdRequest();
	    adView.loadAd(request);

		// The font is read from the assets folder once and shared by the record label and all five
		// menu buttons.
		face = Typeface.createFromAsset(getAssets(),"Unxgala.ttf");
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		getWindowManager().getDefaultDisplay();
		//Mido la densidad de la pantalla
		android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
		// scaledDensity includes the user's font scale, so the intro decision below depends on
		// both the screen density and the text size setting.
		densidad = metrics.scaledDensity;

		txtrec = (TextView) findViewById(R.id.record);
		// The record label keeps its layout default until a positive "recordsup" value exists, so
		// a player with no survival score sees no number.
		if (prefs.getInt("recordsup", 0) > 0) {
			txtrec.setTypeface(face);
			txtrec.setText(getApplication().getResources().getText(R.string.recordsur) + ": " + prefs.getInt("recordsup", 0));
		}

		////////  Start Rate and Share  //////////
		//Rate
		rate = (ImageView)findViewById(R.id.rate);
		rate.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		            intent.setData(Uri.parse("market://details?id=com.syvodor.adev"));
		            startActivity(intent);
		        }
		     });
		//Share
		share = (ImageView)findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
	    		Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    		emailIntent.setType("text/plain");
	    		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.recommendation_subject));
	    		emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.recommendation_body));
	    		startActivity(emailIntent);
		    }
		});
		////////  End Rate and Share  ///////////

		//  Superv mode button //
		inisuperv = (Button) findViewById(R.id.inisuperv);
		inisuperv.setTypeface(face);
		inisuperv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Portada.this, Superv.class);
				startActivity(intent);
				finish();
			}
		});

		//  Start game button  //
		iniciar = (Button) findViewById(R.id.iniciar);
		iniciar.setTypeface(face);
        iniciar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The intro plays only while the "intro" flag is still true (its default when
            	// unset) and scaledDensity exceeds 1.4. The flag is cleared before launching, so
            	// the intro shows once until Opciones resets it. Example: a first start at
            	// scaledDensity 1.5 goes to Intro and a later start goes to Choosef; at 1.0 every
            	// start goes to Choosef and the flag stays true.
            	if (prefs.getBoolean("intro", true) && densidad > 1.4) {
            		SharedPreferences.Editor editor;
            		editor = prefs.edit();
            		editor.putBoolean("intro", false);
            		editor.commit();

            		Intent intent = new Intent(Portada.this, Intro.class);
                	startActivity(intent);
            	} else {
            		Intent intent = new Intent(Portada.this, Choosef.class);
                	startActivity(intent);
            	}

            	// Both branches finish the menu, so the next screen replaces it rather than
            	// stacking on top of it.
            	finish();
            }
        });

        //  Help button  //
        ayuda = (Button) findViewById(R.id.botayuda);
        ayuda.setTypeface(face);

        ayuda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent2 = new Intent(Portada.this, Help.class);
            	startActivity(intent2);
            }
        });

        //  Info button  //
        info = (Button) findViewById(R.id.botinfo);
        info.setTypeface(face);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent3 = new Intent(Portada.this, Info.class);
            	startActivity(intent3);
            }
        });

        //  Options button  //
        opciones = (Button) findViewById(R.id.botopciones);
        opciones.setTypeface(face);
        opciones.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent4 = new Intent(Portada.this, Opciones.class);
            	startActivity(intent4);
            }
        });
	}

	@Override
	public void onBackPressed() {
    	// Back opens a confirm dialog instead of closing at once: yes finishes the activity, the
    	// neutral button opens a store search, and no just dismisses the dialog.
    	new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.quit)
            .setMessage(R.string.really_quit)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
		        	finish();
                }
            })
            .setNeutralButton(R.string.moreapps, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse("market://search?q=pub:syvodor"));
		            startActivity(intent);
                }
            })
            .setNegativeButton(R.string.no, null)
            .show();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
