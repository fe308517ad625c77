/*
 * Shows a full-screen image with no title bar. Tapping the image opens Portada and closes this
 * activity.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

public class Fin extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fin); 
		imgfin=(ImageView)findViewById(R.id.imgfin);
	    imgfin.setOnClickListener(new OnClickListener() {		 
	     @Override
	     public void onClick(View v) {
	    	 Intent intent = new Intent(Fin.this,Portada.class);
	    	 startActivity(intent);
	    	 // Finishing after the launch takes this screen off the back stack, so Back from
	    	 // Portada does not return here.
	    	 finish();
	     }
	
	  	});
	}
	
	ImageView imgfin;
}
