/*
 * Settings screen that flips the audio preference and wipes saved game progress, both stored in
 * the default shared preferences. The audio button's left icon mirrors the stored "audio" flag
 * when the screen opens and after every click. The back button opens a new Portada screen. The
 * reset button asks for confirmation in a dialog before it overwrites the progress keys.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class Opciones extends Activity {
	SharedPreferences prefs;
	Context context;
	Button btnsonido, btnsonatras, btnreset;
	Drawable acierto,fallo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opciones);

		context = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		acierto	= getApplicationContext().getResources().getDrawable(R.drawable.acierto);
		fallo	= getApplicationContext().getResources().getDrawable(R.drawable.fallo);

		btnsonido = (Button) findViewById(R.id.btnsonido);
		btnsonatras  = (Button) findViewById(R.id.btnsonatras);
		btnreset = (Button) findViewById(R.id.btnreset);

		// The audio flag defaults to true when unset, so a first launch shows the enabled icon;
		// the click handler uses the same default, which keeps the icon and the stored value in
		// step.
		if (prefs.getBoolean("audio", true)) {
			btnsonido.setCompoundDrawablesWithIntrinsicBounds(acierto,null,null,null);
		} else {
			btnsonido.setCompoundDrawablesWithIntrinsicBounds(fallo,null,null,null);
		}

		btnsonido.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor;
				// Reads the stored flag rather than the icon, so each click inverts whatever is
				// saved: true becomes false with the fail icon, and false becomes true with the
				// success icon.
				if (prefs.getBoolean("audio", true)) {

					btnsonido.setCompoundDrawablesWithIntrinsicBounds(fallo,null,null,null);

					editor = prefs.edit();
					editor.putBoolean("audio", false);
					editor.commit();
				} else {
					btnsonido.setCompoundDrawablesWithIntrinsicBounds(acierto,null,null,null);

					editor = prefs.edit();
					editor.putBoolean("audio", true);
					editor.commit();
				}
			}
		});

		//Volver a la pantalla principal
		btnsonatras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Opciones.this, Portada.class);
				startActivity(intent);
				finish();
			}
		});

		// One builder is kept for the lifetime of the screen; each click re-applies the icon,
		// texts and both buttons before show(), so every dialog it builds looks the same.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		btnreset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    builder.setIcon(android.R.drawable.ic_dialog_alert);
			    builder.setTitle(getApplication().getResources().getString(R.string.reset));
			    builder.setMessage(getApplication().getResources().getString(R.string.resetdesc));
			    builder.setPositiveButton(getApplication().getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor;

						// Writes the starting progress values: stage 1, the first level set to 1,
						// the other levels and the score set to zero, and "intro" set back to true
						// so that Portada's start button can show the intro again. The "recordsup"
						// key read by Portada is not touched, so the survival record outlives a
						// reset.
						editor = prefs.edit();
						editor.putInt("stage", 1);
						editor.putInt("nivelu1", 1);
						editor.putInt("nivelu2", 0);
						editor.putInt("nivelu3", 0);
						editor.putInt("nivelu4", 0);
						editor.putInt("timerec", 100);
						editor.putInt("vidanod", 20);
						editor.putInt("vidaufo", 0);
						editor.putInt("puntos", 0);
						editor.putBoolean("intro", true);
						editor.commit();

						Toast.makeText(Opciones.this, getApplication().getResources().getString(R.string.resetres), Toast.LENGTH_SHORT).show();
					}
			    });
			    builder.setNegativeButton(getApplication().getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
			    });

			    builder.show();
			}
		});
	}

}
