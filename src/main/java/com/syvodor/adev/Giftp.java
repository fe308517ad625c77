/*
 * Upgrade screen with seven buttons, each changing one game value kept in the default shared
 * preferences. A tap only starts the shared pulse animation on that button and records the
 * button's number. The sound plays when the animation starts, and the change is applied when it
 * ends. pulsaBoton then either raises a level or calls one of three helpers, each of which writes
 * its value back. cargarCanvas then opens Choosef and finishes this screen.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class Giftp extends Activity {
	/**
	 * All seven buttons share this one Animation, so its single listener picks the effect from
	 * botonpulsado, not from the view that ran it.
	 */
	Animation anim1;
	/**
	 * This is 0 until a tap. Values 1 to 4 raise a level and 5 to 7 select a helper. The value
	 * read at animation end is the one set by the latest tap.
	 */
	int botonpulsado;//numero de boton
	MediaPlayer mediaPlayer;
    protected PowerManager.WakeLock mWakeLock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  		
		setContentView(R.layout.giftp);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen stays on, dimmed, while this activity is shown: the lock is acquired in
        // onResume and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		//animacion pulsar
		anim1 = AnimationUtils.loadAnimation(this, R.anim.pulsa);
		botonpulsado=0;
		anim1.reset();
		mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.pow1);
		mediaPlayer.setLooping(false); 
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored values are read once here, and the helpers change these in-memory copies
		// before writing them back. nivelu1 defaults to 1, while the other levels default to 0.
		nivelu1= prefs.getInt("nivelu1",1);
		nivelu2= prefs.getInt("nivelu2",0);
		nivelu3= prefs.getInt("nivelu3",0);
		nivelu4= prefs.getInt("nivelu4",0);
		timerec= prefs.getInt("timerec",100);
		vidanod = prefs.getInt("vidanod",20);
		vidaufo = prefs.getInt("vidaufo",0);
		bg1=(Button)findViewById(R.id.bg1);		
		bg2=(Button)findViewById(R.id.bg2);
		bg3=(Button)findViewById(R.id.bg3);
		bg4=(Button)findViewById(R.id.bg4);
		bgmenos=(Button)findViewById(R.id.bgmenos);
		bgmasvida=(Button)findViewById(R.id.bgmasvida);
		bgmasvidaufo=(Button)findViewById(R.id.bgmasvidaufo);
		
		anim1.setAnimationListener(new AnimationListener(){

		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	pulsaBoton(botonpulsado);
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }

		    @Override
		    public void onAnimationStart(Animation animation) {
		    	// A missing "audio" key reads as true, so the sound plays by default.
		    	if(prefs.getBoolean("audio", true)){
		    		mediaPlayer.start();
		    	}
		    }
		}); 
	     bg1.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					bg1.startAnimation(anim1);
					botonpulsado=1;
				}
	     });
	     // A level above 0 changes the button's label to the Subirniveldesc string. bg1 has no
	     // such check.
	     if(nivelu2>0){bg2.setText(getApplicationContext().getResources().getString(R.string.Subirniveldesc));}
	     bg2.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					bg2.startAnimation(anim1);
					botonpulsado=2;
				}
		});
	     if(nivelu3>0){bg3.setText(getApplicationContext().getResources().getString(R.string.Subirniveldesc));}
	     bg3.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					bg3.startAnimation(anim1);
					botonpulsado=3;
				}
		});
	     if(nivelu4>0){bg4.setText(getApplicationContext().getResources().getString(R.string.Subirniveldesc));}
	     bg4.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					bg4.startAnimation(anim1);
					botonpulsado=4;
				}
		});
	     //botones raros
	     bgmenos.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					bgmenos.startAnimation(anim1);
					botonpulsado=5;
				}
		});
	     bgmasvida.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					bgmasvida.startAnimation(anim1);
					botonpulsado=6;
				}
		});
	     bgmasvidaufo.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					bgmasvidaufo.startAnimation(anim1);
					botonpulsado=7;
				}
		});
	}
	
	/**
	 * Called from onAnimationEnd with botonpulsado. Cases 1 to 4 add one to a level and stage it
	 * in this editor. Cases 5 to 7 commit through their own editors, so the commit below has
	 * nothing staged. Any other number, such as 0, changes nothing but still leads to Choosef.
	 */
	public void pulsaBoton(int num){
		//numero de boton
		SharedPreferences.Editor editor = prefs.edit();
		switch(num){
			case 1:
				nivelu1++;
				editor.putInt("nivelu1", nivelu1);
			break; 
			case 2:
				nivelu2++;
				editor.putInt("nivelu2", nivelu2);
			break; 
			case 3:
				nivelu3++;
				editor.putInt("nivelu3", nivelu3);
			break;
			case 4:
				nivelu4++;
				editor.putInt("nivelu4", nivelu4);
			break;
			case 5:
				pulsaBotonMenos();
			break;
			case 6:
				pulsaBotonMasVida();
			break;
			case 7:
				pulsaBotonMasVidaUFO();
			break;
		}
		editor.commit();
		cargarCanvas();		
	}
	public void pulsaBotonMenos(){
		// Each press takes 5 off timerec, so the default 100 becomes 95.
		timerec=timerec-5;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("timerec", timerec);
		editor.commit();
	}
	public void pulsaBotonMasVida(){
		// Integer division rounds the 10% gain down. 20 gives 2, so vidanod becomes 22 and then
		// 24. Any value below 10 gains 0 and stays the same.
		int porc10=(vidanod*10)/100;
		vidanod=vidanod+porc10;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("vidanod", vidanod);
		editor.commit();
	}
	public void pulsaBotonMasVidaUFO(){
		vidaufo=vidaufo+10;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("vidaufo", vidaufo);
		editor.commit();
	}
	public void cargarCanvas(){
		Intent intent = new Intent(Giftp.this,Choosef.class);
    	startActivity(intent);
    	System.gc();
    	finish();
	}
	Button bg1,bg2,bg3,bg4,bgmenos,bgmasvida,bgmasvidaufo;
	/**
	 * onCreate replaces these values with the stored ones. Only nivelu1 differs: it starts at 0
	 * here but is read with a default of 1.
	 */
	int nivelu1=0,nivelu2=0,nivelu3=0,nivelu4=0,timerec=100,vidanod=20,vidaufo=0;
	SharedPreferences prefs;
	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
		System.gc();
	}
}
