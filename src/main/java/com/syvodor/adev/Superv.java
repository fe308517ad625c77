/*
 * Runs one round of a touch game on a SurfaceView: sprites called bugs roam the lower part of the
 * screen and fire upward at a sprite at the top, whose life is vidanod, while the player drops
 * units called ufos from a column of four buttons to damage them. Superv hosts the Panel view, an
 * ad banner and a screen wake lock. Panel holds all game state, loads bitmaps through imagenes and
 * sounds into a SoundPool, and TutorialThread repeatedly locks the surface, calls
 * Panel.updatePhysics at most once per 55 ms and Panel.onDraw on every pass. Touch handling,
 * physics and drawing all synchronize on the surface holder, so they never interleave. A round
 * ends either in game over, which opens Record, or in the stage-clear state, which saves the score
 * and opens Giftp or Fin.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that owns the game view. Panel and TutorialThread are inner classes, so they reach
 * prefs, imagenes, finish and startActivity of this instance directly.
 */
public class Superv extends Activity {
	
	/**
	 * Image loader shared with Panel; most bitmaps the panel draws come from its getAssetImage,
	 * and liberarMemoria asks it to recycle what it holds.
	 */
	public Imagenes imagenes; 
	/**
	 * The game view; liberarMemoria sets it to null after unbinding its drawables, so a later call
	 * skips that step.
	 */
	Panel mipanel;
	/**
	 * Default shared preferences, assigned by Panel.iniciaVariables while the panel is built; the
	 * code here reads and writes the keys "audio", "stage", "puntos" and "recordsup".
	 */
	SharedPreferences prefs;
	/**
	 * Dim wake lock created in onCreate; each acquire in onResume is matched by the release in
	 * onPause, which keeps its count balanced.
	 */
	protected PowerManager.WakeLock mWakeLock;
	
	   /**
	    * imagenes is created before Panel because the Panel constructor loads its bitmaps through
	    * it. requestWindowFeature has to run before setContentView. The ad layout is laid over the
	    * panel with addContentView. The dim wake lock keeps the screen on during play: it is
	    * acquired in onResume and released in onPause.
	    */
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        imagenes = new Imagenes();
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	        mipanel = new Panel(this);
	        setContentView(mipanel);
	        // Focus lets key presses reach Panel.onKeyDown, which handles Back.
	        mipanel.requestFocus();
	        
	        //ads
	        LinearLayout layout = new LinearLayout(this);
			AdView adv = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			layout.addView(adv);
			AdRequest request = new AdRequest();
			adv.loadAd(request);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.addContentView(layout, params);
			 
			 PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
			 // The lock is only created here; it takes effect when onResume acquires it.
			 mWakeLock =  pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK  , "My Tag");      
	 }
	   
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
	   
	/**
	 * Frees the images when the activity goes away; if Back already ran liberarMemoria, mipanel is
	 * null and only imagenes.recycleBitmaps runs again.
	 */
	@Override
	    protected void onDestroy() {
	        super.onDestroy();
	        liberarMemoria();
	     	System.gc();
	     	
	    }
	   
	/**
	 * Releases the shared images and detaches background drawables from the view tree. Panel calls
	 * it through the outer instance on Back and Home, and onDestroy calls it once more.
	 */
	public void liberarMemoria() {
	    	imagenes.recycleBitmaps();
	        if (mipanel!=null)
	        {
	        	unbindDrawables(mipanel);
	        	mipanel = null;
	        }
	    }
	
	/**
	 * Walks the view tree depth first: each view's background drops its callback reference, and a
	 * group's children are visited before the group removes them. Panel is a SurfaceView, which is
	 * not a ViewGroup, so for it only the background step applies.
	 */
	private void unbindDrawables(View view) {

	    if (view.getBackground() != null)
	        view.getBackground().setCallback(null);
	
	    if (view instanceof ViewGroup) {
	        // Children are read by index before removeAllViews; removing first would leave a child
	        // count of zero and skip them.
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        ((ViewGroup) view).removeAllViews();
	    }
	}
	
	
	/**
	 * Holds the whole round: lists of bugs, ufos and both kinds of shots, the button state and the
	 * counters behind estado. updatePhysics moves and collides, onDraw paints and also advances
	 * the timers counted in frames, and onTouchEvent adds ufos, all under the holder lock.
	 * limpiaImagenes nulls the lists, after which dibuja keeps both loops out of them.
	 */
	class Panel extends SurfaceView implements SurfaceHolder.Callback {

		/**
		 * Loop thread; replaced in surfaceCreated once the previous one has terminated. Its holder
		 * is the lock object that onTouchEvent and onKeyDown synchronize on.
		 */
		private TutorialThread _thread;	
		/**
		 * Bugs on the field, each with tipo 100 plus its type number; created per stage in
		 * iniciaFase, grown by addBug and rebuilt by poneBugs.
		 */
		private ArrayList<GraphicObject> _bugs;
		/**
		 * Ufos on the field: tipo 1 draws a downward beam, tipo 2 fires shots and tipo 4 dives and
		 * explodes. A ufo enters on ACTION_UP or through new_kmi and leaves after its explosion
		 * frames.
		 */
		private ArrayList<GraphicObject> _ufos = new ArrayList<GraphicObject>();
		/**
		 * Seven image views whose drawables supply button art; indexes 0 to 3 are the four action
		 * buttons, and 4 to 6 are drawn only as the upgrade icon when mostrar_newat is 5 to 7.
		 */
		private ArrayList<ImageView> _botones = new ArrayList<ImageView>();
	  	/**
	  	 * Shots fired down by tipo-2 ufos; each removes one life from the first bug it meets.
	  	 */
	  	private ArrayList<GraphicObject> _shots = new ArrayList<GraphicObject>();
	  	/**
	  	 * Shots fired up by bugs: estado 0 is flying and 1 to 3 step through a small explosion.
	  	 * gnod is the top sprite; the damage these shots do is counted in vidanod, not in gnod's
	  	 * own life.
	  	 */
	  	private ArrayList<GraphicObject> _shots_bug = new ArrayList<GraphicObject>(); private GraphicObject gnod;
		/**
		 * Ufo being dragged between ACTION_DOWN and ACTION_UP; onDraw paints it, but updatePhysics
		 * neither moves nor hits it until it joins _ufos.
		 */
		private GraphicObject _currentGraphic = null;
		/**
		 * Physics ticks since the last bug spawn.
		 */
		private int conta_superv;
		/**
		 * Gate for updatePhysics and onDraw; cleared before bitmaps are recycled or the activity
		 * finishes, so no later tick touches freed bitmaps or nulled lists.
		 */
		boolean dibuja = true;
		/**
		 * Field initializers run before the constructor body, so the display is ready when the
		 * constructor reads its width and height.
		 */
		Display display = getWindowManager().getDefaultDisplay();
	
		
		private SoundPool soundPool;
		/**
		 * Maps each SOUND_ constant to the sample id that SoundPool.load returned for it.
		 */
		private HashMap<Integer, Integer> soundPoolMap;
		
		/**
		 * Keys into soundPoolMap; playSound accepts only these eight values.
		 */
		public static final int SOUND_LAS1 = 1;
		public static final int SOUND_LAS2 = 2;
		public static final int SOUND_LAS3 = 3;
		public static final int SOUND_EXP1 = 4;
		public static final int SOUND_EXP2 = 5;
		public static final int SOUND_EXP3 = 6;
		public static final int SOUND_NOD1 = 7;
		public static final int SOUND_GOVER = 8;	
		
		/**
		 * Loaded once in iniciaVariables; all of these except nod are recycled and nulled in
		 * limpiaImagenes.
		 */
		Bitmap ff, ff2, go, nod, bitmapfondo, bitmapfondo2, las1, las2, las3, lasnod1, lasnod2, lasnod3; 
 		Bitmap tuto1, tuto2;
	    Bitmap bm_shot1, bm_shot2, bm_misil1, bm_misil2, bm_misil3, bm_shotb1, bm_shotb2;
	    
	    /**
	     * rec_boton1 to 4 are rebuilt by rec_botones and serve both for drawing the buttons and
	     * for hit-testing touches.
	     */
	    Rect rec_nod, rec_boton1, rec_boton2, rec_boton3, rec_boton4; 
	     
	    /**
	     * coordsd and bitmapd are scratch references reused by the drawing loops; they only ever
	     * hold the last item drawn.
	     */
	    GraphicObject.Coordinates coordsd;
	    Bitmap bitmapd;
	    /**
	     * Target point for a diving tipo-4 ufo; set on the ACTION_DOWN that launches the dive.
	     */
	    int touchx, touchy;
	    
	    /**
	     * estado: 5 shows the ready text, 1 is play, 2 drains vidanod into points and leaves the
	     * stage, 3 is set on that exit, 4 shows game over. contador counts draw frames inside
	     * states 2, 4 and 5. record is set when gover stores a new best.
	     */
	    int estado = 0, contador=0; boolean record = false;
	    /**
	     * timerec is the cooldown length, in physics ticks, shared by all four buttons;
	     * timeLaserNod is the draw frames left for the top laser; vidanod and vidanodini are the
	     * current and reference top life; anchobot is the button column width; anchop and altop
	     * the screen size in pixels.
	     */
	    int fase, puntos, niveles, timerec, timeLaserNod, vidanod, vidanodini, anchobot, anchop, altop ; 
	    /**
	     * botonActivo is the last pressed button 1 to 4; newataq_cont and mostrar_newat time and
	     * pick the upgrade icon; conta_levelup counts kills toward the next upgrade; pasotutorial
	     * is the tutorial step; vidaufo is a percent bonus on the life of new ufos.
	     */
	    int botonActivo = 0, newataq_cont, mostrar_newat, conta_levelup, pasotutorial, vidaufo; 
	    /**
	     * nivelu1 to 4 are the levels of the four buttons, 0 meaning not yet usable; wait_u1 to 4
	     * are their remaining cooldown ticks.
	     */
	    int nivelu1, nivelu2, nivelu3, nivelu4, wait_u1,wait_u2, wait_u3, wait_u4;
		BitmapFactory.Options options;
		/**
		 * bugsfase and numbugsfase pair a bug type with a count for poneBugs; an entry of type 0
		 * is skipped.
		 */
		Typeface face; int numBugs = 0; int[] bugsfase = new int[10]; int[] numbugsfase = new int[10];
		Animation anim1;
		 ArrayList<Bitmap> animExp = new ArrayList<Bitmap>();
		/**
		 * Scale applied to the explosion frames in animExp, and used again to centre a tipo-4
		 * ufo's explosion on its position.
		 */
		double indEscalaXp = 1;
		
		
		/**
		 * The holder callback is registered first so surfaceCreated can start the loop; the thread
		 * is built here but only started there. iniciaVariables must run before iniciaFase,
		 * because it sets prefs and loads the nod bitmap that iniciaFase wraps in gnod;
		 * formaInterface then fixes the button rects and anchobot.
		 */
		public Panel(Context context) {
			super(context);
			getHolder().addCallback(this);
			_thread = new TutorialThread(getHolder(), this);
			setFocusable(true);
			setFocusableInTouchMode(true);
			anchop = display.getWidth();
			altop = display.getHeight();
			
			options = new BitmapFactory.Options();
			face=Typeface.createFromAsset(getAssets(), "Unxgala.ttf");
			initSounds();
			iniciaVariables();
			iniciaFase();
			formaInterface();
			
		}
		
		/**
		 * Up to 8 streams play at once on the music stream. Map keys 1..8 are the SOUND_
		 * constants that callers pass to playSound.
		 */
		private void initSounds() { 
            soundPool = new SoundPool(
                  8, AudioManager.STREAM_MUSIC, 100);  
            
            soundPoolMap = new HashMap<Integer, Integer>();  
            soundPoolMap.put(SOUND_LAS1, soundPool.load(getContext(),R.raw.las1, 1)); 
            soundPoolMap.put(SOUND_LAS2, soundPool.load(getContext(),R.raw.las2, 1)); 
            soundPoolMap.put(SOUND_LAS3, soundPool.load(getContext(),R.raw.las3, 1)); 
            soundPoolMap.put(SOUND_EXP1, soundPool.load(getContext(),R.raw.exp1, 1));
            soundPoolMap.put(SOUND_EXP2, soundPool.load(getContext(),R.raw.exp2, 1));
            soundPoolMap.put(SOUND_EXP3, soundPool.load(getContext(),R.raw.exp3, 1));
            soundPoolMap.put(SOUND_NOD1, soundPool.load(getContext(),R.raw.nod1, 1)); 
            soundPoolMap.put(SOUND_GOVER, soundPool.load(getContext(),R.raw.gover, 1));
            
     }
	    
		/**
		 * Plays at the music stream's current volume as a fraction of its maximum, so 6 of 15
		 * gives 0.4 on both channels, with priority 1, no loop and normal rate. Nothing plays when
		 * the audio preference is off. The map lookup is unboxed, so sound must be one of the keys
		 * put by initSounds.
		 */
		public void playSound(int sound) {
			  if (prefs.getBoolean("audio", true)){
		      AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		      float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		      float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		      float volume = streamVolumeCurrent / streamVolumeMax;
		      
		      soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
			  }
		}	
		
		
		/**
		 * Back and Home both clear dibuja first and then free the images, so the loop stops using
		 * the bitmaps before they are recycled. Back does it under the loop's lock, so no frame in
		 * progress is using them, then returns to Portada and is consumed. Home falls through to
		 * the default handling.
		 */
		@Override
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
		    boolean handled = false;
		    if (keyCode == KeyEvent.KEYCODE_BACK){
		    	synchronized (_thread.getSurfaceHolder()) {
		    		dibuja=false;
		    		liberarMemoria();
		    		limpiaImagenes(0);
		    	}
		    	Intent intent = new Intent(Superv.this, Portada.class);
				startActivity(intent);
				finish();
		    	handled = true;
		    	}
		        else if (keyCode == KeyEvent.KEYCODE_HOME){
		    	dibuja=false;
		    	liberarMemoria();
		    	limpiaImagenes(0);
		    	}
		    
		    return handled || super.onKeyDown(keyCode, event);
		}
		
		
		/**
		 * dibuja is cleared before anything is freed, and onDraw and updatePhysics check it, so
		 * the lists set to null below are not iterated again. Each bitmap is recycled only if
		 * present and then nulled, so a second call leaves the bitmaps alone.
		 */
		public void limpiaImagenes(int t){          
            
			dibuja = false;
			if (bitmapfondo!=null) {bitmapfondo.recycle();bitmapfondo=null;}
			if (bitmapfondo2!=null) {bitmapfondo2.recycle();bitmapfondo2=null;}
			
			if (ff!=null) {ff.recycle();ff=null;}
			if (ff2!=null) {ff2.recycle();ff2=null;}
			if (go!=null) {go.recycle();go=null;}
			if (tuto1!=null) {tuto1.recycle();tuto1=null;}
			if (tuto2!=null) {tuto2.recycle();tuto2=null;}
			if (bm_shotb1!=null) {bm_shotb1.recycle();bm_shotb1=null;}
			if (bm_shotb2!=null) {bm_shotb2.recycle();bm_shotb2=null;}
			if (bm_shot1!=null) {bm_shot1.recycle();bm_shot1=null;}
			if (bm_shot2!=null) {bm_shot2.recycle();bm_shot2=null;}
			if (bm_misil1!=null) {bm_misil1.recycle();bm_misil1=null;}
			if (bm_misil2!=null) {bm_misil2.recycle();bm_misil2=null;}
			if (bm_misil3!=null) {bm_misil3.recycle();bm_misil3=null;}
			
	    	if (las1!=null) {las1.recycle();las1 = null;}
	    	if (las2!=null) {las2.recycle();las2 = null;}
	    	if (las3!=null) {las3.recycle();las3 = null;}
	    	if (lasnod1!=null) {lasnod1.recycle();lasnod1=null;}
	    	if (lasnod2!=null) {lasnod2.recycle();lasnod2=null;}
	    	if (lasnod3!=null) {lasnod3.recycle();lasnod3=null;}
	    	
	        _ufos = null;
	        _botones = null;
	        _bugs = null;
	        _shots = null;
	        _shots_bug = null;
	    	
	         System.gc();
			
		}
		
		 /**
		  * Recycles the scaled background if present; limpiaImagenes covers that bitmap as well.
		  */
		 protected void onDestroy() {
	    	   
	        	if (this.bitmapfondo!=null)  {this.bitmapfondo.recycle();this.bitmapfondo = null;}
	               System.gc();
	           
	    }
	 	
		
		 /**
		  * Sets the starting values of a round and loads the fixed bitmaps through imagenes. A
		  * round starts on stage 1 with a cooldown of 230 ticks, top life 50 and only button 1
		  * usable. Each bitmap is taken from the drawable that getAssetImage(...).get() returns,
		  * cast to BitmapDrawable.
		  */
		 public void iniciaVariables(){	 
			// prefs belongs to the outer activity, so playSound and the end-of-round code read
			// this same instance.
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			 fase=1;  timerec=230;
			 vidanod=50;vidanodini = vidanod;  vidaufo = 0;
			 puntos = 0;
			 pasotutorial=0;
			 
			ff = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"win1","b").get()).getBitmap();
	    	ff2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"win2","b").get()).getBitmap();
	    	go = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"gover","b").get()).getBitmap();
	    
	    	tuto1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"flecha1","b").get()).getBitmap();
	    	tuto2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"flecha2","b").get()).getBitmap();
			 
	    	nod = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"nod","b").get()).getBitmap();
	    	
	    	
	    	// Only button 1 starts usable; the others open when addAtaque raises their level above
	    	// 0.
	    	nivelu1 = 1; nivelu2=0; nivelu3= 0; nivelu4=0; wait_u1=0; wait_u2=0; wait_u3=0; wait_u4=0;
	    
	    	bm_shotb1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"shotb1","b").get()).getBitmap();
	    	bm_shotb2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"shotb2","b").get()).getBitmap();
	    	
	    	bm_misil1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"misil1","b").get()).getBitmap();
	    	bm_misil2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"misil2","b").get()).getBitmap();
	    	bm_misil3 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"misil3","b").get()).getBitmap();
	    	
	    	bm_shot1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"shot1","b").get()).getBitmap();
	    	bm_shot2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"shot2","b").get()).getBitmap();
	    	
	    	las1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"las1","b").get()).getBitmap();
	    	las2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"las2","b").get()).getBitmap();
	    	las3 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"las3","b").get()).getBitmap();
	    	
	    	lasnod1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"lasnod1","b").get()).getBitmap();
	    	lasnod2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"lasnod2","b").get()).getBitmap();
	    	lasnod3 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"lasnod3","b").get()).getBitmap();
	    	
	    	// nivelu4 was set to 1 just above, so none of these branches match here and
	    	// indEscalaXp keeps its current value, 1 on a new panel.
	    	if (nivelu4==2) indEscalaXp = 1.3; if (nivelu4==3) indEscalaXp = 1.7; if (nivelu4==4) indEscalaXp = 2; if (nivelu4>4) indEscalaXp = 2.5; 
	    
	    	Bitmap bpexp1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp1","b").get()).getBitmap();
			// Each frame is copied at the scale. The loaded source is recycled unless the copy is the
			// source itself (scale 1). animExp holds 6 frames, used by destroyed and exploding ufos.
			animExp.add(Bitmap.createScaledBitmap(bpexp1, (int)(bpexp1.getWidth()*indEscalaXp), (int)(bpexp1.getHeight()*indEscalaXp), false)); if (!animExp.contains(bpexp1)) bpexp1.recycle();
	    	Bitmap bpexp2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp2","b").get()).getBitmap();
			animExp.add(Bitmap.createScaledBitmap(bpexp2, (int)(bpexp2.getWidth()*indEscalaXp), (int)(bpexp2.getHeight()*indEscalaXp), false)); if (!animExp.contains(bpexp2)) bpexp2.recycle();
	    	Bitmap bpexp3 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp3","b").get()).getBitmap();
			animExp.add(Bitmap.createScaledBitmap(bpexp3, (int)(bpexp3.getWidth()*indEscalaXp), (int)(bpexp3.getHeight()*indEscalaXp), false));  if (!animExp.contains(bpexp3)) bpexp3.recycle();
			Bitmap bpexp4 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp4","b").get()).getBitmap();
			animExp.add(Bitmap.createScaledBitmap(bpexp4, (int)(bpexp4.getWidth()*indEscalaXp), (int)(bpexp4.getHeight()*indEscalaXp), false));  if (!animExp.contains(bpexp4)) bpexp4.recycle();
			Bitmap bpexp5 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp5","b").get()).getBitmap();
			animExp.add(Bitmap.createScaledBitmap(bpexp5, (int)(bpexp5.getWidth()*indEscalaXp), (int)(bpexp5.getHeight()*indEscalaXp), false));  if (!animExp.contains(bpexp5)) bpexp5.recycle();
			Bitmap bpexp6 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp6","b").get()).getBitmap();
			animExp.add(Bitmap.createScaledBitmap(bpexp6, (int)(bpexp6.getWidth()*indEscalaXp), (int)(bpexp6.getHeight()*indEscalaXp), false));  if (!animExp.contains(bpexp6)) bpexp6.recycle();
			  
			anim1 = AnimationUtils.loadAnimation(getBaseContext(), 
			    	 R.anim.pulsa);
			
					// Drawing and physics are enabled only once every bitmap above exists.
					dibuja=true;
			
			
		 }
		 		
		/**
		 * Resets the per-stage counters, puts the round into the ready state 5, picks a random
		 * background and places the top sprite above the screen. It then starts the bug list with
		 * a single type-1 bug; later bugs come from the spawn timer in updatePhysics.
		 */
		public void iniciaFase(){
			estado=5;
			contador=0;
			conta_levelup=0;
			conta_superv=0;
			niveles=1;
			
			System.gc();
			

			if (bitmapfondo!=null) {bitmapfondo.recycle();bitmapfondo = null;}
			if (bitmapfondo2!=null) {bitmapfondo2.recycle();}
			
			// aleatorio(1, 20) picks one of twenty background images, named f1 to f20.
			bitmapfondo2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"f"+aleatorio(1, 20),"f").get()).getBitmap();
			
			if (bitmapfondo!=null) {bitmapfondo.recycle();}
			// Scaled without filtering to exactly the screen size, so onDraw can paint it at 0,0;
			// the unscaled source is then dropped.
			bitmapfondo = Bitmap.createScaledBitmap( bitmapfondo2, anchop, altop, false);  
			
			System.gc();
			bitmapfondo2 = null;
			
			// gnod starts 175 pixels above the top edge; updatePhysics moves it down 1 pixel per
			// tick while its y is below -40, so it settles at -40 after 135 ticks.
			gnod = new GraphicObject(nod,500); gnod.setLife(1000);
			gnod.setCoordinates(0, -175);
			// rec_nod is computed once, from this starting position.
			rec_nod = new Rect(gnod.getCoordinates().getX(), gnod.getCoordinates().getY(),gnod.getCoordinates().getX()+gnod.getGraphic().getWidth(), gnod.getCoordinates().getY()+gnod.getGraphic().getHeight());
			 _bugs = new ArrayList<GraphicObject>();
		    	 
			 	 addBug(1);
		}
		
		/**
		 * Builds one bug of the given type and adds it to _bugs. Each type fixes its frames, life,
		 * points, shot level (nivel), fire threshold and speed range. Repeated frames hold an
		 * image for several ticks, since updatePhysics advances one frame per tick: type 1 shows
		 * bug1_1 for 3 ticks, then bug1_2 for 3. tipo must be 1 to 22; any other value leaves the
		 * frame list empty and get(0) throws.
		 */
		public void addBug(int tipo){
			
			Log.v("addBug", String.valueOf(tipo));
			int vel_ini =0, plife=0, vel_fin = 1, puntos=0, nivel=1,freqshot=0;

			ArrayList<Bitmap> _temp_anim = new ArrayList<Bitmap>();
	    
			switch(tipo){
	        
	        case 1:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
			 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
			 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
			 		 
			 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap()); 
				 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap());
				 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap());
			 		 // updatePhysics fires when aleatorio(0, 1000) exceeds freqshot, so 998 fires
			 		 // only on 999 or 1000, 2 chances in 1001 per tick; lower values fire more
			 		 // often.
			 		 plife = 10;	nivel=1; freqshot=998; vel_ini=1; vel_fin=3; puntos=5;
			 		 break;
	        case 2:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_1","b").get()).getBitmap());
	        	 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_1","b").get()).getBitmap());
	        	 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_2","b").get()).getBitmap());
	        	 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_2","b").get()).getBitmap());
	        	 	  plife = 12;	nivel=1; freqshot=995; vel_ini=1; vel_fin=3; puntos=10;
	        	 break;  
	       case 3:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_2","b").get()).getBitmap());
	        	 	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_2","b").get()).getBitmap());
	        	 	 	 plife = 15; nivel=1; freqshot=993; vel_ini=1; vel_fin=3; puntos=12;
	        	break;
	       case 4:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_2","b").get()).getBitmap());
	        	 	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_2","b").get()).getBitmap());
	        	 	 	 plife = 20; nivel=1;  freqshot=991; vel_ini=0; vel_fin=2; puntos=15;
	        	break;
	        
			case 5:	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_1","b").get()).getBitmap());
	        _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_1","b").get()).getBitmap());
	        _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_2","b").get()).getBitmap());
	        _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_2","b").get()).getBitmap());
	             	  plife = 25;	nivel=1; freqshot=988; vel_ini=1; vel_fin=3; puntos=17;
	            	  break; 
			case 6:	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_1","b").get()).getBitmap());
            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_1","b").get()).getBitmap());
            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_2","b").get()).getBitmap());
            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_2","b").get()).getBitmap());
                  	  plife = 30; nivel=1; freqshot=986; vel_ini=1; vel_fin=4; puntos=18;
                  	  break; 
	                  
	       case 7:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	               _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	               _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	               _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_2","b").get()).getBitmap());
	        	       	  plife = 35;	nivel=2; freqshot=993; vel_ini=0; vel_fin=0; puntos=25;
	        	       	  break; 
	        	       	  
	        	       	  
	        case 8:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_2","b").get()).getBitmap());
	          	       	  plife = 40;	nivel=2; freqshot=991; vel_ini=1; vel_fin=3; puntos=30;
	          	       	  break;
	        case 9:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_3","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_3","b").get()).getBitmap());
	           	       	  plife = 45;	nivel=2; freqshot=990; vel_ini=0; vel_fin=5; puntos=35;
	           	       	  break; 
	           	       	  
	        case 10: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
	        		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
	        		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_2","b").get()).getBitmap());
	                 
	           	       	  plife = 50;	nivel=2; freqshot=988; vel_ini=1; vel_fin=1; puntos=45;
	           	       	  break;
	        
	        case 11: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug11_1","b").get()).getBitmap());
					 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug11_2","b").get()).getBitmap());
	           	       	  plife = 50;	nivel=2; freqshot=986; vel_ini=2; vel_fin=3; puntos=50;
	           	       	  break; 
	                      
	        case 12: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
					 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
					 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
					 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_2","b").get()).getBitmap());
	           	       	  plife = 55;	nivel=2; freqshot=985; vel_ini=1; vel_fin=3; puntos=55;
	           	       	  break;
	           	       	  
	         case 13: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_1","b").get()).getBitmap());
	        		  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_1","b").get()).getBitmap());
	        		  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_2","b").get()).getBitmap());
	       
	        		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_2","b").get()).getBitmap());
	        		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_3","b").get()).getBitmap());
	        		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_3","b").get()).getBitmap());
	        		 plife = 60;nivel=3; freqshot=995; vel_ini=1; vel_fin=3; puntos=75;
	        		 break;
	        		 
	           	    
	          case 14: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_3","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_3","b").get()).getBitmap());
	          	       	  plife = 60;	nivel=3; freqshot=994; vel_ini=1; vel_fin=2; puntos=80;
	          	       	  break;
	          	       	  
	          case 15: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_2","b").get()).getBitmap());
	 
	          	       	  plife = 63;	nivel=3; freqshot=992; vel_ini=1; vel_fin=3; puntos=90;
	          	       	  break;
	          
	          	       	  
	          case 16: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_2","b").get()).getBitmap());
	
	          	       	  plife = 65;	nivel=3; freqshot=990; vel_ini=1; vel_fin=3; puntos=95;
	          	       	  break;
	          	       
	          
	          case 17: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_2","b").get()).getBitmap());
	
	          	       	  plife = 68;	nivel=4; freqshot=995; vel_ini=1; vel_fin=3; puntos=100;
	          	       	  break;
	          	       	  
	          	       	  
	          case 18: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_1","b").get()).getBitmap());
        		 	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_1","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_2","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_3","b").get()).getBitmap());
	                 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_3","b").get()).getBitmap());
	          	       	  plife = 70;	nivel=4; freqshot=993; vel_ini=0; vel_fin=0; puntos=125;
	          	       	  break;
	          	       		    	        
	          case 19:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_1","b").get()).getBitmap());
         		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_1","b").get()).getBitmap());
	                 	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_2","b").get()).getBitmap());
	                 	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_2","b").get()).getBitmap());
	                 	
	        	       	  plife = 70;	nivel=4; freqshot=992; vel_ini=1; vel_fin=3; puntos=150;
	        	       	  break;
	        	       	  
	          case 20:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_1","b").get()).getBitmap());
      		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_1","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_2","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_2","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_3","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_3","b").get()).getBitmap());
	        	                 	 
	        	       	  plife = 75;	nivel=4; freqshot=991; vel_ini=1; vel_fin=3; puntos=250;
	        	       	  break;
	        	       	  
	          case 21:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_1","b").get()).getBitmap());
      		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_1","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_2","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_2","b").get()).getBitmap());
              	
	        	                 	 
	        	       	  plife = 250;	nivel=4; freqshot=990; vel_ini=1; vel_fin=1; puntos=1000;
	        	       	  break;
	        	       	  
	          case 22:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
    		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
              	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_2","b").get()).getBitmap());
 	        	                 	 
	        	       	  plife = 500;	nivel=4; freqshot=989; vel_ini=1; vel_fin=1; puntos=10000;
	        	       	  break;
			}
		
			// tipo plus 100 marks the object as a bug, which is what makes updatePhysics animate
			// and move it.
			GraphicObject graphicb = new GraphicObject(_temp_anim.get(0), tipo+100);	
			graphicb.setAnimacion(_temp_anim);
			// x falls from 50 to anchop-50. y falls between altop-125 and altop minus 50 times the
			// truncated density: densidad 1.5 truncates to 1, so y lies in altop-125 to altop-50.
			graphicb.getCoordinates().setX(aleatorio(50, anchop-50));
			graphicb.getCoordinates().setY(aleatorio(altop-125, altop-(int)Portada.densidad*50));
			// Speed is drawn from vel_ini to vel_fin inclusive; types with equal bounds always get
			// that value.
			graphicb.setSpeed(aleatorio(vel_ini, vel_fin),0);
			graphicb.setLife(plife);
			graphicb.setFreqshot(freqshot);
			graphicb.setPuntos(puntos);
			graphicb.setNivel(nivel);
	
	        	_bugs.add(graphicb);
				 
			    
		}
		
		/**
		 * Replaces _bugs with the bugs described by the parallel arrays: for each nonzero
		 * bugsfase[j], numbugsfase[j] copies of that type are made with the same stats addBug
		 * gives it. All copies from one entry share a single frame list, while position and speed
		 * are drawn per copy. A nonzero type outside 1 to 22 leaves the frame list empty, and
		 * get(0) throws.
		 */
		public void poneBugs(){
			int i=0;
			 _bugs = new ArrayList<GraphicObject>();
			for (int j=0; j<bugsfase.length; j++)
			{
			
			if (bugsfase[j]!=0){
			
			int vel_ini =0, plife=0, vel_fin = 1, puntos=0, nivel=1,freqshot=0;

			ArrayList<Bitmap> _temp_anim = new ArrayList<Bitmap>();
	    
			switch(bugsfase[j]){
	        
	        case 1:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
			 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
			 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
			 		 
			 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap()); 
				 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap());
				 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap());
			 		 plife = 10;	nivel=1; freqshot=998; vel_ini=1; vel_fin=3; puntos=5;
			 		 break;
	        case 2:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_1","b").get()).getBitmap());
	        	 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_1","b").get()).getBitmap());
	        	 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_2","b").get()).getBitmap());
	        	 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_2","b").get()).getBitmap());
	        	 	  plife = 12;	nivel=1; freqshot=995; vel_ini=1; vel_fin=3; puntos=10;
	        	 break;  
	       case 3:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_2","b").get()).getBitmap());
	        	 	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_2","b").get()).getBitmap());
	        	 	 	 plife = 15; nivel=1; freqshot=993; vel_ini=1; vel_fin=3; puntos=12;
	        	break;
	       case 4:  _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_1","b").get()).getBitmap());
	        		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_2","b").get()).getBitmap());
	        	 	_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_2","b").get()).getBitmap());
	        	 	 	 plife = 20; nivel=1;  freqshot=991; vel_ini=0; vel_fin=2; puntos=15;
	        	break;
	        
			case 5:	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_1","b").get()).getBitmap());
	        _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_1","b").get()).getBitmap());
	        _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_2","b").get()).getBitmap());
	        _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_2","b").get()).getBitmap());
	             	  plife = 25;	nivel=1; freqshot=988; vel_ini=1; vel_fin=3; puntos=17;
	            	  break; 
			case 6:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_2","b").get()).getBitmap());
	                  	  plife = 30; nivel=1; freqshot=986; vel_ini=1; vel_fin=4; puntos=18;
	                  	  break; 
	  
	        case 7:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_2","b").get()).getBitmap());
	        	       	  plife = 35;	nivel=2; freqshot=993; vel_ini=0; vel_fin=0; puntos=25;
	        	       	  break; 
	        	       	  
	        case 8:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_2","b").get()).getBitmap());
	          	       	  plife = 40;	nivel=2; freqshot=991; vel_ini=1; vel_fin=3; puntos=30;
	          	       	  break;
	        case 9:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_3","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_3","b").get()).getBitmap());
	      	       	  plife = 45;	nivel=2; freqshot=990; vel_ini=0; vel_fin=5; puntos=35;
	      	       	  break; 
	      	       	  
	        case 10:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_2","b").get()).getBitmap());
	            
	      	       	  plife = 50;	nivel=2; freqshot=988; vel_ini=1; vel_fin=1; puntos=45;
	      	       	  break;
	      	       	  
	        case 11:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug11_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug11_2","b").get()).getBitmap());
	      	       	  plife = 50;	nivel=2; freqshot=986; vel_ini=2; vel_fin=3; puntos=50;
	      	       	  break; 
	      	       	  
	        case 12:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_2","b").get()).getBitmap());
	      	       	  plife = 55;	nivel=2; freqshot=985; vel_ini=1; vel_fin=3; puntos=55;
	      	       	  break;
	      	     
	         case 13: 
	        	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_1","b").get()).getBitmap());
	        	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_1","b").get()).getBitmap());
	        	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_2","b").get()).getBitmap());
	       
	        	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_2","b").get()).getBitmap());
	        	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_3","b").get()).getBitmap());
	        	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_3","b").get()).getBitmap());
	        	 plife = 60;nivel=3; freqshot=995; vel_ini=1; vel_fin=3; puntos=75;
	        	 break;
	        		 
	           	    
	          case 14:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_3","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_3","b").get()).getBitmap());
	     	       	  plife = 60;	nivel=3; freqshot=994; vel_ini=1; vel_fin=2; puntos=80;
	     	       	  break;
	     	       	  
	          case 15:
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_1","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_2","b").get()).getBitmap());
	            _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_2","b").get()).getBitmap());

	     	       	  plife = 63;	nivel=3; freqshot=992; vel_ini=1; vel_fin=3; puntos=90;
	     	       	  break;
	     	       
	          case 16:
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_2","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_2","b").get()).getBitmap());

		     	       	  plife = 65;	nivel=3; freqshot=990; vel_ini=1; vel_fin=3; puntos=95;
		     	       	  break;
		     
	          case 17:
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_2","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_2","b").get()).getBitmap());

		     	       	  plife = 68;	nivel=4; freqshot=995; vel_ini=1; vel_fin=3; puntos=100;
		     	       	  break;
		     	       	  
		     	       	  
	          case 18:
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_2","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_2","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_3","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_3","b").get()).getBitmap());
		     	       	  plife = 70;	nivel=4; freqshot=993; vel_ini=0; vel_fin=0; puntos=125;
		     	       	  break;
		     	       		    	        
	          case 19:
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_2","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_2","b").get()).getBitmap());
              
		     	       	  plife = 70;	nivel=4; freqshot=992; vel_ini=1; vel_fin=3; puntos=150;
		     	       	  break;
		     	       	  
	          case 20:
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_1","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_2","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_2","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_3","b").get()).getBitmap());
	              _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_3","b").get()).getBitmap());
	              
		     	       	  plife = 75;	nivel=4; freqshot=991; vel_ini=1; vel_fin=3; puntos=250;
		     	       	  break;
		     	       	  
		     case 21:
		         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_1","b").get()).getBitmap());
		         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_1","b").get()).getBitmap());
		         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_2","b").get()).getBitmap());
		         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_2","b").get()).getBitmap());
		         
			     	       	  plife = 250;	nivel=4; freqshot=990; vel_ini=1; vel_fin=1; puntos=1000;
			     	       	  break;		     	       	  
		     case 22:
			         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
			         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
			         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
			         _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_2","b").get()).getBitmap());
				     	       	  plife = 500;	nivel=4; freqshot=989; vel_ini=1; vel_fin=1; puntos=10000;
				     	       	  break;			     	   
		
				     	     
			}
		    
			// numBugs ends up holding the count of the last nonzero entry.
			numBugs=numbugsfase[j];
			
			for(i=0; i< numBugs; i++){		
				GraphicObject graphicb = new GraphicObject(_temp_anim.get(0), bugsfase[j]+100);	
				graphicb.setAnimacion(_temp_anim);
				graphicb.getCoordinates().setX(aleatorio(50, anchop-50));
				graphicb.getCoordinates().setY(aleatorio(altop-125, altop-(int)Portada.densidad*50));
				graphicb.setSpeed(aleatorio(vel_ini, vel_fin),0);
				graphicb.setLife(plife);
				graphicb.setFreqshot(freqshot);
				graphicb.setPuntos(puntos);
				graphicb.setNivel(nivel);
	
				_bugs.add(graphicb);
				
			}
			}
			}
		}
		 
		/**
		 * Creates the seven button images from drawable resources and lays out the four action
		 * buttons with rec_botones(0). onDraw takes each view's drawable bitmap and draws it into
		 * the button rect itself.
		 */
		public void formaInterface(){
			
			
			ImageView boton = new ImageView(getContext());
		    boton.setAdjustViewBounds(true);
		    boton.setMaxHeight(50);
		    boton.setMaxWidth(50);
	        boton.setBackgroundColor(0xFFFFFF);
	        boton.setImageResource(R.drawable.boton1);	
	        _botones.add(boton);
	        ImageView boton1 = new ImageView(getContext());
	        boton1.setAdjustViewBounds(true);
	        boton1.setMaxHeight(50);
	        boton1.setMaxWidth(50);
	        boton1.setImageResource(R.drawable.boton2);	
	        _botones.add(boton1);
	        ImageView boton2 = new ImageView(getContext());
	        boton2.setAdjustViewBounds(true);
	        boton2.setMaxHeight(50);
	        boton2.setMaxWidth(50);
	        boton2.setImageResource(R.drawable.boton3);	
	        _botones.add(boton2);
	        ImageView boton3 = new ImageView(getContext());
	        boton3.setAdjustViewBounds(true);
	        boton3.setMaxHeight(50);
	        boton3.setMaxWidth(50);
	        boton3.setImageResource(R.drawable.boton4);	
	        _botones.add(boton3);
	        ImageView boton4 = new ImageView(getContext());
	        boton4.setAdjustViewBounds(true);
	        boton4.setMaxHeight(50);
	        boton4.setMaxWidth(50);
	        boton4.setImageResource(R.drawable.botonmt);	
	        _botones.add(boton4);
	        ImageView boton5 = new ImageView(getContext());
	        boton5.setAdjustViewBounds(true);
	        boton5.setMaxHeight(50);
	        boton5.setMaxWidth(50);
	        boton5.setImageResource(R.drawable.botonmv);	
	        _botones.add(boton5);
	        ImageView boton6 = new ImageView(getContext());
	        boton6.setAdjustViewBounds(true);
	        boton6.setMaxHeight(50);
	        boton6.setMaxWidth(50);
	        boton6.setImageResource(R.drawable.botonmd);	
	        _botones.add(boton6);
	      
	        rec_botones(0);
	        	
		}
		
		/**
		 * Stacks the four button rects down the left edge from y 80, each as tall as button 1's
		 * bitmap, with 10 pixels between them: a bitmap 50 tall gives tops at 80, 140, 200 and
		 * 260. The button given by pulsado 1 to 4 is inset 3 pixels on left and top and 6 on right
		 * and bottom so it looks pressed; 0 leaves all four full size. anchobot, set here, decides
		 * which touches count as button presses.
		 */
		public void rec_botones(int pulsado){
			BitmapDrawable drawableb = (BitmapDrawable) _botones.get(0).getDrawable();
     	 	Bitmap bmb = drawableb.getBitmap();
     	 	anchobot = bmb.getWidth();
     	 	rec_boton1 = new Rect(0,  80,anchobot, (bmb.getHeight()+80));
     	 	rec_boton2 = new Rect(0,  bmb.getHeight()+80+10,anchobot, (bmb.getHeight()*2+80+10));
     	 	rec_boton3 = new Rect(0,  bmb.getHeight()*2+80+20,anchobot, (bmb.getHeight()*3+80+20));
     	 	rec_boton4 = new Rect(0,  bmb.getHeight()*3+80+30,anchobot, (bmb.getHeight()*4+80+30));
     	 	
     	 	if (pulsado==1)
     	 	rec_boton1 = new Rect(3,  80+3,anchobot-6, (bmb.getHeight()+80-6));
     	 	if (pulsado==2)
     	 	rec_boton2 = new Rect(3,  bmb.getHeight()+80+10+3,anchobot-6, (bmb.getHeight()*2+80+10-6));
     	 	if (pulsado==3)
     	 	rec_boton3 = new Rect(3,  bmb.getHeight()*2+80+20+3,anchobot-6, (bmb.getHeight()*3+80+20-6));
     	 	if (pulsado==4)
     	 	rec_boton4 = new Rect(3,  bmb.getHeight()*3+80+30+3,anchobot-6, (bmb.getHeight()*4+80+30-6));
     	 
		}
		
		/**
		 * Paints one frame in layers: background, top laser, top sprite, bugs, both shot lists,
		 * ufos with their life bars and weapons, buttons, the dragged ufo, life bar and texts,
		 * tutorial hints, state overlays and the upgrade icon. Timers counted in frames also
		 * advance here, such as timeLaserNod and contador in states 2, 4 and 5, as does the tipo-1
		 * beam damage, so their pace follows the draw rate rather than the 55 ms tick.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			
			if (dibuja){
			canvas.drawColor(Color.BLACK);
			
				
			if (bitmapfondo!=null)
     	 	canvas.drawBitmap(bitmapfondo, 0,0,null);
			
			// Each frame with time left draws the top laser, which also damages bugs, and takes
			// one frame off.
			if (timeLaserNod>0)   {shotLas_nod(canvas); timeLaserNod--;}
				
			if (dibuja)
			canvas.drawBitmap(nod, (anchop/2)-(nod.getWidth()/2), gnod.getCoordinates().getY(), null); 
			
     	 	if (_bugs!= null)
    		  	for (GraphicObject graphic : _bugs)
    	      	{if (graphic!=null){
    	      		
     	      		// The bug's own estado chooses the tint; the lasers redraw a bug they hit with
     	      		// effect 1 to flash it red.
     	      		efectosBug(canvas, graphic, graphic.getEstado());
     	      		
        	       	    }
    	      	}

			
     	 	if (_shots!= null)
    		  	for (GraphicObject graphic : _shots)
    	      	{if (graphic!=null){
     	      		bitmapd = graphic.getGraphic();
     	          	coordsd = graphic.getCoordinates();
     	          	
     	          	if (dibuja)
     	          	canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
        	       	    }
    	      	}

     	 	 if (_shots_bug!= null)
    		  	for (GraphicObject graphic : _shots_bug)
    	      	{if (graphic!=null){
     	      		bitmapd = graphic.getGraphic();
     	          	coordsd = graphic.getCoordinates();
     	          	
     	          	if (dibuja && coordsd!=null)
     	          	canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
        	       	    }
    	      	}

     	 	Paint paintu = new Paint(); paintu.setColor(Color.RED);
     	 	  if (_ufos!= null)
      		 for (GraphicObject graphic : _ufos)
    	      	{if (graphic!=null){
    	      		bitmapd = graphic.getGraphic();
     	          	coordsd = graphic.getCoordinates();
     	          	
     	          	if (dibuja)
     	          	canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
    	      		// Red life bar under each ufo, one pixel wide per life point, from 1 to 5
    	      		// pixels below the sprite.
    	      		canvas.drawRect(graphic.getCoordinates().getX(), graphic.getCoordinates().getY()+graphic.getGraphic().getHeight()+1, graphic.getCoordinates().getX()+graphic.getLife(), graphic.getCoordinates().getY()+graphic.getGraphic().getHeight()+5, paintu);

     	      		// A tipo-1 ufo's beam runs while contador is 51 to finlas1 in a 250-tick
     	      		// cycle; contador rises once per physics tick in updatePhysics and is reset
     	      		// here. A higher nivelu1 widens the window: 20 ticks at level 1, 70 above
     	      		// level 3.
     	      		if (graphic.getTipo()==1){
     	      				int finlas1= 70;
     	      				if (nivelu1>1) finlas1 = 85;
     	      				if (nivelu1>2) finlas1 = 100;
     	      				if (nivelu1>3) finlas1 = 120;
     	      				
     	      				if (graphic.getContador() > 50 && graphic.getContador()<=finlas1) {
     	      					if (graphic.getContador() == 52 && prefs.getBoolean("audio", true)) {playSound(SOUND_LAS1);}
     	      					shotLas1(canvas, coordsd, graphic);
     	      				}
     	      				if (graphic.getContador() >= 250) graphic.setContador(0);
     	      		}
     	      	      // A tipo-2 ufo fires once its contador exceeds freqdisp, and shot1 resets
     	      	      // contador to 0: every 31 ticks at first, down to every 9 above level 4.
     	      	      if (graphic.getTipo()==2){
     	      				int freqdisp = 30;
     	      				if (nivelu2>2) freqdisp = 22;
     	      				if (nivelu2>3) freqdisp = 14;
     	      				if (nivelu2>4) freqdisp = 8;
     	      				if (graphic.getContador() > freqdisp){
     	          	      		if (prefs.getBoolean("audio", true)) playSound(SOUND_LAS2);
         	      	      		shot1(canvas, coordsd, graphic);}
     	      			}
     	      		 
    	      		 }
     	      	}
     	 	  
     	 	 if (_botones!= null){
     	 		 Paint paint;
     	 		 if (nivelu1>0){
     	 		 paint = new Paint();
     	 		 if ( _botones.get(0) != null) {
	     			 BitmapDrawable drawable = (BitmapDrawable) _botones.get(0).getDrawable();
	     			 bitmapd = drawable.getBitmap();
	     			 if (wait_u1>0)paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
	     			 else  if  (botonActivo==1) paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));
	     			 if (dibuja)	
	     			 canvas.drawBitmap(bitmapd,  null, this.rec_boton1, paint);
     	 		 
     	 		 // The yellow bar shows the cooldown left as a share of the button width: wait_u1
     	 		 // 115 of timerec 230 is 50 percent, so half the width. The tutorial's third step
     	 		 // ends when this cooldown reaches 2.
     	 		 if (wait_u1>0) {int porc = wait_u1*100/timerec; int progreso = bitmapd.getWidth()*porc/100; 
     	 						Paint paintb = new Paint(); paintb.setColor(Color.YELLOW);
     	 						
     	 						canvas.drawRect(rec_boton1.left, rec_boton1.bottom-10, rec_boton1.left+progreso, rec_boton1.bottom, paintb); 
     	 		 				if (pasotutorial==3 && wait_u1 ==2) pasotutorial=0;
     	 		 			}
     	 		 }
     	 		 }
		 
     	 		 if (nivelu2>0){
     	 		 paint = new Paint();
     	 		 if ( _botones.get(1) != null) {
     	 			 BitmapDrawable drawable = (BitmapDrawable) _botones.get(1).getDrawable();
     	 			 bitmapd = drawable.getBitmap();
     	 			 if (wait_u2>0)paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
     	 			 else  if  (botonActivo==2) paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));
     	 			 canvas.drawBitmap(bitmapd,  null, this.rec_boton2, paint);
     	 			 if (wait_u2>0) {int porc = wait_u2*100/timerec; int progreso = bitmapd.getWidth()*porc/100; 
     	 						Paint paintb = new Paint(); paintb.setColor(Color.YELLOW);
     	 						canvas.drawRect(rec_boton2.left, rec_boton2.bottom-10, rec_boton2.left+progreso, rec_boton2.bottom, paintb); 
     	 		 }
     	 		 }
     	 		 }
		 
     	 		 if (nivelu3>0){
     	 		 paint = new Paint();
     	 		 if ( _botones.get(2) != null) {
     	 			 BitmapDrawable drawable = (BitmapDrawable) _botones.get(2).getDrawable();
     	 			 bitmapd = drawable.getBitmap();
     	 			 if (wait_u3>0)paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
     	 			 else  if  (botonActivo==3) paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));
     	 			 canvas.drawBitmap(bitmapd,  null, this.rec_boton3, paint);
     	 			 if (wait_u3>0) {int porc = wait_u3*100/timerec; int progreso = bitmapd.getWidth()*porc/100; 
     	 						Paint paintb = new Paint(); paintb.setColor(Color.YELLOW);
     	 						canvas.drawRect(rec_boton3.left, rec_boton3.bottom-10, rec_boton3.left+progreso, rec_boton3.bottom, paintb); 
     	 		 }
     	 		 }
     	 		 }
		 
     	 		 if (nivelu4>0){
     	 		 paint = new Paint();
     	 		 if ( _botones.get(3) != null) {
     	 			 BitmapDrawable drawable = (BitmapDrawable) _botones.get(3).getDrawable();
     	 			 bitmapd = drawable.getBitmap();
     	 			 if (wait_u4>0)paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
     	 			 else  if  (botonActivo==4) paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));
     	 			 canvas.drawBitmap(bitmapd,  null, this.rec_boton4, paint);
     	 			 if (wait_u4>0) {int porc = wait_u4*100/timerec; int progreso = bitmapd.getWidth()*porc/100; 
     	 						Paint paintb = new Paint(); paintb.setColor(Color.YELLOW);
     	 						canvas.drawRect(rec_boton4.left, rec_boton4.bottom-10, rec_boton4.left+progreso, rec_boton4.bottom, paintb); 
     	 		 }
     	 		 }
     	 		 }
		 
     	 		 
     	 	 }
     	 	    	
     	 	 // The ufo being dragged is drawn over the field even though it is not in _ufos yet.
     	 	 if (_currentGraphic != null){
     	 		bitmapd = _currentGraphic.getGraphic();
     	 		coordsd = _currentGraphic.getCoordinates();
     	 		
     			canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
    	    }

   		Paint painttxt = new Paint();
   		painttxt.setColor(Color.RED);
    
   		// The bar's left edge moves from anchop toward anchop-250 as vidanod falls, so its width
   		// is the lost share of 250 pixels: at vidanod 20 of 50, porc is 40 and the bar spans 150
   		// pixels. It is green above 20 percent and red at 20 or less.
   		int porc = vidanod*100/vidanodini;
   		if (porc>20)painttxt.setColor(Color.argb(255, 76, 158, 100));
   		canvas.drawRect((anchop-250)+(porc*250/100),0,anchop, 25,painttxt);
   		painttxt.setColor(Color.RED);
   		
   		painttxt.setTypeface(face);
		painttxt.setTextSize(28*Portada.densidad );
		painttxt.setTextAlign(Paint.Align.RIGHT);
		painttxt.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
		// The life number is drawn right-aligned under the bar, with sizes scaled by
		// Portada.densidad.
		canvas.drawText(String.valueOf(vidanod), anchop-20, 58*Portada.densidad, painttxt);
		
		painttxt.setTextSize(18*Portada.densidad );
		canvas.drawText(getApplicationContext().getString(R.string.Damage), anchop-20, 20, painttxt);
		
		painttxt.setTextSize(18*Portada.densidad );
		painttxt.setTextAlign(Paint.Align.LEFT);
		// Score text sits just right of the button column, so it follows anchobot.
		canvas.drawText(getApplicationContext().getString(R.string.puntos)+": "+puntos, anchobot+22, 110, painttxt);
		
		// Tutorial hints show only on stage 1; pasotutorial goes from 1 to 2 on a button 1 press,
		// from 2 to 3 when a ufo is dropped, and from 3 to 0 near the end of button 1's cooldown.
		if (fase==1 && dibuja){
			if (pasotutorial ==1){
			canvas.drawBitmap(tuto1, anchobot+15, 45*Portada.densidad, null);
			painttxt.setColor(Color.YELLOW);
			painttxt.setTextSize(18*Portada.densidad);
			painttxt.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(getApplicationContext().getString(R.string.tuto1), anchobot+tuto1.getWidth()+20, 65*Portada.densidad, painttxt);
			}
			if (pasotutorial ==2){
				canvas.drawBitmap(tuto2, anchobot+15, 75*Portada.densidad, null);
				painttxt.setColor(Color.YELLOW);
				painttxt.setTextSize(18*Portada.densidad);
				painttxt.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(getApplicationContext().getString(R.string.tuto2), anchobot+tuto1.getWidth()+20, 75*Portada.densidad, painttxt);
				}
			if (pasotutorial ==3){
				canvas.drawBitmap(tuto1, anchobot+15, 45*Portada.densidad, null);
				painttxt.setColor(Color.YELLOW);
				painttxt.setTextSize(18*Portada.densidad);
				painttxt.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(getApplicationContext().getString(R.string.tuto3), anchobot+tuto1.getWidth()+20, 65*Portada.densidad, painttxt);
				}
		
		}
			
 	 	// Stage clear: each frame drains one point of vidanod into 15 score points, so 20 life
 	 	// left takes 20 frames and adds 300 points. Once vidanod is 0, contador counts 100 frames,
 	 	// then the score is saved and the next activity opens.
 	 	if (estado==2){
 	 	if (vidanod==0) contador++;
 	 	else {vidanod--;  puntos+=15; if (vidanod<=0) vidanod=0;}
 	 	// ff2 shows when contador is a multiple of 10, which covers the whole drain, where
 	 	// contador stays 0; otherwise ff shows.
 	 	if (contador%10 !=0)
 	 	canvas.drawBitmap(ff, (anchop/2)-(ff.getWidth()/2)+30, ((altop/2)-(ff.getHeight()/2)-40*Portada.densidad), null);
 	 	else
 	 	canvas.drawBitmap(ff2, (anchop/2)-(ff.getWidth()/2)+30, ((altop/2)-(ff.getHeight()/2)-40*Portada.densidad), null);
 	 	
		Paint paintff = new Paint();
		paintff.setColor(Color.YELLOW);
		paintff.setTextSize(46);
		paintff.setTextAlign(Paint.Align.CENTER);
		paintff.setTypeface(face);
		paintff.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
		
		canvas.drawText(getApplicationContext().getResources().getString(R.string.limpio), anchop/2, altop/2+50, paintff);
		
 	 	// The score is committed before the switch; fase of 41 or more opens Fin, anything lower
 	 	// opens Giftp.
 	 	if (contador>=100) {  	 		
 	 		
 	 		
 	 		contador = 0;
 	 		estado=3;
 	 		
 	 		Editor editor = prefs.edit();
    	    editor.putInt("puntos", puntos); 
    	    editor.commit();
    	    
    	    if(fase>=41){
    	    	Intent intent = new Intent(Superv.this, Fin.class);
				startActivity(intent);
    	    }
    	    else{
    	    	Intent intent = new Intent(Superv.this, Giftp.class);
				startActivity(intent);
    	    }
 	 		// dibuja is cleared so the loop stops touching the game before finish tears the
 	 		// activity down.
 	 		dibuja=false;
 	 		finish();
 	 		}
 	 	}
		
		// Ready state: 200 draw frames of text, then play (estado 1). While it lasts bugs hold
		// fire and touches skip the button column.
		if (estado==5){
			contador++;
			if (contador>=200) {contador=0; estado=1;}
			
		
			Paint paintff = new Paint();
			paintff.setColor(Color.YELLOW);
			paintff.setTextSize(60);
			paintff.setTextAlign(Paint.Align.CENTER);
			paintff.setTypeface(face);
			paintff.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
			
			canvas.drawText(getApplicationContext().getResources().getString(R.string.preparado), anchop/2, altop/2, paintff);
			
		}

		// Game over: shows for 250 draw frames, with the new best when record is set, then opens
		// Record with the score and the stored best.
		if (estado==4){
			contador++;
		
			canvas.drawBitmap(go, (anchop/2)-(go.getWidth()/2), (altop/2)-(go.getHeight()/2), null);
			if (record){
			Paint paintff = new Paint();
			paintff.setColor(Color.YELLOW);
			paintff.setTextSize(60);
			paintff.setTextAlign(Paint.Align.CENTER);
			paintff.setTypeface(face);
			paintff.setShadowLayer(1, 2, 2, android.graphics.Color.BLACK);
			
			canvas.drawText(getApplicationContext().getResources().getString(R.string.newrecord)+" "+prefs.getInt("recordsup", 0), anchop/2, (altop/2)-70, paintff);
			}
			
			if (contador>=250) {
			  
				contador = 0;
 	 			estado=1;
				Intent intent = new Intent(Superv.this, Record.class);
				intent.putExtra("puntos", puntos);
				intent.putExtra("record", prefs.getInt("recordsup", 0));
				startActivity(intent);
				dibuja=false;
        		finish();
 	 		}
		}
		
		// Upgrade icon: for 50 physics ticks after addAtaque, the matching button art fades as it
		// slides, with alpha newataq_cont times 2, from 100 down to 2. Icons 1 to 4 move left
		// toward x 0 on their button's row; icons 5 to 7 move up toward y 0 at x 100.
		if (newataq_cont >0){
		Paint paintf = new Paint();
		if (mostrar_newat==1){
			bitmapd = ((BitmapDrawable) _botones.get(0).getDrawable()).getBitmap();
			int icox = newataq_cont*2;
			paintf.setAlpha(icox);
			canvas.drawBitmap(bitmapd, (icox), rec_boton1.top, paintf);
		}
		if (mostrar_newat==2){
			bitmapd = ((BitmapDrawable) _botones.get(1).getDrawable()).getBitmap();
			int icox = newataq_cont*2;
			paintf.setAlpha(icox);
			canvas.drawBitmap(bitmapd, (icox), rec_boton2.top, paintf);
		}
		
		if (mostrar_newat==3){
			bitmapd = ((BitmapDrawable) _botones.get(2).getDrawable()).getBitmap();
			int icox = newataq_cont*2;
			paintf.setAlpha(icox);
			canvas.drawBitmap(bitmapd, (icox), rec_boton3.top, paintf);
		}
		
		if (mostrar_newat==4){
			bitmapd = ((BitmapDrawable) _botones.get(3).getDrawable()).getBitmap();
			int icox = newataq_cont*2;
			paintf.setAlpha(icox);
			canvas.drawBitmap(bitmapd, (icox), rec_boton4.top, paintf);
		}
		
		if (mostrar_newat==5){
			bitmapd = ((BitmapDrawable) _botones.get(4).getDrawable()).getBitmap();
			int icox = newataq_cont*2;
			paintf.setAlpha(icox);
			canvas.drawBitmap(bitmapd, 100, (icox), paintf);
		}
		
		if (mostrar_newat==6){
			bitmapd = ((BitmapDrawable) _botones.get(5).getDrawable()).getBitmap();
			int icox = newataq_cont*2;
			paintf.setAlpha(icox);
			canvas.drawBitmap(bitmapd, 100, (icox), paintf);
		}
		if (mostrar_newat==7){
			bitmapd = ((BitmapDrawable) _botones.get(6).getDrawable()).getBitmap();
			int icox = newataq_cont*2;
			paintf.setAlpha(icox);
			canvas.drawBitmap(bitmapd, 100, (icox), paintf);
		}
		}
		
		}
		  
    }
		
		/**
		 * Draws a bug facing its direction, plus its life bar. The matrix scales x by the
		 * direction and then shifts it: with 1 the image spans x minus to x plus half its width;
		 * with -1 it is mirrored and the shift by plus half a width puts it over the same span.
		 * Hit tests use that same centred span.
		 */
		public void efectosBug(Canvas canvas, GraphicObject bug, int efecto){
			GraphicObject.Coordinates bugcoor = bug.getCoordinates();
			
			Matrix flipHorizontalMatrix = new Matrix();
			flipHorizontalMatrix.setScale(bug.getSpeed().getXDirection(), 1);
			if (bug.getSpeed().getXDirection()==1)
			flipHorizontalMatrix.postTranslate(bugcoor.getX()-(bug.getGraphic().getWidth()/2), bugcoor.getY());
			else
			flipHorizontalMatrix.postTranslate(bugcoor.getX()+(bug.getGraphic().getWidth()/2), bugcoor.getY());
			
			Paint paint = new Paint();
			// Effect 1 multiplies the bitmap by red as a hit flash.
			if (efecto ==1)
			paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
			canvas.drawBitmap(bug.getGraphic(), flipHorizontalMatrix, paint);
			
			paint.setColor(Color.RED);
			// Life bar starting at the bug's x, one pixel per life point, from 1 pixel above the
			// sprite's bottom to 3 below.
			canvas.drawRect(bug.getCoordinates().getX(), bug.getCoordinates().getY()+bug.getGraphic().getHeight()-1, bug.getCoordinates().getX()+bug.getLife(), bug.getCoordinates().getY()+bug.getGraphic().getHeight()+3, paint);
		}
		 
		/**
		 * Adds one upward shot at the bug's x plus 44 and its y. tipo is the bug's nivel: 1 to 4
		 * selects damage 1, 3, 7 or 12 and speed 2, 5, 8 or 10, each with its own image; any other
		 * value gives damage and speed 0. Damage is kept in extra and applied to vidanod or a ufo
		 * in updatePhysics; estado 0 marks the shot as flying.
		 */
		public void shot_bug(GraphicObject.Coordinates coords, GraphicObject graphic, int tipo){

			 if (coords!=null){
				 Bitmap shotimg = bm_shotb1;
				 int danio=0, vel=0;
				 switch(tipo){
				 	case 1: danio=1; vel=2; shotimg=bm_shotb1; break;
				 	case 2: danio=3; vel=5; shotimg=bm_shotb2; break;
				 	case 3: danio=7; vel=8; shotimg=bm_misil1; break;
				 	case 4: danio=12; vel=10; shotimg=bm_misil2; break;
				 }
				 
				 GraphicObject migr = new GraphicObject(shotimg,998);
				 migr.getCoordinates().setX(coords.getX()+44);
				 migr.getCoordinates().setY(coords.getY()); 
				 migr.setSpeed(0, vel);
				 migr.setExtra(danio);
				 migr.setEstado(0);
				  _shots_bug.add(migr);
			
		 }
		
		}	
		
		 /**
		  * Adds one downward shot below the ufo at x plus 44 and y plus 55, and resets the ufo's
		  * contador so the next shot waits the full interval. Speed is 5, 8 above level 2 of
		  * button 2, 12 above level 4, each with its own image.
		  */
		 public void shot1(Canvas canvas, GraphicObject.Coordinates coords, GraphicObject graphic){
			 
			 int vel = 5;
			 Bitmap shotimg = bm_shot1;
			 if (nivelu2>2) {shotimg = bm_shot2; vel=8;}
			 if (nivelu2>4) {shotimg = bm_misil3; vel=12;}
			 GraphicObject migr = new GraphicObject(shotimg,999);
			 migr.getCoordinates().setX(coords.getX()+44);
			 migr.getCoordinates().setY(coords.getY()+55);
			 migr.getSpeed().setY(vel); 
			  _shots.add(migr);
			  
			  graphic.setContador(0);
			 
		 }

		 /**
		  * Draws the ufo's beam 80 pixels below it, centred on the ufo, and takes one life from
		  * each bug whose rect meets the beam; this runs once per draw frame, so the damage rate
		  * follows the frame rate. On a kill the bug is removed and the method returns at once,
		  * since the for-each over _bugs cannot go on after remove; other bugs in the beam are hit
		  * on the next frame.
		  */
		 public void shotLas1(Canvas canvas, GraphicObject.Coordinates coords, GraphicObject graphic){
			 
			 if (dibuja){
	 		Bitmap lasimg = las1;
	 		if (nivelu1>2) lasimg = las2;
	 		if (nivelu1>4) lasimg = las3;
			 canvas.drawBitmap(lasimg, coords.getX()+graphic.getGraphic().getWidth()/2-lasimg.getWidth()/2, coords.getY()+80, null);
			 
			 
			 Rect rec_las1 = new Rect(coords.getX()+graphic.getGraphic().getWidth()/2-lasimg.getWidth()/2, coords.getY()+80, (coords.getX()+graphic.getGraphic().getWidth()/2-lasimg.getWidth()/2)+lasimg.getWidth(), coords.getY()+80+lasimg.getHeight());
			 
			 if (_bugs != null)
					for (GraphicObject bugs : _bugs){
							if (bugs!=null){
								// The bug rect spans x minus to plus half the image width,
								// matching how efectosBug centres the image. intersect shrinks
								// rec_bug to the overlap, which does no harm because it is rebuilt
								// for each bug.
								Rect rec_bug = new Rect(bugs.getCoordinates().getX()-(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY(), bugs.getCoordinates().getX()+(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY()+bugs.getGraphic().getHeight());
								if (rec_bug.intersect(rec_las1))
								{ //hit
									bugs.setLife(bugs.getLife()-1);
									efectosBug(canvas, bugs, 1);
									if (bugs.getLife() <=0) {eliminaBicho(bugs);
									return;}
								}
							}
						}
			 }
		 }
		
		 /**
		  * Top laser: a beam from y 25 to the bottom of the screen at the horizontal centre, its
		  * width taken from the chosen image (lasnod2 from level 2 of button 3, lasnod3 from level
		  * 3). Damage and the return on a kill work as in shotLas1.
		  */
		 public void shotLas_nod(Canvas canvas){
			 
			 	Bitmap lasimg = lasnod1;
		 		if (nivelu3>1) lasimg = lasnod2;
		 		if (nivelu3>2) lasimg = lasnod3;
				 canvas.drawBitmap(lasimg, (anchop/2-lasimg.getWidth()/2), 25, null);
				 
				 Rect rec_las1 = new Rect((anchop/2)-lasimg.getWidth()/2,  25, (anchop/2)+lasimg.getWidth()/2, altop);
				 
				 if (_bugs != null)
						for (GraphicObject bugs : _bugs){
								if (bugs!=null){
									Rect rec_bug = new Rect(bugs.getCoordinates().getX()-(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY(), bugs.getCoordinates().getX()+(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY()+bugs.getGraphic().getHeight());
									if (rec_bug.intersect(rec_las1))
									{ //hit
										bugs.setLife(bugs.getLife()-1);
										efectosBug(canvas, bugs, 1);
										if (bugs.getLife() <=0) {eliminaBicho(bugs);
										return;}
									}
								}
							}
			
		 }
		 
		
		 
		 /**
		  * Moves to stage clear. The stored stage advances only when this round is the highest
		  * stage reached: stored 3 with fase 3 saves 4 and fase becomes 4, while replaying an
		  * earlier stage changes neither.
		  */
		 public void finFase()
			{
			 
				if (prefs.getBoolean("audio", true)) playSound(SOUND_NOD1); 
				int stagepref = prefs.getInt("stage", 1);
				if (stagepref==fase){
				Editor editor = prefs.edit();
				fase++;
				editor.putInt("stage", fase);
				editor.commit();
				}
				
				estado = 2;
			}
		 
			
		 /**
		  * Records the pressed button and insets its rect. Buttons 1 and 2 only arm the next field
		  * touch, which then places a ufo. Button 3 fires the top laser at once for nivelu3 times
		  * 20 draw frames, and button 4 launches a diver through new_kmi; each starts its button's
		  * cooldown and is ignored while that runs.
		  */
		 public void pulsaBoton(int idb){
				
				botonActivo = idb;
				rec_botones(idb);
		//-------------	 LASER -----------------------------					
				if (botonActivo==3 && wait_u3==0)
				{	if (prefs.getBoolean("audio", true)) playSound(SOUND_LAS3); 
					timeLaserNod=nivelu3*20;
					wait_u3=timerec;
				}
			//-----------------------------------------------------			
				if (botonActivo==4 && wait_u4==0)
				{ 
					new_kmi();
					wait_u4=timerec;
				}

					
		}
			
		/**
		 * Adds a tipo-4 ufo at x anchop/2, y 50, waiting in estado 1 and drifting toward a random
		 * x from 100 to anchop-100 kept in extra. Its life is nivelu4 times 10 plus vidaufo
		 * percent of that, truncated: level 2 with vidaufo 5 gives 20 plus 1, 21.
		 */
		public void new_kmi()
		{ 
			

			GraphicObject mikmi = new GraphicObject(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"ufo4","b").get()).getBitmap(),4);
			int vidau=nivelu4*10;
			int sumar = (vidaufo*vidau/100);
			vidau =vidau+sumar;
			mikmi.setLife(vidau);
			mikmi.setContador(0);
			mikmi.setEstado(1);
			mikmi.setExtra(aleatorio(100, anchop-100));
			mikmi.setCoordinates(anchop/2, 50);
			_ufos.add(mikmi);
		
		}
		
		/**
		 * A touch in the button column, outside the ready state, presses each usable button whose
		 * rect contains it. Elsewhere, ACTION_DOWN low on the screen sends a waiting diver toward
		 * the touch, and higher up it starts a ufo of the armed type once its cooldown is over;
		 * ACTION_MOVE drags that ufo and ACTION_UP drops it into _ufos. Returning true keeps the
		 * rest of each gesture coming to this view.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			synchronized (_thread.getSurfaceHolder()) { 
				
				// During the ready state this test fails for every touch, so all touches go to the
				// field branch.
				if (event.getX() < anchobot && estado!=5){
					
					// Button 1 needs no level check: nivelu1 starts at 1 and is only ever raised.
					if (rec_boton1.contains((int)event.getX(), (int)event.getY())){
						if (pasotutorial ==1) pasotutorial=2;
						pulsaBoton(1);
					}
					if (rec_boton2.contains((int)event.getX(), (int)event.getY() )&& nivelu2>0) pulsaBoton(2);
					if (rec_boton3.contains((int)event.getX(), (int)event.getY()) && nivelu3>0) pulsaBoton(3);
					if (rec_boton4.contains((int)event.getX(), (int)event.getY())&& nivelu4>0) pulsaBoton(4);

				} else{
					
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						// 150 times densidad splits the field: lower touches aim divers, higher
						// ones place ufos. With density 2 the line is at y 300.
						if (event.getY()>(150*Portada.densidad)){
							// only the first waiting type-4 ufo is sent to the touched point
							for (GraphicObject ufo : _ufos){
								if (ufo!=null){
							// updatePhysics reads touchx and touchy on every tick, so a later
							// touch that sends another one also moves the target of any tipo-4
							// ufo already diving.
							if (ufo.getTipo()==4 && ufo.getEstado()==1) {	touchx=(int)event.getX(); touchy=(int)event.getY();  ufo.setEstado(2); break;}
					}}
				}else{
					// A ufo is made only for the armed button and only after its cooldown has run
					// out; otherwise this touch places nothing.
					if (botonActivo==1 && wait_u1==0){
						
						GraphicObject graphic = new GraphicObject(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"ufo1","b").get()).getBitmap(),1);
						// The new ufo is centred on the finger.
						graphic.getCoordinates().setX((int)event.getX() - (graphic.getGraphic().getWidth()/2) );
						graphic.getCoordinates().setY((int)event.getY() - (graphic.getGraphic().getHeight()/2));
						this._currentGraphic = graphic;
						// Life is nivelu1 times 10 plus vidaufo percent of that, truncated: level
						// 3 with vidaufo 4 gives 30 plus 1, 31.
						int vidau=nivelu1*10;
						int sumar = (vidaufo*vidau/100);
						vidau =vidau+sumar;
						graphic.setLife(vidau);
									
						// Direction is a coin flip; higher nivelu1 adds to the magnitude, so the
						// value passed is plus or minus 1, 2 from level 3, or 3 from level 5.
						int dir =1;
						if (aleatorio(0, 1)==1) dir = -1;
						int sumalvl = 0;
						if (nivelu1>2){
							if (dir==1) sumalvl = 1;
							else sumalvl = -1;
						}
						if (nivelu1>4){
							if (dir==1) sumalvl = 2;
							else sumalvl = -2;
						}
						graphic.setSpeed(dir+sumalvl,0);
					
						// The cooldown starts when the ufo is picked up, not when it is dropped.
						wait_u1=timerec;}
					
					
				if (botonActivo==2 && wait_u2==0){
							
					GraphicObject graphic = new GraphicObject(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"ufo2","b").get()).getBitmap(),2);
					graphic.getCoordinates().setX((int)event.getX() - (graphic.getGraphic().getWidth()/2) );
					graphic.getCoordinates().setY((int)event.getY() - (graphic.getGraphic().getHeight()/2));
					this._currentGraphic = graphic;
					// Life uses the same formula as tipo 1, with nivelu2.
					int vidau=nivelu2*10;
					int sumar = (vidaufo*vidau/100);
					vidau =vidau+sumar;
					graphic.setLife(vidau);
					wait_u2=timerec;
					
				}
					
		
			}} else if (event.getAction() == MotionEvent.ACTION_MOVE){
				
				if (_currentGraphic!= null){
			 		_currentGraphic.getCoordinates().setX((int)event.getX() - (_currentGraphic.getGraphic().getWidth()/2) );
			 		_currentGraphic.getCoordinates().setY((int)event.getY() -( _currentGraphic.getGraphic().getHeight()/2));
			 		// A dragged ufo is held no lower than 100 density-pixels, keeping it in the
			 		// top band.
			 		if (_currentGraphic.getCoordinates().getY() > 100*Portada.densidad)  
					 { _currentGraphic.getCoordinates().setY((int)(100*Portada.densidad));}
			 	}
			}else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				
				if (_currentGraphic != null){
					
					// On release it is held at least 60 pixels down from the top.
					if (_currentGraphic.getCoordinates().getY() < 60) _currentGraphic.getCoordinates().setY(60);
					_ufos.add(_currentGraphic);
					this._currentGraphic = null;
					
					if (pasotutorial ==2) pasotutorial=3;
					
				}
			}
			}
			}
			return true;
		}

		/**
		 * One game tick: spawns bugs on a timer, counts down cooldowns, moves the top sprite, then
		 * moves, fires and collides ufos, ufo shots, bug shots and bugs, in that order. Each
		 * removal from a list inside its for-each is followed by break, so at most one ufo, one
		 * ufo shot and one bug shot leave per tick, and items after the removed one wait for the
		 * next tick.
		 */
		public void updatePhysics() {
			
			if (dibuja){
			
			conta_superv++;
			int ponebicho = 20; 
			// The spawn interval shrinks with niveles: 19 ticks at niveles 1, never under 5, which
			// it reaches at niveles 15. The type is drawn from 1 to niveles, capped at 22.
			ponebicho =ponebicho-niveles; if (ponebicho <5) ponebicho =5;
			
			if (conta_superv>=ponebicho) {
				conta_superv=0;
				int tope = niveles;
				if (tope>22) tope=22;
				addBug(aleatorio(1, tope));
			}

			
			
			if (newataq_cont>0) newataq_cont--;
			
			if (wait_u1>0) wait_u1--;
			if (wait_u2>0) wait_u2--;
			if (wait_u3>0) wait_u3--;
			if (wait_u4>0) wait_u4--;

			// The top sprite also keeps sinking during stage clear (estado 2).
			if (gnod.getCoordinates().getY()<-40 || estado==2) gnod.getCoordinates().setY(gnod.getCoordinates().getY()+1);
			
			for (GraphicObject graphic : _ufos)
			{
				
				if (graphic != null){
				GraphicObject.Coordinates coord = graphic.getCoordinates();
				GraphicObject.Speed speed = graphic.getSpeed();
				
				
					// estado 4 is a ufo destroyed by bug shots: it steps through the explosion
					// frames one per tick, with the sound on each tick, and then leaves the list.
					if (graphic.getEstado()==4){
						if (prefs.getBoolean("audio", true)) playSound(SOUND_EXP3); 
						
							if (graphic.getAnim()>=animExp.size()){
								_ufos.remove(graphic);
								break;
							}
							else {graphic.setGraphic(animExp.get(graphic.getAnim())); 
							graphic.setAnim(graphic.getAnim()+1);
							}
						
					}
				
				
				// Tipos 1 and 2 count ticks for their weapons in contador. Both move sideways and
				// bounce off the view's edges; only tipo 2 also moves vertically, bouncing between
				// y 0 and 100.
				if (graphic.getTipo()==1 || graphic.getTipo()==2){
					
					graphic.setContador(graphic.getContador()+1);
					
					if( speed.getXDirection() == 1 ) {
						coord.setX( coord.getX() + speed.getX() );
					} else {
						coord.setX( coord.getX() - speed.getX() );
					}

					if( graphic.getTipo() == 2){
						if( speed.getYDirection() == 1 ) {
							coord.setY( coord.getY() + speed.getY() );
						} else {
							coord.setY( coord.getY() - speed.getY() );
						}
					}
										    
					if( coord.getX() < 0 ) {
						speed.toggleXDirection();
						coord.setX(-coord.getX());
					} else if( coord.getX() + graphic.getGraphic().getWidth() > this.getWidth() ) {
						speed.toggleXDirection();
						// Sets x so the right edge touches the view width: x + width - (x + w)
						// equals width - w.
						coord.setX( coord.getX() + this.getWidth() - (coord.getX() + graphic.getGraphic().getWidth()) );					
					}
					
					if( coord.getY() < 0 ){
						speed.toggleYDirection();
						coord.setY( -coord.getY() );
					} else if      ( coord.getY() > 100 ) {
						speed.toggleYDirection();
						coord.setY( 99 );
					}
					
					
				}
			 // Tipo 4 divers: estado 1 drifts 1 pixel per tick toward extra, estado 2 moves 30
			 // pixels down and 20 sideways per tick toward the touch, estado 3 explodes.
			 if (graphic.getTipo()==4){
						
						if (graphic.getEstado()==1)
						{
						if (coord.getX() >= graphic.getExtra()) coord.setX(coord.getX() -1);
						else   coord.setX(coord.getX() +1);
						}
						if (graphic.getEstado()==2)
						{
							
							if (coord.getX() >= touchx) coord.setX(coord.getX() -20);
							else   coord.setX(coord.getX() +20);
							coord.setY(coord.getY() +30);
							// The dive ends once y reaches 50 pixels above the touch; the position
							// moves left and up by half the scaled image, then down 20, so the
							// larger explosion frames sit around that point.
							if (coord.getY() >= touchy-50){graphic.setEstado(3);
							graphic.setCoordinates(graphic.getCoordinates().getX()-(int)(indEscalaXp*(graphic.getGraphic().getWidth()/2)), graphic.getCoordinates().getY()+20-(int)(indEscalaXp*(graphic.getGraphic().getHeight()/2)));
							}
						}
						if (graphic.getEstado()==3)
						{
							if (prefs.getBoolean("audio", true)) playSound(SOUND_EXP1);
							// The blast rect is the current frame plus 75 pixels below it; each
							// bug in it loses 1 life per tick while the frames play. A kill breaks
							// off this tick's bug scan, so a blast kills at most one bug per tick.
							Rect rec_exp1 = new Rect(coord.getX(), coord.getY(), coord.getX()+graphic.getGraphic().getWidth(), coord.getY()+75+graphic.getGraphic().getHeight());
							if (_bugs != null)
							for (GraphicObject bugs : _bugs){
									if (bugs!=null){
										Rect rec_bug = new Rect(bugs.getCoordinates().getX()-(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY(), bugs.getCoordinates().getX()+(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY()+bugs.getGraphic().getHeight());
										if (rec_bug.intersect(rec_exp1))
										{ //hit
											bugs.setLife(bugs.getLife()-1);
											if (bugs.getLife() <=0) {eliminaBicho(bugs);
											break;}
										}
									}
								}
							
							if (graphic.getAnim()>=animExp.size()){
								_ufos.remove(graphic);
								break;
							}
							else {graphic.setGraphic(animExp.get(graphic.getAnim())); 
							graphic.setAnim(graphic.getAnim()+1);
							}
						}
						
					}
			}
				
			}
			
			for (GraphicObject graphic : _shots)
			{
				if (graphic != null){
				boolean quitaShot=false;	
				GraphicObject.Coordinates coord = graphic.getCoordinates();
				GraphicObject.Speed speed = graphic.getSpeed();
				
				// Ufo shots fall by their y speed each tick and are dropped once below altop minus
				// 25 or on their first hit.
				coord.setY(coord.getY()+speed.getY());
				
				if (coord.getY() > (altop-25))
					quitaShot=true;
				
				Rect rec_shot = new Rect(coord.getX(), coord.getY(), coord.getX()+graphic.getGraphic().getWidth(), coord.getY()+graphic.getGraphic().getHeight());
				
				if (_bugs != null)
				for (GraphicObject bugs : _bugs){
						if (bugs!=null){
							Rect rec_bug = new Rect(bugs.getCoordinates().getX()-(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY(), bugs.getCoordinates().getX()+(bugs.getGraphic().getWidth()/2), bugs.getCoordinates().getY()+bugs.getGraphic().getHeight());
							if (rec_bug.intersect(rec_shot))
							{ //hit
								bugs.setLife(bugs.getLife()-1);
								quitaShot=true;
								if (bugs.getLife() <=0)eliminaBicho(bugs);
								break;
							}
																
						}
					}
				if (quitaShot) {_shots.remove(graphic);
				break;}
				
			}}
			
			for (GraphicObject graphic : _shots_bug)
			{
				if (graphic != null){
				boolean quitaShotB=false;
					
				GraphicObject.Coordinates coord = graphic.getCoordinates();
				GraphicObject.Speed speed = graphic.getSpeed();
				
				// rec_shot is built before this tick's move, so the ufo test below uses the shot's
				// position from the start of the tick.
				Rect rec_shot = new Rect(coord.getX(), coord.getY(), coord.getX()+graphic.getGraphic().getWidth(), coord.getY()+graphic.getGraphic().getHeight());
				
				if (graphic.getEstado()==0){
				// Bug shots climb by their y speed; below y 50 they count as reaching the top, and
				// vidanod loses the shot's damage unless the stage is already clear. Reaching 0
				// ends the game through gover.
				coord.setY(coord.getY()-speed.getY());
				if (coord.getY() < 50){ 
					if (prefs.getBoolean("audio", true)) playSound(SOUND_EXP2); 
					graphic.setEstado(1);
					coord.setX(coord.getX()-15);
					coord.setY(coord.getY() -15);	
					if (estado!=2){
					vidanod= vidanod-graphic.getExtra();
					if (vidanod<=0) {vidanod=0; gover();}
					}
				}
				}
				
				// A shot that reached the top then shows expb1, expb2 and expb3 on successive
				// ticks and leaves the list on the third.
				if (graphic.getEstado()>0){
					switch (graphic.getEstado()){
					case 1: graphic.setGraphic(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"expb1","b").get()).getBitmap());
							graphic.setEstado(2);
					break;
					case 2: graphic.setGraphic(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"expb2","b").get()).getBitmap());
					graphic.setEstado(3);
					break;
					case 3: graphic.setGraphic(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"expb3","b").get()).getBitmap());
					graphic.setEstado(4);
					quitaShotB=true;
					break;	
					}
				
				}
				
				
				// A shot touching a ufo damages it by the shot's damage and is removed; a ufo at 0
				// life or less switches to estado 4 with anim 1, which starts its explosion.
				for (GraphicObject ufo : _ufos){
						if (ufo!=null){
							Rect rec_ufo = new Rect(ufo.getCoordinates().getX(), ufo.getCoordinates().getY(), ufo.getCoordinates().getX()+ufo.getGraphic().getWidth(), ufo.getCoordinates().getY()+ufo.getGraphic().getHeight());
							if (rec_ufo.intersect(rec_shot))
							{  //hit
								ufo.setLife(ufo.getLife()-graphic.getExtra());
								if (prefs.getBoolean("audio", true)) playSound(SOUND_EXP1);
								quitaShotB=true;

								if (ufo.getLife() <=0){
									ufo.setAnim(1);
									ufo.setEstado(4);
									break;
									}
								
							}
								
						}
					}
				
				if (quitaShotB) {_shots_bug.remove(graphic);
				break;}
				
			}}
			
			if (_bugs != null)
			for (GraphicObject graphic : _bugs)
			{
				if (graphic != null){
					// Bugs hold fire during the ready state; addBug shows how freqshot sets the
					// odds.
					if (graphic.getFreqshot() >0 && estado!=5){
						if (aleatorio(0, 1000) > graphic.getFreqshot()) shot_bug(graphic.getCoordinates(), graphic, graphic.getNivel());
					}
					
					// Frames advance one per tick and wrap to 0 after the last.
					if (graphic.getTipo() >= 100){
						graphic.setGraphic(graphic.getAnimaciones().get(graphic.getAnim()));
						graphic.setAnim(graphic.getAnim()+1);
						if (graphic.getAnim()>=graphic.getAnimaciones().size()) graphic.setAnim(0);
					
					
				GraphicObject.Coordinates coord = graphic.getCoordinates();
				GraphicObject.Speed speed = graphic.getSpeed();
				graphic.setContador(graphic.getContador()+1);
				
				if (speed!=null && coord!=null){
				if( speed.getXDirection() == 1 ) {
					coord.setX( coord.getX() + speed.getX() );
				} else {
					coord.setX( coord.getX() - speed.getX() );
				}}
				
				if( coord.getX() < 0 ) {
					speed.toggleXDirection();
					coord.setX(-coord.getX());
				} else if( coord.getX() + graphic.getGraphic().getWidth() > this.getWidth() ) {
					speed.toggleXDirection();
					coord.setX( coord.getX() + this.getWidth() - (coord.getX() + graphic.getGraphic().getWidth()) );					
				}
				
				if( coord.getY() < 0 ){
					speed.toggleYDirection();
					coord.setY( -coord.getY() );
				} else if( coord.getY() + graphic.getGraphic().getHeight() > this.getHeight() ){
					speed.toggleYDirection();
					coord.setY( coord.getY() + this.getHeight() - (coord.getY() + graphic.getGraphic().getHeight()) );
				}
				
				}}
			}
			
			}
			
		}
		
		/**
		 * Adds the bug's points and removes it; every 30th kill since the last upgrade calls
		 * addAtaque. Callers must stop iterating _bugs right after, since this removes from it.
		 */
		private void eliminaBicho(GraphicObject bugs) {

			puntos+=bugs.getPuntos();
			_bugs.remove(bugs);
			
			conta_levelup++;
			if (conta_levelup>=30){
				conta_levelup=0;
				addAtaque();
			}
			
		}
		/**
		 * Raises niveles, which shortens the spawn interval and allows higher bug types, and
		 * grants one upgrade, each of the seven with chance 1 in 7, shown by the fading icon: a
		 * level for button 1 to 4, a cooldown 2 ticks shorter but never under 2, 5 more top life
		 * with the bar's reference reset to it, or 1 more percent of ufo life.
		 */
		private void addAtaque() {
			niveles++;
			
			int ataque = aleatorio(1, 7);
			mostrar_newat=ataque;
			newataq_cont=50;
			Log.v("addAtaque "+niveles, "--"+ataque);
			if (ataque==1) nivelu1++;
			if (ataque==2) nivelu2++;
			if (ataque==3) nivelu3++;
			if (ataque==4) nivelu4++;
			if (ataque==5) { timerec= timerec-2; if (timerec<=2) timerec=2;}
			if (ataque==6) {vidanod= vidanod + 5; vidanodini=vidanod;}
			if (ataque==7) {vidaufo++;}
			
		}
		
		/**
		 * Plays the game-over sound, stores the score as the new best when it beats recordsup, and
		 * sets estado 4, whose 250-frame screen then opens Record.
		 */
		private void gover() {

			if (prefs.getBoolean("audio", true)) playSound(SOUND_GOVER);

			if (puntos > prefs.getInt("recordsup", 0))
			{
				Editor editor = prefs.edit();
        	    editor.putInt("recordsup", puntos); 
        	    record=true;
        	    editor.commit();
			}
			estado = 4;
		}
		
		/**
		 * Size changes are not handled here: anchop and altop come from the display once, in the
		 * constructor, and the background was scaled to them.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The loop thread starts only once the surface exists, because lockCanvas needs it. A
			// Thread can start only once, so the loop that ended with the last surface is replaced.
			if (_thread.getState() == Thread.State.TERMINATED) _thread = new TutorialThread(getHolder(), this);
			_thread.setRunning(true);
			_thread.start();
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			boolean retry = true;
			_thread.setRunning(false);
			// join can be interrupted, so it is retried until the loop thread has ended. Only then
			// are the bitmaps recycled, because that thread draws them. The game is freed only
			// when the activity is finishing, so it goes on when its surface comes back.
			while(retry) {
				try {
					_thread.join();
					retry = false;
				} catch (InterruptedException e) {}
			}
			if (isFinishing()) {
				limpiaImagenes(0);
				soundPool.release();
			}
			
		}
		
		/**
		 * Callers pass the low bound first. The span (min-max-1) is then negative, and the int
		 * cast truncates toward zero, so the result covers both bounds inclusive. For aleatorio(1,
		 * 20), random*(-20) lies in (-20, 0], truncates to -19..0, and adding 20 gives 1..20.
		 * Equal bounds return that bound, so aleatorio(0, 0) is 0.
		 */
		public int aleatorio(int min, int max) {
          
            return (int) (Math.random()*(min-max-1))+max;
        }
		
		/**
		 * Same formula on doubles, without truncation: with the low bound first the result lies in
		 * (min-1, max], so aleatoriod(1.0, 1.0) gives a value in (0.0, 1.0].
		 */
		public double aleatoriod(double min, double max) {
            
            return (Math.random()*(min-max-1))+max;
        }
	
	}
	
	/**
	 * Drives the game: each pass locks the surface canvas, runs at most one physics tick and draws
	 * a frame while holding the holder's monitor, then posts the canvas.
	 */
	class TutorialThread extends Thread {
		
		private SurfaceHolder _surfaceHolder; 
		private Panel _panel; 
		/**
		 * volatile, so the false written by surfaceDestroyed on the UI thread ends the loop at its
		 * next check.
		 */
		private volatile boolean _run = false; 
		 
		public TutorialThread(SurfaceHolder surfaceHolder, Panel panel) { 
			_surfaceHolder = surfaceHolder; 
			_panel = panel; 
		} 
		
		public SurfaceHolder getSurfaceHolder() {
			return _surfaceHolder;
		}
		
		public void setRunning(boolean run) { 
			_run = run; 
		} 

		@Override 
		public void run() { 
			Canvas c; 
			
			// timer2 is the time of the last physics tick; starting it at 0 makes the first pass
			// tick.
			long timer2=0; long timer1; long timerd;	
			
			while (_run) { 
				c = null;
			
				timer1 = System.currentTimeMillis();
				
				try { 
					c = _surfaceHolder.lockCanvas(null); 
					// Physics runs only when more than 55 ms have passed since the last tick,
					// about 18 ticks per second at most, while onDraw runs on every pass. A pass
					// starting 40 ms after a tick only draws; one starting 60 ms after ticks and
					// draws.
					synchronized (_surfaceHolder) {timerd = (timer1-timer2); if (timerd>55) {_panel.updatePhysics();  timer2=  System.currentTimeMillis(); }  _panel.onDraw(c);
					} 
					
				}
									
				finally { 
					// Posting in finally unlocks the surface even if a tick or draw throws; a null
					// canvas means lockCanvas returned nothing to post.
					if (c != null) { 
						_surfaceHolder.unlockCanvasAndPost(c); 
					} 
				}
			} 
		} 
	} 
	
	
	
}
