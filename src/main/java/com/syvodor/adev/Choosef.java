/*
 * Shows a level-selection screen split over four pages of ten plans each, where only plans
 * numbered up to the saved stage get an image and a click handler. onCreate reads the saved stage
 * and audio flag, picks the starting page from the stage, and calls muestraPlans. muestraPlans
 * swaps in that page's layout, adds an ad banner and calls listeners to bind the views. A click on
 * an unlocked plan stores its number in botonpulsado and starts the shared zoom; when the zoom
 * ends, pulsaBoton optionally plays a sound and starts Spiel with that number. The arrow buttons
 * change the page by running muestraPlans again.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Choosef extends Activity {
	
	private AdView adView;
	protected PowerManager.WakeLock mWakeLock;
	/**
	 * Fade-in played only on the button whose number equals stage, which marks the newest unlocked
	 * plan.
	 */
	Animation anim1;
	/**
	 * One zoom animation shared by every plan button; its end listener reads botonpulsado, so the
	 * whole page uses a single pending selection.
	 */
	Animation animz;
	public Imagenes imagenes;
	/**
	 * Single player for the selection sound, reused on every pick and released in onDestroy.
	 */
	MediaPlayer mediaPlayer;
	SharedPreferences prefs;
	boolean audio;
	/**
	 * Highest unlocked plan number; every plan numbered from 1 up to it is clickable.
	 */
	int stage;
	/**
	 * Current page, kept between 1 and 4; page p holds plans 10(p-1)+1 to 10p, so page 3 holds
	 * plans 21 to 30.
	 */
	int pagina=1;
	/**
	 * Number of the plan last pressed, 0 until a press; read when the zoom finishes.
	 */
	int botonpulsado=0;
	/**
	 * Font applied to each page's title text in muestraPlans.
	 */
	Typeface face;
	/**
	 * Container on the current page that receives the ad banner; muestraPlans reassigns it on
	 * every page change, because the old one leaves with the replaced layout.
	 */
	LinearLayout mainadsf;
	/**
	 * One title view per page layout; only the one for the page shown is looked up.
	 */
	TextView txtSelecPlan1;
	TextView txtSelecPlan2;
	TextView txtSelecPlan3;
	TextView txtSelecPlan4;
	
	/**
	 * Each button is looked up again in listeners against whichever page layout is current, but
	 * only the ten that belong to pagina are touched.
	 */
	ImageView boton1;
	ImageView boton2;
	ImageView boton3;
	ImageView boton4;
	ImageView boton5;
	ImageView boton6;
	ImageView boton7;
	ImageView boton8;
	ImageView boton9;
	ImageView boton10;
	ImageView boton11;
	ImageView boton12;
	ImageView boton13;
	ImageView boton14;
	ImageView boton15;
	ImageView boton16;
	ImageView boton17;
	ImageView boton18;
	ImageView boton19;
	ImageView boton20;
	ImageView boton21;
	ImageView boton22;
	ImageView boton23;
	ImageView boton24;
	ImageView boton25;
	ImageView boton26;
	ImageView boton27;
	ImageView boton28;
	ImageView boton29;
	ImageView boton30;
	ImageView boton31;
	ImageView boton32;
	ImageView boton33;
	ImageView boton34;
	ImageView boton35;
	ImageView boton36;
	ImageView boton37;
	ImageView boton38;
	ImageView boton39;
	ImageView boton40;
	/**
	 * Left and right arrows that move one page back or forward.
	 */
	ImageView cbotizq;
	ImageView cbotder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The page-one layout is set first; muestraPlans below replaces it with the page chosen
        // from stage.
        setContentView(R.layout.choosef1);

		anim1= AnimationUtils.loadAnimation(this, R.anim.fadein);
		animz= AnimationUtils.loadAnimation(this, R.anim.zoom);
		// When the zoom on a pressed plan ends, open that level
		animz.setAnimationListener(new Animation.AnimationListener() {
			
		    @Override            
		    public void onAnimationEnd(Animation animation) {
		      pulsaBoton(botonpulsado);
		    }
		    
		    @Override
			public void onAnimationRepeat(Animation animation) {
			}
		    
		    @Override
			public void onAnimationStart(Animation animation) {
			}
		});

		/*
		 * Keep the screen from turning off
		 */
		final PowerManager pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
		// Held from onResume to onPause, so the screen stays on, dimmed, while this screen is
		// shown.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");


		/**
		 * Load Image Class
		 */

		imagenes   = new Imagenes();

		// Font
		face=Typeface.createFromAsset(getAssets(), "Unxgala.ttf");
		
		//We create a Shared Preference and get the stage to know which is the first level to be shown
		prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The default of 1 means a first run, with nothing saved, has only plan 1 unlocked.
		stage =prefs.getInt("stage", 1);
		audio=prefs.getBoolean("audio", true);

		//Obtain sound.
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.sel1);
		// No looping, so each pick plays the selection sound once.
		mediaPlayer.setLooping(false);
		
		// The start page comes from stage: stage 23 passes the >10 and >20 tests but not >30,
		// giving page 3; stage 10 stays on page 1, and any stage above 40 still gives page 4.
		pagina=1;
		if(stage>10) pagina=2;
		if(stage>20) pagina=3;
		if(stage>30) pagina=4;
		muestraPlans();
	  
	}

		
		@Override
	    protected void onResume() {
	     super.onResume();
	     // Paired with the release in onPause, so each visible period holds the lock exactly once.
	     mWakeLock.acquire();
	    }

		@Override
	    protected void onPause() {
	     super.onPause();
	     mWakeLock.release();
	    }

		@Override
	    protected void onDestroy() {

	     // Bitmaps and views are freed first, then the player; after this, mediaPlayer must not be
	     // used again.
	     super.onDestroy();


	     liberarMemoria();
	     mediaPlayer.release();

	     // Only asks the runtime for a collection after the bitmaps and views have been let go.
	     System.gc();

	    }
	        
	        /**
	         * Recycles the bitmaps held by imagenes, then strips drawables from the view tree
	         * rooted at ch1 in the layout currently shown.
	         */
	        public void liberarMemoria(){
	     	// Memory manage
	         imagenes.recycleBitmaps();
	         LinearLayout ch1 = (LinearLayout) findViewById(R.id.ch1);
	         unbindDrawables(ch1);
	    }
	     
		 /**
		  * Walks the tree depth first, clearing each background's callback so the drawable no
		  * longer points back at its view. Children are visited before removeAllViews, because
		  * removing first would leave the loop nothing to visit. A null view, which findViewById
		  * gives when the id is absent from the current layout, raises a NullPointerException.
		  * That exception, like any other here, is printed and ends the walk of that branch.
		  */
		 private void unbindDrawables(View view) {
			  try{
				  if (view.getBackground() != null) {
					  view.getBackground().setCallback(null);
				  }
				  if (view instanceof ViewGroup) {
					  // Nothing is removed inside the loop, so the child count and indices stay
					  // valid while it runs.
					  for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						  unbindDrawables(((ViewGroup) view).getChildAt(i));
					  }
					  ((ViewGroup) view).removeAllViews();
				  }
			  }catch(Exception e){
				  e.printStackTrace();
				  
			  }
		  }
		

		/**
		 * Must run after setContentView, since every lookup is made in the layout just set;
		 * muestraPlans calls it last for that reason. Each call creates new listeners on the
		 * freshly inflated views.
		 */
		public void listeners(){

			boton1 = (ImageView) findViewById(R.id.plan1);
			boton2 = (ImageView) findViewById(R.id.plan2);
			boton3 = (ImageView) findViewById(R.id.plan3);
			boton4 = (ImageView) findViewById(R.id.plan4);
			boton5 = (ImageView) findViewById(R.id.plan5);
			boton6 = (ImageView) findViewById(R.id.plan6);
			boton7 = (ImageView) findViewById(R.id.plan7);
			boton8 = (ImageView) findViewById(R.id.plan8);
			boton9 = (ImageView) findViewById(R.id.plan9);
			boton10 = (ImageView) findViewById(R.id.plan10);
			boton11 = (ImageView) findViewById(R.id.plan11);
			boton12 = (ImageView) findViewById(R.id.plan12);
			boton13 = (ImageView) findViewById(R.id.plan13);
			boton14 = (ImageView) findViewById(R.id.plan14);
			boton15 = (ImageView) findViewById(R.id.plan15);
			boton16 = (ImageView) findViewById(R.id.plan16);
			boton17 = (ImageView) findViewById(R.id.plan17);
			boton18 = (ImageView) findViewById(R.id.plan18);
			boton19 = (ImageView) findViewById(R.id.plan19);
			boton20 = (ImageView) findViewById(R.id.plan20);
			boton21 = (ImageView) findViewById(R.id.plan21);
			boton22 = (ImageView) findViewById(R.id.plan22);
			boton23 = (ImageView) findViewById(R.id.plan23);
			boton24 = (ImageView) findViewById(R.id.plan24);
			boton25 = (ImageView) findViewById(R.id.plan25);
			boton26 = (ImageView) findViewById(R.id.plan26);
			boton27 = (ImageView) findViewById(R.id.plan27);
			boton28 = (ImageView) findViewById(R.id.plan28);
			boton29 = (ImageView) findViewById(R.id.plan29);
			boton30 = (ImageView) findViewById(R.id.plan30);
			boton31 = (ImageView) findViewById(R.id.plan31);
			boton32 = (ImageView) findViewById(R.id.plan32);
			boton33 = (ImageView) findViewById(R.id.plan33);
			boton34 = (ImageView) findViewById(R.id.plan34);
			boton35 = (ImageView) findViewById(R.id.plan35);
			boton36 = (ImageView) findViewById(R.id.plan36);
			boton37 = (ImageView) findViewById(R.id.plan37);
			boton38 = (ImageView) findViewById(R.id.plan38);
			boton39 = (ImageView) findViewById(R.id.plan39);
			boton40 = (ImageView) findViewById(R.id.plan40);
			
			// The arrows are looked up and bound again on every page change, because
			// setContentView replaced the previous ones.
			cbotizq = (ImageView) findViewById(R.id.cbotizq);
			cbotder = (ImageView) findViewById(R.id.cbotder);
			
			cbotizq.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					pulsaBotonIzq();
				}
			});
			
			cbotder.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					pulsaBotonDer();
						
				}
			});	
			
			// Returns the shared zoom to its starting state before this page's buttons can start
			// it again.
			animz.reset();
		// Each block below follows one pattern for plan n: when stage >= n, set that plan's image
		// from imagenes, fade it in only when n equals stage, and attach a click that zooms and
		// records n. For example, with stage 3, buttons 1 to 3 get images and clicks, only button
		// 3 fades in, and buttons 4 to 10 keep their layout look with no click. The asset name is
		// fixed per button and does not follow the button number.
		if(pagina==1){	
			if(stage>=1){

				boton1.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan14","b").get());
				if(stage==1) boton1.startAnimation(anim1);
				
				boton1.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						// The zoom starts before botonpulsado is set. The end callback still sees
						// the new value, because the handler finishes before the animation can run
						// its next frame on the UI thread.
						boton1.startAnimation(animz);
						botonpulsado=1;
							
					}
				});
			}

			if(stage>=2){
				
				boton2.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan6","b").get());
				if(stage==2) boton2.startAnimation(anim1);
				
				boton2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton2.startAnimation(animz);
						botonpulsado=2;						
					}
				});	
			}
			
			if(stage>=3){
				boton3.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan17","b").get());
				if(stage==3) boton3.startAnimation(anim1);
				
				boton3.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton3.startAnimation(animz);
						botonpulsado=3;						
					}
				});	
			}
			if(stage>=4){
				boton4.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan4","b").get());
				if(stage==4) boton4.startAnimation(anim1);
				
				boton4.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton4.startAnimation(animz);
						botonpulsado=4;						
					}
				});	
			}
			if(stage>=5){
				boton5.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan1","b").get());
				if(stage==5) boton5.startAnimation(anim1);
				
				boton5.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton5.startAnimation(animz);
						botonpulsado=5;						
					}
				});	
			}
			if(stage>=6){
				boton6.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan13","b").get());
				if(stage==6) boton6.startAnimation(anim1);
				
				boton6.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton6.startAnimation(animz);
						botonpulsado=6;						
					}
				});	
			}
			if(stage>=7){
				boton7.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan7","b").get());
				if(stage==7) boton7.startAnimation(anim1);
				
				boton7.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton7.startAnimation(animz);
						botonpulsado=7;						
					}
				});	
			}
			if(stage>=8){
				boton8.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan9","b").get());
				if(stage==8) boton8.startAnimation(anim1);
				
				boton8.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton8.startAnimation(animz);
						botonpulsado=8;						
					}
				});	
			}
			if(stage>=9){
				boton9.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan20","b").get());
				if(stage==9) boton9.startAnimation(anim1);
				
				boton9.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton9.startAnimation(animz);
						botonpulsado=9;						
					}
				});	
			}
			if(stage>=10){
				boton10.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan15","b").get());
				if(stage==10) boton10.startAnimation(anim1);
				
				boton10.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton10.startAnimation(animz);
						botonpulsado=10;						
					}
				});	
			}
		}
		
		// Plans 11 to 20, same pattern; with stage 12, buttons 11 and 12 are bound and only 12
		// fades in.
		if(pagina==2){
			if(stage>=11){

				boton11.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan2","b").get());
				if(stage==11) boton11.startAnimation(anim1);
				
				boton11.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton11.startAnimation(animz);
						botonpulsado=11;
							
					}
				});
			}

			if(stage>=12){
				
				boton12.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan5","b").get());
				if(stage==12) boton12.startAnimation(anim1);
				
				boton12.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton12.startAnimation(animz);
						botonpulsado=12;						
					}
				});	
			}
			
			if(stage>=13){
				boton13.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan19","b").get());
				if(stage==13) boton13.startAnimation(anim1);
				
				boton13.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton13.startAnimation(animz);
						botonpulsado=13;						
					}
				});	
			}
			if(stage>=14){
				boton14.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan12","b").get());
				if(stage==14) boton14.startAnimation(anim1);
				
				boton14.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton14.startAnimation(animz);
						botonpulsado=14;						
					}
				});	
			}
			if(stage>=15){
				boton15.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan3","b").get());
				if(stage==15) boton15.startAnimation(anim1);
				
				boton15.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton15.startAnimation(animz);
						botonpulsado=15;						
					}
				});	
			}
			if(stage>=16){
				boton16.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan16","b").get());
				if(stage==16) boton16.startAnimation(anim1);
				
				boton16.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton16.startAnimation(animz);
						botonpulsado=16;						
					}
				});	
			}
			if(stage>=17){
				boton17.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan10","b").get());
				if(stage==17) boton17.startAnimation(anim1);
				
				boton17.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton17.startAnimation(animz);
						botonpulsado=17;						
					}
				});	
			}
			if(stage>=18){
				boton18.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan18","b").get());
				if(stage==18) boton18.startAnimation(anim1);
				
				boton18.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton18.startAnimation(animz);
						botonpulsado=18;						
					}
				});	
			}
			if(stage>=19){
				boton19.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan11","b").get());
				if(stage==19) boton19.startAnimation(anim1);
				
				boton19.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton19.startAnimation(animz);
						botonpulsado=19;						
					}
				});	
			}
			if(stage>=20){
				boton20.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan8","b").get());
				if(stage==20) boton20.startAnimation(anim1);
				
				boton20.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton20.startAnimation(animz);
						botonpulsado=20;						
					}
				});	
			}
		}	
		



		// Plans 21 to 30, same pattern as page one.
		if(pagina==3){	
			if(stage>=21){

				boton21.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan16","b").get());
				if(stage==21) boton21.startAnimation(anim1);
				
				boton21.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						boton21.startAnimation(animz);
						botonpulsado=21;
							
					}
				});
			}

			if(stage>=22){
				
				boton22.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan1","b").get());
				if(stage==22) boton22.startAnimation(anim1);
				
				boton22.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton22.startAnimation(animz);
						botonpulsado=22;						
					}
				});	
			}
			
			if(stage>=23){
				boton23.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan20","b").get());
				if(stage==23) boton23.startAnimation(anim1);
				
				boton23.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton23.startAnimation(animz);
						botonpulsado=23;						
					}
				});	
			}
			if(stage>=24){
				boton24.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan19","b").get());
				if(stage==24) boton24.startAnimation(anim1);
				
				boton24.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton24.startAnimation(animz);
						botonpulsado=24;						
					}
				});	
			}
			if(stage>=25){
				boton25.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan2","b").get());
				if(stage==25) boton25.startAnimation(anim1);
				
				boton25.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton25.startAnimation(animz);
						botonpulsado=25;						
					}
				});	
			}
			if(stage>=26){
				boton26.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan12","b").get());
				if(stage==26) boton26.startAnimation(anim1);
				
				boton26.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton26.startAnimation(animz);
						botonpulsado=26;						
					}
				});	
			}
			if(stage>=27){
				boton27.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan6","b").get());
				if(stage==27) boton27.startAnimation(anim1);
				
				boton27.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton27.startAnimation(animz);
						botonpulsado=27;						
					}
				});	
			}
			if(stage>=28){
				boton28.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan18","b").get());
				if(stage==28) boton28.startAnimation(anim1);
				
				boton28.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton28.startAnimation(animz);
						botonpulsado=28;						
					}
				});	
			}
			if(stage>=29){
				boton29.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan8","b").get());
				if(stage==29) boton29.startAnimation(anim1);
				
				boton29.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton29.startAnimation(animz);
						botonpulsado=29;						
					}
				});	
			}
			if(stage>=30){
				boton30.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan15","b").get());
				if(stage==30) boton30.startAnimation(anim1);
				
				boton30.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton30.startAnimation(animz);
						botonpulsado=30;						
					}
				});	
			}
		}
		
		// Plans 31 to 40, same pattern; a stage above 40 unlocks all ten with no fade, since no
		// button number equals it.
		if(pagina==4){
			if(stage>=31){

				boton31.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan7","b").get());
				if(stage==31) boton31.startAnimation(anim1);
				
				boton31.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton31.startAnimation(animz);
						botonpulsado=31;
							
					}
				});
			}

			if(stage>=32){
				
				boton32.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan13","b").get());
				if(stage==32) boton32.startAnimation(anim1);
				
				boton32.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton32.startAnimation(animz);
						botonpulsado=32;						
					}
				});	
			}
			
			if(stage>=33){
				boton33.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan1","b").get());
				if(stage==33) boton33.startAnimation(anim1);
				
				boton33.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton33.startAnimation(animz);
						botonpulsado=33;						
					}
				});	
			}
			if(stage>=34){
				boton34.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan5","b").get());
				if(stage==34) boton34.startAnimation(anim1);
				
				boton34.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton34.startAnimation(animz);
						botonpulsado=34;						
					}
				});	
			}
			if(stage>=35){
				boton35.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan6","b").get());
				if(stage==35) boton35.startAnimation(anim1);
				
				boton35.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton35.startAnimation(animz);
						botonpulsado=35;						
					}
				});	
			}
			if(stage>=36){
				boton36.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan9","b").get());
				if(stage==36) boton36.startAnimation(anim1);
				
				boton36.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton36.startAnimation(animz);
						botonpulsado=36;						
					}
				});	
			}
			if(stage>=37){
				boton37.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan11","b").get());
				if(stage==37) boton37.startAnimation(anim1);
				
				boton37.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton37.startAnimation(animz);
						botonpulsado=37;						
					}
				});	
			}
			if(stage>=38){
				boton38.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan17","b").get());
				if(stage==38) boton38.startAnimation(anim1);
				
				boton38.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton38.startAnimation(animz);
						botonpulsado=38;						
					}
				});	
			}
			if(stage>=39){
				boton39.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan20","b").get());
				if(stage==39) boton39.startAnimation(anim1);
				
				boton39.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton39.startAnimation(animz);
						botonpulsado=39;						
					}
				});	
			}
			if(stage>=40){
				boton40.setImageDrawable(imagenes.getAssetImage(getApplicationContext(),"plan3","b").get());
				if(stage==40) boton40.startAnimation(anim1);
				
				boton40.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						boton40.startAnimation(animz);
						botonpulsado=40;						
					}
				});	
			}
		}	
	
	}
		
		/**
		 * Clamped at 1, so pressing left on page one rebuilds page one, with a new layout and a
		 * new banner.
		 */
		public void pulsaBotonIzq(){
			pagina=pagina-1;
			if(pagina<1) pagina=1;
			muestraPlans();			
		};
		
		/**
		 * Clamped at 4, so pressing right on the last page rebuilds that page.
		 */
		public void pulsaBotonDer(){
			pagina=pagina+1;
			if(pagina>4) pagina=4;
			muestraPlans();		
		};
		
		/**
		 * Each branch inflates its page layout, applies the font to that page's title and picks
		 * that page's ad container. The ad code after the branches relies on mainadsf having been
		 * set for the current page. pagina is held to 1 through 4 by onCreate and the two arrow
		 * handlers, so exactly one branch runs.
		 */
		public void muestraPlans(){
			if(pagina==1){
			setContentView(R.layout.choosef1);			
					  txtSelecPlan1=(TextView)findViewById(R.id.txtSelecPlan1);
					  txtSelecPlan1.setTypeface(face);
					  
					 
					  mainadsf = (LinearLayout) findViewById(R.id.mainadsf1);
			}
			if(pagina==2){
				setContentView(R.layout.choosef2);			
						  txtSelecPlan2=(TextView)findViewById(R.id.txtSelecPlan2);
						  txtSelecPlan2.setTypeface(face);
						  
						 
						  mainadsf = (LinearLayout) findViewById(R.id.mainadsf2);
			}
			if(pagina==3){
				setContentView(R.layout.choosef3);			
						  txtSelecPlan3=(TextView)findViewById(R.id.txtSelecPlan3);
						  txtSelecPlan3.setTypeface(face);
						  
						 
						  mainadsf = (LinearLayout) findViewById(R.id.mainadsf3);
			}
			if(pagina==4){
				setContentView(R.layout.choosef4);			
						  txtSelecPlan4=(TextView)findViewById(R.id.txtSelecPlan4);
						  txtSelecPlan4.setTypeface(face);
						  
						 
						  mainadsf = (LinearLayout) findViewById(R.id.mainadsf4);
			}

	  // create the adView 
	  AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	  // A fresh banner is built for every page shown, since the previous one went away with the
	  // replaced layout.
	  mainadsf.addView(adView);
	  // A plain request with no targeting set.
	  AdRequest re= new AdRequest();
	  adView.loadAd(re);
		// Binding runs last, once the views it looks up exist in the new layout.
		listeners();

		}
	
		
		/**
		 * boton is the plan number from 1 to 40 taken from botonpulsado when the zoom ends.
		 */
		public void pulsaBoton(int boton) {
			
			// Reads the audio preference again at press time, with true when unset, instead of
			// relying on the value read in onCreate.
			if(prefs.getBoolean("audio", true)) mediaPlayer.start();
			Intent intent = new Intent(this, Spiel.class);
			// The plan number travels under the key "num"; picking plan 23 sends 23.
			intent.putExtra("num", boton);
			startActivity(intent);
			// Closing this screen takes it off the back stack, so leaving Spiel does not return
			// here. Leaving it also pauses it, which releases the wake lock.
			finish();
		}
}
