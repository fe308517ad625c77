/*
 * Runs one stage of a touch game on a SurfaceView. Enemies ("bugs") move along the bottom of the
 * screen and fire upward at a base drawn at the top. The player picks one of four side buttons to
 * place units in a strip near the top; those units fire lasers and shots downward or dive as
 * kamikazes. The Panel constructor loads bitmaps, sounds and saved progress and builds the stage's
 * enemy list. A TutorialThread, started in surfaceCreated, then calls updatePhysics at most once
 * per 55 ms and onDraw on every pass, holding the SurfaceHolder lock that the touch and Back
 * handlers also take. The field estado drives the flow: 5 shows a ready prompt, 1 is play, 2
 * counts the remaining base health into points, and 4 shows game over; the last two end by
 * starting another activity and finishing this one.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;

public class Spiel extends Activity {
	SharedPreferences prefs;
	/**
	 * Loads the asset bitmaps that the panel draws. onCreate creates it before the Panel, because
	 * the Panel constructor loads every image through it, and liberarMemoria recycles what it
	 * holds.
	 */
	public Imagenes imagenes;
	protected PowerManager.WakeLock mWakeLock;
	/**
	 * The game view. liberarMemoria sets it to null, and its null check then keeps the unbinding
	 * from running a second time when both the Back handler and onDestroy free memory.
	 */
	Panel mipanel;
	
	  @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          imagenes = new Imagenes();
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          // The Panel constructor loads images, sounds and saved progress and builds the first
          // stage, so imagenes has to exist before this call. The title feature is requested
          // earlier because Android requires it before content is set.
          mipanel = new Panel(this);
          setContentView(mipanel);
          // Focus lets key events reach Panel.onKeyDown, which handles Back.
          mipanel.requestFocus();
          PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
          // Keeps the screen on, dimmed if need be, during play. The lock is acquired in onResume
          // and released in onPause, so it is held only while the game is on screen.
          this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
  }
    @Override
    protected void onResume() {
	    super.onResume();
	    this.mWakeLock.acquire();
    }
    @Override
    protected void onPause() {
	    super.onPause();
	    mWakeLock.release();
    }
  
    @Override 
    protected void onDestroy() {
	    super.onDestroy();
	    // May run after the Back handler has already freed memory; the mipanel check inside skips
	    // the view part on that second pass.
	    liberarMemoria();
		System.gc();
	}

	/**
	 * Frees the bitmaps held by imagenes first, then walks the panel's view tree to drop drawable
	 * callbacks, and finally drops the panel reference.
	 */
	public void liberarMemoria() {
  	    imagenes.recycleBitmaps();
  	    if (mipanel != null)
  	    {
  	        unbindDrawables(mipanel);
  	        mipanel = null;
  	    }
	}
   /**
    * Clears each view's background callback and, for a ViewGroup, recurses into every child before
    * removing them all. The Panel passed in from liberarMemoria is a SurfaceView rather than a
    * ViewGroup, so for it only the background callback is cleared.
    */
   private void unbindDrawables(View view)
   {
        if ( view.getBackground() != null)
       {
            view.getBackground().setCallback(null);
       }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }else{
        	return;
        }
   }
    
    
      /**
       * Holds the whole game state. onDraw reads the object lists; updatePhysics and onTouchEvent
       * change them. The loop thread and the touch handler serialize on the SurfaceHolder, so a
       * list is never changed while a frame is being built.
       */
      class Panel extends SurfaceView implements SurfaceHolder.Callback {
     	/**
     	 * Placed player units: type 1 draws a laser, type 2 fires shots and type 4 is a kamikaze.
     	 * updatePhysics removes entries from inside for-each loops and breaks right after each
     	 * removal.
     	 */
     	private ArrayList<GraphicObject> _ufos = new ArrayList<GraphicObject>();
     	/**
     	 * These views are only a source of bitmaps. onDraw draws each view's bitmap into
     	 * rec_boton1..4, and the first bitmap's size sets the whole button layout.
     	 */
     	private ArrayList<ImageView> _botones = new ArrayList<ImageView>(); 
     	/**
     	 * Shots fired by type 2 units. They move down toward the enemies, are removed on a hit or
     	 * near the bottom edge, and each hit takes one life point.
     	 */
     	private ArrayList<GraphicObject> _shots = new ArrayList<GraphicObject>();
     	/**
     	 * Shots fired by enemies. They move up toward the base, explode below y 20 and subtract
     	 * their damage (kept in extra) from vidanod. On the way they can also hit units.
     	 */
     	private ArrayList<GraphicObject> _shots_bug = new ArrayList<GraphicObject>();
     	/**
     	 * Rebuilt by poneBugs for each stage. The stage is won when eliminaBicho empties it.
     	 */
     	private ArrayList<GraphicObject> _bugs;
        /**
         * The unit created on ACTION_DOWN, which follows the finger. It is not yet in _ufos, so it
         * neither moves nor fires until ACTION_UP hands it over.
         */
        private GraphicObject _currentGraphic = null;
        /**
         * Gate for drawing and physics. It is cleared before bitmaps are recycled or the activity
         * is left, and iniciaVariables sets it again.
         */
        boolean dibuja = true;
        Display display = getWindowManager().getDefaultDisplay();
     	private TutorialThread _thread;
        int anchop;
        int altop;
        Animation anim1;

        
        /**
         * Durations are counted in drawn frames, because contador is advanced in onDraw: state 5
         * lasts 200 frames, state 4 lasts 150, and state 2 lasts 100 frames after the health
         * drain.
         */
        int estado = 0;
        int contador = 0;
        /**
         * Score loaded from preferences. Destroyed bugs add their reward to it, the state 2 drain
         * adds 15 per health point, and it is saved when the stage is left as won.
         */
        int puntos;
        /**
         * Last button pressed, 1 to 4, or 0 for none. Only 1 and 2 make a later field touch spawn
         * a unit; 3 and 4 act at the moment of the press.
         */
        int botonActivo = 0;
        /**
         * Base health. It falls by the damage of each enemy shot that reaches the top, and game
         * over comes at 0. vidanodini keeps the starting value as the 100 % mark of the health
         * bar.
         */
        int vidanod;
        /**
         * Percent bonus added to the life of every unit spawned; for example, 50 turns a life of
         * 30 into 45.
         */
        int vidaufo;
        int vidanodini;
        int fase;
        int numBugs = 0;
        /**
         * timerec is the cooldown of every button in physics steps, at least 5. timeLaserNod
         * counts the drawn frames left of the base laser and is decremented in onDraw.
         */
        int timerec, timeLaserNod;
        /**
         * Level of each unit type, from preferences. A level of 0 keeps that button hidden and
         * ignores touches on it. Higher levels change laser length, fire rate, shot image and
         * speed, unit life and explosion scale.
         */
        int nivelu1, nivelu2, nivelu3, nivelu4;
        /**
         * Remaining cooldown of each button, counted down once per physics step. A button can act
         * only at 0.
         */
        int wait_u1, wait_u2, wait_u3, wait_u4;
        /**
         * Width of the button bitmaps. Touches with x below it count as button presses, and the
         * score text is placed just right of it.
         */
        int anchobot;
        /**
         * Target of the latest kamikaze dive. All diving kamikazes steer toward these same values,
         * so a new dive order changes the target of any still in flight.
         */
        int touchx, touchy;
    	Bitmap bitmapd, bitmapfondo, bitmapfondo2, ff, go, ff2;
    	GraphicObject.Coordinates coordsd;
        /**
         * Per stage, up to ten slots giving an enemy type and how many of it to spawn. iniciaFase
         * fills them and poneBugs reads them; a type of 0 marks an unused slot.
         */
        int[] bugsfase   = new int[10];
        int[] numbugsfase   = new int[10];
		BitmapFactory.Options options;
		/**
		 * Tutorial step on stage 1. Step 1 points at button 1; pressing it gives 2; releasing a
		 * unit gives 3; onDraw then sets 0 when the unit-1 cooldown reaches 2.
		 */
		int pasotutorial;
		Bitmap tuto1, tuto2, las1, las2, las3, lasnod1, lasnod2, lasnod3;
		GraphicObject gnod;
		Rect rec_boton1, rec_boton2, rec_boton3, rec_boton4, rec_nod;
		Bitmap bm_shotb1,bm_shotb2, bm_misil1, bm_misil2, bm_misil3;
		Bitmap  bm_shot1, bm_shot2, nod;
		Typeface face;
        ArrayList<Bitmap> animExp = new ArrayList<Bitmap>();		
		/**
		 * Scale of the explosion frames. It is also used to recentre a kamikaze before it
		 * explodes, and is set from nivelu4 in iniciaVariables.
		 */
		double indEscalaXp = 1;
		private SoundPool soundPool;
		/**
		 * Maps the SOUND_ constants to the IDs that SoundPool.load returned, so playSound can be
		 * called with the constants.
		 */
		private HashMap<Integer, Integer> soundPoolMap;

		//sounds
		public static final int SOUND_LAS1 = 1;
		public static final int SOUND_LAS2 = 2;
		public static final int SOUND_LAS3 = 3;
		public static final int SOUND_EXP1 = 4;
		public static final int SOUND_EXP2 = 5;
		public static final int SOUND_EXP3 = 6;
		public static final int SOUND_NOD1 = 7;
		public static final int SOUND_GOVER = 8;
        
        /**
         * Builds the game before the surface exists. The constructor registers the surface
         * callbacks and makes the loop thread, takes the screen size, then loads assets, the stage
         * and the buttons.
         */
        @SuppressWarnings("deprecation")
		public Panel(Context context) {
         super(context);
         
         getHolder().addCallback(this);
         // Created here, but started only in surfaceCreated, once there is a canvas to lock.
         _thread = new TutorialThread(getHolder(), this);
        
         setFocusable(true);
         setFocusableInTouchMode(true);
         // The display size, not the view size, sets the background scale and the enemy spawn
         // area. The bounce checks in updatePhysics use the view's getWidth and getHeight instead.
         anchop = display.getWidth();
         altop = display.getHeight();
         this.options = new BitmapFactory.Options();
         this.face=Typeface.createFromAsset(getAssets(), "Unxgala.ttf");
         this.initSounds();
         // The order matters: iniciaFase reads fase and the nod bitmap that iniciaVariables loads,
         // and onDraw needs the button rectangles that formaInterface sets.
         iniciaVariables();
         iniciaFase();
         formaInterface();
         
        }
		  /**
		   * A pool of up to eight simultaneous streams on the music stream. Each of the eight
		   * sounds is loaded once and its ID is stored under its constant.
		   */
		  private void initSounds() {
				soundPool =  new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
				soundPoolMap = new HashMap<Integer, Integer>();
				soundPoolMap.put(SOUND_LAS1, soundPool.load(getContext(), R.raw.las1, 1));
				soundPoolMap.put(SOUND_LAS2, soundPool.load(getContext(), R.raw.las2, 1));
				soundPoolMap.put(SOUND_LAS3, soundPool.load(getContext(), R.raw.las3, 1));
				soundPoolMap.put(SOUND_EXP1, soundPool.load(getContext(), R.raw.exp1, 1));
				soundPoolMap.put(SOUND_EXP2, soundPool.load(getContext(), R.raw.exp2, 1));
				soundPoolMap.put(SOUND_EXP3, soundPool.load(getContext(), R.raw.exp3, 1));
				soundPoolMap.put(SOUND_NOD1, soundPool.load(getContext(), R.raw.nod1, 1));
				soundPoolMap.put(SOUND_GOVER, soundPool.load(getContext(), R.raw.gover, 1));
		
			}
		
		  /**
		   * Plays only when the "audio" preference is on. Volume is the music stream's current
		   * level over its maximum; 6 of 15 gives 0.4 on both channels, played once at normal
		   * rate.
		   */
		  public void playSound(int sound) {	
		    	if (prefs.getBoolean("audio", true) == true){
					AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
					float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					float volume = streamVolumeCurrent / streamVolumeMax;
					soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		    	}
				
			}
        
         /**
          * Back frees bitmaps under the loop's lock, opens Portada and finishes; returning true
          * stops the system from handling Back again. Home gets the same cleanup, but the event is
          * passed on.
          */
         public boolean onKeyDown(int keyCode, KeyEvent msg) {
			  if (keyCode == KeyEvent.KEYCODE_BACK) {
				  // Takes the loop's lock, so no frame or physics step is using what is freed.
				  synchronized (_thread.getSurfaceHolder()) {
					  dibuja = false;
					  liberarMemoria();
					  limpiaImagenes(0);
				  }
	              Intent intent = new Intent(Spiel.this, Portada.class);
	              startActivity(intent);
	              finish();
		            return(true); 
			  } else {
				  if (keyCode == KeyEvent.KEYCODE_HOME) {
					  dibuja = false;
					  liberarMemoria();
					  limpiaImagenes(0);
				  }
				  return(super.onKeyDown(keyCode, msg));
			  }
		    }
         /**
          * Clears dibuja first, so onDraw and updatePhysics skip their work before any bitmap is
          * recycled. It then recycles and nulls each bitmap and drops the object lists.
          * updatePhysics walks _ufos, _shots and _shots_bug without null checks and relies on
          * dibuja staying false. The argument is not read.
          */
         public void limpiaImagenes(int t) {
         	dibuja = false;
    		if (bitmapfondo != null) {
    			bitmapfondo.recycle();
    			bitmapfondo = null;
    		}
    		if (bitmapfondo2 != null) {
    			bitmapfondo2.recycle();
    			bitmapfondo2 = null;
    		}
    		// Finish bitmaps
        	if (ff != null) {
            	ff.recycle();
            	ff = null;
            }
        	if (ff2 != null) {
            	ff2.recycle();
            	ff2 = null;
            }
        	if (go != null) {
            	go.recycle();
            	go = null;
            }
        	if (tuto1 != null) {
            	tuto1.recycle();
            	tuto1 = null;
            }
        	if (tuto2 != null) {
            	tuto2.recycle();
            	tuto2 = null;
            }
        	if (bm_shotb1 != null) {
                bm_shotb1.recycle();
                bm_shotb1 = null;
            }
        	if (bm_shotb2 != null) {
                bm_shotb2.recycle();
                bm_shotb2 = null;
            }
        	if (bm_shot1 != null) {
                bm_shot1.recycle();
                bm_shot1 = null;
            }
        	if (bm_shot2 != null) {
                bm_shot2.recycle();
                bm_shot2 = null;
            }
        	if (bm_misil1 != null) {
                bm_misil1.recycle();
                bm_misil1 = null;
            }
        	if (bm_misil2 != null) {
                bm_misil2.recycle();
                bm_misil2 = null;
            }
        	if (bm_misil3 != null) {
                bm_misil3.recycle();
                bm_misil3 = null;
            }
        	if (las1 != null) {
                las1.recycle();
                las1 = null;
            }
        	if (las2 != null) {
                las2.recycle();
                las2 = null;
            }
        	if (las3 != null) {
                las3.recycle();
                las3 = null;
            }
        	if (lasnod1 != null) {
                lasnod1.recycle();
                lasnod1 = null;
            }
        	if (lasnod2 != null) {
                lasnod2.recycle();
                lasnod2 = null;
            }
        	if (lasnod3 != null) {
                lasnod3.recycle();
                lasnod3 = null;
            }
        	// After this, onDraw's null checks skip these lists. Only iniciaFase and a new Panel
        	// set them again.
        	_ufos = null;
        	_botones =  null;
        	_bugs = null;
        	_shots = null;
        	_shots_bug = null;
        	System.gc();
         }
      	/**
      	 * Recycles only the scaled background bitmap.
      	 */
      	protected void onDestroy() {
    		if (bitmapfondo != null) {
    			bitmapfondo.recycle();
    			bitmapfondo = null;
    		}
    		System.gc();
    	}

        /**
         * Reads saved progress and loads the bitmaps that every stage shares. It runs once, from
         * the constructor, before iniciaFase.
         */
        public void iniciaVariables() {
         	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
         	// The intent extra "num" picks the stage; 0 falls back to the saved "stage", default
         	// 1. getExtras returns null for an intent without extras, and the catch turns the
         	// resulting exception into the same fallback.
         	try {
         	int valf=getIntent().getExtras().getInt("num");
         	if(valf!=0){
         		this.fase=valf;
         	}else{
         		fase = prefs.getInt("stage",1);
         	}
         	} catch (java.lang.NullPointerException e) { 
         		fase = prefs.getInt("stage",1);
         	}
         	this.timerec = prefs.getInt("timerec", 100);
         	// The floor of 5 keeps the cooldown short but nonzero; onDraw also divides by timerec
         	// when drawing the cooldown bars.
         	if (timerec < 5)
         		timerec = 5;
         	this.vidanod = prefs.getInt("vidanod", 20);
         	// Kept as the 100 % mark, so the health bar shrinks relative to the health this stage
         	// started with.
         	this.vidanodini = this.vidanod; 
         	this.vidaufo = prefs.getInt("vidaufo", 0); 
         	this.puntos = prefs.getInt("puntos", 0); 
         	this.pasotutorial = 0;
       	 	this.ff = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"win1","b").get()).getBitmap();
       	 	this.ff2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"win2","b").get()).getBitmap();
       	 	this.go = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"gover","b").get()).getBitmap();
       	 	this.tuto1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"flecha1","b").get()).getBitmap();
       	 	this.tuto2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"flecha2","b").get()).getBitmap();
       	 	this.nod = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"nod","b").get()).getBitmap();
        	
         	// Unit 1 defaults to level 1 so its button works on a first run; the other three start
         	// hidden at 0.
         	nivelu1 = prefs.getInt("nivelu1", 1);
         	nivelu2 = prefs.getInt("nivelu2", 0);
         	nivelu3 = prefs.getInt("nivelu3", 0);
         	nivelu4 = prefs.getInt("nivelu4", 0);
        	wait_u1 = 0;
        	wait_u2 = 0;
        	wait_u3 = 0;
        	wait_u4 = 0;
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
       	 	// Explosion scale by nivelu4: 1 up to level 1, then 1.3, 1.7 and 2, and 2.5 above
       	 	// level 4.
       	 	if (nivelu4 == 2)
       	 		indEscalaXp = 1.3;
       	 	if (nivelu4 == 3)
       	 		indEscalaXp = 1.7;
       	 	if (nivelu4 == 4)
       	 		indEscalaXp = 2;
       	 	if (nivelu4 > 4)
       	 		indEscalaXp = 2.5;
       	 	// Each explosion frame is scaled by indEscalaXp; an 80 by 80 frame becomes 136 by 136
       	 	// at 1.7. When the factor is 1, createScaledBitmap can return the source itself, and
       	 	// the contains check keeps that shared bitmap from being recycled.
       	 	Bitmap bpexp1 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp1","b").get()).getBitmap();
      	 	animExp.add(Bitmap.createScaledBitmap(bpexp1,(int)(bpexp1.getWidth() * indEscalaXp), (int)(bpexp1.getHeight() * indEscalaXp), false));
      	 	if (!animExp.contains(bpexp1)) bpexp1.recycle();
       	 	Bitmap bpexp2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp2","b").get()).getBitmap();
      	 	animExp.add(Bitmap.createScaledBitmap(bpexp2,(int)(bpexp2.getWidth() * indEscalaXp), (int)(bpexp2.getHeight() * indEscalaXp), false));
      	 	if (!animExp.contains(bpexp2)) bpexp2.recycle();
       	 	Bitmap bpexp3 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp3","b").get()).getBitmap();
      	 	animExp.add(Bitmap.createScaledBitmap(bpexp3,(int)(bpexp3.getWidth() * indEscalaXp), (int)(bpexp3.getHeight() * indEscalaXp), false));
      	 	if (!animExp.contains(bpexp3)) bpexp3.recycle();
       	 	Bitmap bpexp4 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp4","b").get()).getBitmap();
      	 	animExp.add(Bitmap.createScaledBitmap(bpexp4,(int)(bpexp4.getWidth() * indEscalaXp), (int)(bpexp4.getHeight() * indEscalaXp), false));
      	 	if (!animExp.contains(bpexp4)) bpexp4.recycle();
       	 	Bitmap bpexp5 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp5","b").get()).getBitmap();
      	 	animExp.add(Bitmap.createScaledBitmap(bpexp5,(int)(bpexp5.getWidth() * indEscalaXp), (int)(bpexp5.getHeight() * indEscalaXp), false));
      	 	if (!animExp.contains(bpexp5)) bpexp5.recycle();
       	 	Bitmap bpexp6 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"exp6","b").get()).getBitmap();
      	 	animExp.add(Bitmap.createScaledBitmap(bpexp6,(int)(bpexp6.getWidth() * indEscalaXp), (int)(bpexp6.getHeight() * indEscalaXp), false));
      	 	if (!animExp.contains(bpexp6)) bpexp6.recycle();
       	 	anim1 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.pulsa);
       	 	// Re-enables drawing and physics after any earlier cleanup.
       	 	this.dibuja = true;
        }

        /**
         * Starts a stage: it enters the ready state, loads and scales the stage background, places
         * the base, fills the enemy table for fase and spawns the enemies.
         */
        public void iniciaFase() {
        // Enters the ready state with a fresh counter, so the prompt shows for 200 drawn frames
        // before play.
        estado = 5;
        contador = 0;
        System.gc();
		if (bitmapfondo != null) {
			bitmapfondo.recycle();
			bitmapfondo = null;
		}
 		if (bitmapfondo2 != null) {
 			bitmapfondo2.recycle();
    	}
        // The background asset is named "f" plus the stage number. It is stretched to the display
        // size, so its aspect ratio is not kept.
        bitmapfondo2 = ((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"f"+fase,"f").get()).getBitmap();
		if (bitmapfondo != null) {
			bitmapfondo.recycle();
		}
        bitmapfondo = Bitmap.createScaledBitmap(bitmapfondo2, anchop, altop, false);
		System.gc();
        bitmapfondo2 = null;
        
        //nod
        this.gnod = new GraphicObject(nod, 500);
        this.gnod.setLife(1000);
        this.gnod.setCoordinates(0, -175);
        rec_nod = new Rect(gnod.getCoordinates().getX(), gnod.getCoordinates().getY(), (gnod.getCoordinates().getX() + gnod.getGraphic().getWidth()), (gnod.getCoordinates().getY() + gnod.getGraphic().getHeight()));
        
        // Only the types are cleared. Counts left from an earlier stage do no harm, because
        // poneBugs skips every slot whose type is 0.
        for (int i=0; i<bugsfase.length; i++)
        	bugsfase[i] = 0;
        // Stages 1 to 20 use one enemy type each, with type number equal to the stage; later
        // stages mix up to five slots. For example, stage 25 spawns 5 of type 5, 3 of type 16 and
        // 3 of type 9, 11 in all. A fase outside 1 to 40 leaves every slot at 0, and poneBugs then
        // creates no enemies.
        switch (fase){
            case 1: this.bugsfase[0] = 1;
            		this.numbugsfase[0] = 6;
            		// Only stage 1 turns the tutorial on.
            		pasotutorial = 1;
                    break;
            case 2: this.bugsfase[0] = 2;
            		this.numbugsfase[0] = 10;
            		break;
            case 3: this.bugsfase[0] = 3;
            		this.numbugsfase[0] = 8;
                    break;
            case 4: this.bugsfase[0] = 4;
            		this.numbugsfase[0] = 6;
            		break;
            case 5: this.bugsfase[0] = 5;
            		this.numbugsfase[0] = 6;
            		break;
            case 6: this.bugsfase[0] = 6;
            		this.numbugsfase[0] = 8;
                    break;
            case 7: this.bugsfase[0] = 7;
            		this.numbugsfase[0] = 7;
            		break;
            case 8: this.bugsfase[0] = 8;
            		this.numbugsfase[0] = 8;
            		break;
            case 9: this.bugsfase[0] = 9;
                    this.numbugsfase[0] = 9;
            		break;
            case 10: this.bugsfase[0] = 10;
            		 this.numbugsfase[0] = 10;
            		 break;
            case 11: this.bugsfase[0] = 11;
            		 this.numbugsfase[0] = 6;
            		 break;
            case 12: this.bugsfase[0] = 12;
            		 this.numbugsfase[0] = 7;
            		 break;
            case 13: this.bugsfase[0] = 13;
            		 this.numbugsfase[0] = 5;
            		 break;
            case 14: this.bugsfase[0] = 14;
            		 this.numbugsfase[0] = 6;
            		 break;
            case 15: this.bugsfase[0] = 15;
            		 this.numbugsfase[0] = 6;
            	 	 break;
            case 16: this.bugsfase[0] = 16;
        			 this.numbugsfase[0] = 7;
            	 	 break;
            case 17: this.bugsfase[0] = 17;
       		 		 this.numbugsfase[0] = 6;
           	 	 	 break;
            case 18: this.bugsfase[0] = 18;
   		 		 	 this.numbugsfase[0] = 5;
       	 	 	 	 break;
            case 19: this.bugsfase[0] = 19;
   		 		 	 this.numbugsfase[0] = 6;
       	 	 	 	 break;
            case 20: this.bugsfase[0] = 20;
		 		 	 this.numbugsfase[0] = 6;
   	 	 	 	 	 break;
            case 21: this.bugsfase[0] = 1;
 		 	 		 this.numbugsfase[0] = 9;
 		 	 		 this.bugsfase[1] = 11;
 		 	 		 this.numbugsfase[1] = 6;
   	 	 	 	 	 break;
            case 22: this.bugsfase[0] = 5;
		 	 		 this.numbugsfase[0] = 7;
		 	 		 this.bugsfase[1] = 16;
		 	 		 this.numbugsfase[1] = 6;
			 	 	 break;
            case 23: this.bugsfase[0] = 2;
		 	 		 this.numbugsfase[0] = 5;
		 	 		 this.bugsfase[1] = 13;
		 	 		 this.numbugsfase[1] = 7;
			 	 	 break;
            case 24: this.bugsfase[0] = 8;
	 	 	 		 this.numbugsfase[0] = 5;
	 	 	 		 this.bugsfase[1] = 17;
	 	 	 		 this.numbugsfase[1] = 5;
		 	 	 	 break;
            case 25: this.bugsfase[0] = 5;
	 	 	 		 this.numbugsfase[0] = 5;
	 	 	 		 this.bugsfase[1] = 16;
	 	 	 		 this.numbugsfase[1] = 3;
	 	 	 		 this.bugsfase[2] = 9;
	 	 	 		 this.numbugsfase[2] = 3;
	 	 	 		 break;
            case 26: this.bugsfase[0] = 12;
	 	 	 		 this.numbugsfase[0] = 5;
	 	 	 		 this.bugsfase[1] = 3;
	 	 	 		 this.numbugsfase[1] = 6;
	 	 	 		 this.bugsfase[2] = 10;
	 	 	 		 this.numbugsfase[2] = 3;
	 	 	 		 break;
            case 27: this.bugsfase[0] = 7;
	 	 	 		 this.numbugsfase[0] = 8;
	 	 	 		 this.bugsfase[1] = 11;
	 	 	 		 this.numbugsfase[1] = 6;
	 	 	 		 this.bugsfase[2] = 10;
	 	 	 		 this.numbugsfase[2] = 3;
	 	 	 		 break;
            case 28: this.bugsfase[0] = 17;
	 	 	 		 this.numbugsfase[0] = 5;
	 	 	 		 this.bugsfase[1] = 6;
	 	 	 		 this.numbugsfase[1] = 6;
	 	 	 		 this.bugsfase[2] = 8;
	 	 	 		 this.numbugsfase[2] = 3;
	 	 	 		 break;
            case 29: this.bugsfase[0] = 12;
	 	 	 		 this.numbugsfase[0] = 8;
	 	 	 		 this.bugsfase[1] = 8;
	 	 	 		 this.numbugsfase[1] = 7;
	 	 	 		 this.bugsfase[2] = 9;
	 	 	 		 this.numbugsfase[2] = 4;
	 	 	 		 break;
            case 30: this.bugsfase[0] = 3;
	 	 	 		 this.numbugsfase[0] = 5;
	 	 	 		 this.bugsfase[1] = 19;
	 	 	 		 this.numbugsfase[1] = 3;
	 	 	 		 this.bugsfase[2] = 20;
	 	 	 		 this.numbugsfase[2] = 2;
	 	 	 		 this.bugsfase[3] = 21;
	 	 	 		 this.numbugsfase[3] = 1;
	 	 	 		 break;

	            case 31: this.bugsfase[0] = 2;
		 	 		 this.numbugsfase[0] = 7;
		 	 		 this.bugsfase[1] = 12;
		 	 		 this.numbugsfase[1] = 7;
			 	 	 break;
	            case 32: this.bugsfase[0] = 5;
	 	 	 		 this.numbugsfase[0] = 6;
	 	 	 		 this.bugsfase[1] = 17;
	 	 	 		 this.numbugsfase[1] = 8;
		 	 	 	 break;
	            case 33: this.bugsfase[0] = 3;
       	 	 		 this.numbugsfase[0] = 8;
       	 	 		 this.bugsfase[1] = 14;
       	 	 		 this.numbugsfase[1] = 7;
	 	 	 	 	 break;
	            case 34: this.bugsfase[0] = 8;
       	 	 		 this.numbugsfase[0] = 10;
       	 	 		 this.bugsfase[1] = 16;
       	 	 		 this.numbugsfase[1] = 5;
	 	 	 	 	 break;
	            case 35: this.bugsfase[0] = 5;
       	 	 		 this.numbugsfase[0] = 10;
       	 	 		 this.bugsfase[1] = 16;
       	 	 		 this.numbugsfase[1] = 3;
       	 	 		 this.bugsfase[2] = 7;
       	 	 		 this.numbugsfase[2] = 3;
	 	 	 	 	 break;
	            case 36: this.bugsfase[0] = 12;
       	 	 		 this.numbugsfase[0] = 8;
       	 	 		 this.bugsfase[1] = 3;
       	 	 		 this.numbugsfase[1] = 9;
       	 	 		 this.bugsfase[2] = 11;
       	 	 		 this.numbugsfase[2] = 7;
       	 	 	 break;
	            case 37: this.bugsfase[0] = 6;
			 	 	 this.numbugsfase[0] = 8;
			 	 	 this.bugsfase[1] = 10;
			 	 	 this.numbugsfase[1] = 6;
			 	 	 this.bugsfase[2] = 10;
			 	 	 this.numbugsfase[2] = 3;
			 	 	 this.bugsfase[3] = 19;
			 	 	 this.numbugsfase[3] = 4;
		 	 		 break;
	            case 38: this.bugsfase[0] = 18;
			 	 	 this.numbugsfase[0] = 5;
			 	 	 this.bugsfase[1] = 6;
			 	 	 this.numbugsfase[1] = 10;
			 	 	 this.bugsfase[2] = 20;
			 	 	 this.numbugsfase[2] = 3;
			 	 	 break;
	            case 39: this.bugsfase[0] = 12;
       	 	 		 this.numbugsfase[0] = 7;
       	 	 		 this.bugsfase[1] = 8;
       	 	 		 this.numbugsfase[1] = 10;
       	 	 		 this.bugsfase[2] = 19;
       	 	 		 this.numbugsfase[2] = 3;
       	 	 		 this.bugsfase[3] = 17;
       	 	 		 this.numbugsfase[3] = 3;
       	 	 		 this.bugsfase[4] = 16;
       	 	 		 this.numbugsfase[4] = 3;
   	 	 				 break;
	            case 40: this.bugsfase[0] = 16;
			 	 	 	 this.numbugsfase[0] = 6;
			 	 	 	 this.bugsfase[1] = 17;
			 	 	 	 this.numbugsfase[1] = 7;
			 	 	 	 this.bugsfase[2] = 20;
			 	 	 	 this.numbugsfase[2] = 6;
			 	 	 	 this.bugsfase[3] = 22;
			 	 	 	 this.numbugsfase[3] = 1;
		 	 				break;
        }
        poneBugs();
      }

        /**
         * For each used slot, picks the frames and stats of that enemy type, then spawns the
         * slot's count of enemies, all sharing one frame list.
         */
        public void poneBugs() {
        	// A new list each time, so enemies left from an earlier call are dropped.
        	this._bugs = new ArrayList<GraphicObject>();
        	for (int j = 0; j < bugsfase.length; j++) {
         if (bugsfase[j] != 0) {
        	// This puntos is a local that shadows the score field; it becomes each enemy's reward
        	// and is added to the score only in eliminaBicho.
        	int vel_ini = 0, vel_fin = 1, plife = 0, puntos=0;
        	int nivel = 1, freqshot = 0;
        	ArrayList<Bitmap> _temp_anim = new ArrayList<Bitmap>();
        	// A frame repeated in the list is shown for that many physics steps. Type 1 lists each
        	// image three times, so each pose holds for three steps.
        	switch (bugsfase[j]){
            case 1: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
	    			_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
	    			_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_1","b").get()).getBitmap());
	    			_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap());
       	 			_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap());
       	 			_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug1_2","b").get()).getBitmap());
       	 			plife = 10;
        	 		nivel = 1;
        	 		// freqshot is compared with a roll of 0 to 1000 in updatePhysics; 998 fires on
        	 		// 999 or 1000, 2 chances in 1001 per step. nivel picks the ammunition in
        	 		// shot_bug.
        	 		freqshot = 998;
        	 		vel_ini = 1;
        	 		// The horizontal speed is drawn at random between vel_ini and vel_fin
        	 		// inclusive; types whose two values are both 0 never move sideways.
        	 		vel_fin = 3;
        	 		puntos = 5;
        	 		break;
            case 2: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_1","b").get()).getBitmap());
        			_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_1","b").get()).getBitmap());
        			_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_2","b").get()).getBitmap());
            		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug2_2","b").get()).getBitmap());
            		plife = 12;
            		nivel = 1;
            		freqshot = 995;
            		vel_ini = 1;
            		vel_fin = 3;
            		puntos = 10;
            		break;
            case 3: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_1","b").get()).getBitmap());
            		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_1","b").get()).getBitmap());
            		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_2","b").get()).getBitmap());
            		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug3_2","b").get()).getBitmap());
            		plife = 15;
            		nivel = 1;
            		freqshot = 993;
            		vel_ini = 1;
            		vel_fin = 3;
            		puntos = 12;
            		break;
            case 4: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_1","b").get()).getBitmap());
            		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_1","b").get()).getBitmap());
            		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_2","b").get()).getBitmap());
            		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug4_2","b").get()).getBitmap());
                    plife = 20;
                    nivel = 1;
            		freqshot = 991;
            		vel_ini = 0;
            		vel_fin = 2;
            		puntos = 15;
            		break;
        	 case 5: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_1","b").get()).getBitmap());
        	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_1","b").get()).getBitmap());
        	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_2","b").get()).getBitmap());
        	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug5_2","b").get()).getBitmap());
        	 		plife = 25;
        	 		nivel = 1;
        	 		freqshot = 988;
        	 		vel_ini = 1;
        	 		vel_fin = 3;
        	 		puntos = 17;
        	 		break;
        	 case 6: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_1","b").get()).getBitmap());
        	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_1","b").get()).getBitmap());
        	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_2","b").get()).getBitmap());
        	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug6_2","b").get()).getBitmap());
        	 		plife = 30;
        	 		nivel = 1;
        	 		freqshot = 986;
        	 		vel_ini = 1;
        	 		vel_fin = 4;
        	 		puntos = 18;
        	 		break;
        	 case 7: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_1","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug19_2","b").get()).getBitmap());
	 		plife = 35;
	 		nivel = 2;
	 		freqshot = 993;
	 		vel_ini = 0;
	 		vel_fin = 0;
	 		puntos = 25;
	 		break;
	 	 case 8: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_1","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_1","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_2","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug8_2","b").get()).getBitmap());
	 		plife = 40;
	     	nivel = 2;
	     	freqshot = 991;
	     	vel_ini = 1;
	     	vel_fin = 3;
	     	puntos = 30;
	     	break;
	 	 case 9: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_1","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_1","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_2","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_2","b").get()).getBitmap());
	 		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_3","b").get()).getBitmap());
	 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug9_3","b").get()).getBitmap());
	 		plife = 45;
	     	nivel = 2;
	     	freqshot = 990;
	     	vel_ini = 0;
	     	vel_fin = 5;
	     	puntos = 35;
	     	break;
	case 10: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_1","b").get()).getBitmap());
 		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_2","b").get()).getBitmap());
 		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug10_2","b").get()).getBitmap());
 		plife = 50;
     	nivel = 2;
     	freqshot = 988;
     	vel_ini = 1;
     	vel_fin = 1;
     	puntos = 45;
     	break;

	case 11: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug11_1","b").get()).getBitmap());
       		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug11_2","b").get()).getBitmap());
       		plife = 50;
     	nivel = 2;
     	freqshot = 986;
     	vel_ini = 2;
     	vel_fin = 3;
     	puntos = 50;
     	break;

	case 12: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_1","b").get()).getBitmap());
        		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug12_2","b").get()).getBitmap());
        		plife = 55;
     	nivel = 2;
     	freqshot = 985;
     	vel_ini = 1;
     	vel_fin = 3;
     	puntos = 55;
     	break;
	case 13: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_1","b").get()).getBitmap());
		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_1","b").get()).getBitmap());
		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_2","b").get()).getBitmap());
		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_2","b").get()).getBitmap());
		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_3","b").get()).getBitmap());
		 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug13_3","b").get()).getBitmap());
		plife = 60;
 		nivel = 3;
 		freqshot = 995;
 		vel_ini = 1;
 		vel_fin = 3;
 		puntos = 75;
 		break;
	case 14: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_1","b").get()).getBitmap());
	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_1","b").get()).getBitmap());
	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_2","b").get()).getBitmap());
	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_2","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_3","b").get()).getBitmap());
	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug14_3","b").get()).getBitmap());
	plife = 60;
		nivel = 3;
		freqshot = 994;
		vel_ini = 1;
		vel_fin = 2;
		puntos = 80;
		break;
	case 15: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_1","b").get()).getBitmap());
		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_1","b").get()).getBitmap());
		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_2","b").get()).getBitmap());
		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug15_2","b").get()).getBitmap());
		plife = 63;
		nivel = 3;
		freqshot = 992;
		vel_ini = 1;
		vel_fin = 3;
		puntos = 90;
		break;
	case 16: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_1","b").get()).getBitmap());
		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_1","b").get()).getBitmap());
		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_2","b").get()).getBitmap());
		 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug16_2","b").get()).getBitmap());
		plife = 65;
		nivel = 3;
		freqshot = 990;
		vel_ini = 1;
		vel_fin = 3;
		puntos = 95;
		break;
	case 17: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_2","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug17_2","b").get()).getBitmap());
	plife = 68;
	nivel = 4;
	freqshot = 995;
	vel_ini = 1;
	vel_fin = 3;
	puntos = 100;
	break;
	case 18: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_2","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_2","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_3","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug18_3","b").get()).getBitmap());
	plife = 70;
	nivel = 4;
	freqshot = 993;
	vel_ini = 0;
	vel_fin = 0;
	puntos = 125;
	break;
	case 19: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_2","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug7_2","b").get()).getBitmap());
	plife = 70;
	nivel = 4;
	freqshot = 992;
	vel_ini = 1;
	vel_fin = 3;
	puntos = 150;
	break;
	case 20: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_1","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_2","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_2","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_3","b").get()).getBitmap());
	 		_temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug20_3","b").get()).getBitmap());
	plife = 75;
	nivel = 4;
	freqshot = 991;
	vel_ini = 1;
	vel_fin = 3;
	puntos = 250;
	break;
	case 21: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_1","b").get()).getBitmap());
	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_1","b").get()).getBitmap());
	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_2","b").get()).getBitmap());
	 		 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug21_2","b").get()).getBitmap());
	plife = 250;
	nivel = 4;
	freqshot = 990;
	vel_ini = 1;
	vel_fin = 1;
	puntos = 1000;
	break;
	case 22: _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
		 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
		 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_1","b").get()).getBitmap());
		 	 _temp_anim.add(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"bug22_2","b").get()).getBitmap());
	plife = 500;
	nivel = 4;
	freqshot = 989;
	vel_ini = 1;
	vel_fin = 1;
	puntos = 10000;
	break;

   }
      // The counts reuse numBugs as a loop bound, so after the call it holds the count of the last
      // used slot.
      this.numBugs = this.numbugsfase[j];
      for (int i = 0; i < this.numBugs; i++) {
         // The type is offset by 100. updatePhysics animates and moves only objects whose type is
         // 100 or more, which keeps the enemies apart from units (1, 2, 4) and shots (998, 999).
         GraphicObject graphicb = new GraphicObject(_temp_anim.get(0), bugsfase[j]+100);
         graphicb.setAnimacion(_temp_anim);
         // x is the enemy's horizontal centre (see efectosBug), spread over the width with a 50
         // pixel margin.
         graphicb.getCoordinates().setX(aleatorio(50, this.anchop - 50));
         // y falls between altop - 125 and altop - 50 × density. aleatorio accepts the two bounds
         // in either order, so a density above 2.5 still gives a value between them.
         graphicb.getCoordinates().setY(aleatorio(this.altop - 125, (this.altop - ((int) Portada.densidad * 50))));
         graphicb.setSpeed(aleatorio(vel_ini, vel_fin), 0);
         graphicb.setLife(plife);
         graphicb.setFreqshot(freqshot);
         graphicb.setPuntos(puntos);
         graphicb.setNivel(nivel);
         this._bugs.add(graphicb);
      }
         }
        }
    }

        /**
         * Creates the four button views, each only to carry a drawable, then lays out the
         * unpressed button rectangles.
         */
        public void formaInterface() {
             ImageView boton = new ImageView(getContext());
        	    boton.setAdjustViewBounds(true);
        	    boton.setMaxHeight(50);
        	    boton.setMaxWidth(50);
                boton.setBackgroundColor(0xFFFFFF);
                boton.setImageResource(R.drawable.boton1);
        	    this._botones.add(boton);
 	            ImageView boton1 = new ImageView(getContext());
        	    boton1.setAdjustViewBounds(true);
        	    boton1.setMaxHeight(50);
        	    boton1.setMaxWidth(50);
        	    boton1.setImageResource(R.drawable.boton2);
        	    this._botones.add(boton1);
            	ImageView boton2 = new ImageView(getContext());
        	    boton2.setAdjustViewBounds(true);
        	    boton2.setMaxHeight(50);
        	    boton2.setMaxWidth(50);
        	    boton2.setImageResource(R.drawable.boton3);
        	    this._botones.add(boton2);
        	    ImageView boton3 = new ImageView(getContext());
        	    boton3.setAdjustViewBounds(true);
        	    boton3.setMaxHeight(50);
        	    boton3.setMaxWidth(50);
        	    boton3.setImageResource(R.drawable.boton4);
        	    this._botones.add(boton3);
        	    // 0 means no button is shown pressed.
        	    rec_botones(0);
        }
        
        /**
         * Stacks the four button rectangles down the left edge, starting at y 30 with 10 pixel
         * gaps, each as tall as the first button's bitmap. The pressed one is drawn inset. For a
         * 60 by 60 bitmap the tops are 30, 100, 170 and 240; button 2 pressed becomes (3, 103, 54,
         * 154).
         */
        public void rec_botones(int pulsado) {
    	    BitmapDrawable drawableb = (BitmapDrawable) _botones.get(0).getDrawable();
            Bitmap bmb = drawableb.getBitmap();
    	    this.anchobot = bmb.getWidth();
    	    rec_boton1 = new Rect(0, 30, this.anchobot, bmb.getHeight()+30);
    	    rec_boton2 = new Rect(0, bmb.getHeight()+30+10, this.anchobot, bmb.getHeight()*2+30+10);
    	    rec_boton3 = new Rect(0, bmb.getHeight()*2+30+20, this.anchobot, bmb.getHeight()*3+30+20);
    	    rec_boton4 = new Rect(0, bmb.getHeight()*3+30+30, this.anchobot, bmb.getHeight()*4+30+30);
        // A pressed button is inset by 3 on the top and left and by 6 on the right and bottom, so
        // it looks pushed in.
        if (pulsado == 1)
    	    rec_boton1 = new Rect(3, 33, this.anchobot - 6, bmb.getHeight()+24);
    	if (pulsado == 2)
    	    rec_boton2 = new Rect(3, bmb.getHeight()+30+10+3, this.anchobot - 6, bmb.getHeight()*2+30+10-6);
    	if (pulsado == 3)
    	    rec_boton3 = new Rect(3, bmb.getHeight()*2+30+20+3, this.anchobot - 6, bmb.getHeight()*3+30+20-6);
		if (pulsado == 4)
    	    rec_boton4 = new Rect(3, bmb.getHeight()*3+30+30+3, this.anchobot - 6, bmb.getHeight()*4+30+30-6);
		
        }
        /**
         * Called by the loop thread with the locked canvas, every pass. It draws back to front:
         * background, base laser, base, enemies, both shot lists, units with health bars, buttons,
         * the dragged unit, the HUD and tutorial, and then the state overlays, which also advance
         * the timed states.
         */
        @Override
        public void onDraw(Canvas canvas) {
        if (dibuja == true) {
         canvas.drawColor(Color.BLACK);
         if (bitmapfondo != null)
         canvas.drawBitmap(bitmapfondo, 0.0f, 0.0f, null);
         // The base laser deals damage once per drawn frame, so timeLaserNod counts frames, not
         // physics steps.
         if (timeLaserNod > 0) {
        	 shotLas_nod(canvas);
        	 timeLaserNod--;
         }
         
       //NOD
         if (dibuja == true)
         canvas.drawBitmap(nod, anchop / 2 - nod.getWidth()/2, gnod.getCoordinates().getY(),null);
         if (this._bugs != null)
          for (GraphicObject graphic : this._bugs) {
        	 if (graphic != null)
        	  efectosBug(canvas, graphic, graphic.getEstado());
           }
         if (this._shots != null)
             for (GraphicObject graphic : this._shots) {
                 if (graphic != null) {
               	  bitmapd = graphic.getGraphic();
               	  coordsd = graphic.getCoordinates();
               	 if (dibuja == true)
               	  canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
                  }
             }
         if (this._shots_bug != null)
             for (GraphicObject graphic : this._shots_bug) {
                 if (graphic != null) {
               	  bitmapd = graphic.getGraphic();
               	  coordsd = graphic.getCoordinates();
               	 if (dibuja == true && coordsd != null)
               	  canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
                  }
             }
         Paint paintu = new Paint();
	     paintu.setColor(Color.RED);
         if (this._ufos != null)
             for (GraphicObject graphic : this._ufos) {
                 if (graphic != null) {
               	  bitmapd = graphic.getGraphic();
               	  coordsd = graphic.getCoordinates();
               	 if (dibuja == true)
               	  canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
                  // Unit health bar: 4 pixels tall, just under the unit, one pixel wide per life
                  // point, so a unit with 45 life shows a bar 45 pixels long.
                  canvas.drawRect(graphic.getCoordinates().getX(), graphic.getCoordinates().getY() + graphic.getGraphic().getHeight()+1, graphic.getCoordinates().getX() + graphic.getLife(), graphic.getCoordinates().getY() + graphic.getGraphic().getHeight()+5, paintu);
               	  // A type 1 unit's contador runs from 0 to 250 in physics steps, and its laser is
               	  // shown while the count is above 50 and at most finlas1. That length is 70, 85,
               	  // 100 or 120 by level; at level 2 the laser is on for counts 51 to 85, 35 of
               	  // every 250 steps.
               	  if (graphic.getTipo() == 1) {
               		  int finlas1 = 70;
               		  if (nivelu1 > 1)
               			  finlas1 = 85;
               		  if (nivelu1 > 2)
               			  finlas1 = 100;
               		  if (nivelu1 > 3)
               			  finlas1 = 120;
               		  if (graphic.getContador() > 50 && graphic.getContador() <= finlas1) {
               		     // The laser sound is tied to the single count 52, the first steps of each
               		     // firing.
               		     if (graphic.getContador() == 52) {
               			 	if (prefs.getBoolean("audio", true))
		               			playSound(SOUND_LAS1);      
               		     }
	               		  shotLas1(canvas , coordsd , graphic);
               		  }
               		  if (graphic.getContador() >= 250) {
               			  graphic.setContador(0);
               		  }
               	  }
               	 // Steps between shots by level: 30 up to level 2, then 22, 14, and 8 above level
               	 // 4. shot1 resets the count after each shot.
               	 if (graphic.getTipo() == 2) {
               		 int freqdisp = 30;
               		 if (nivelu2 > 2)
               			 freqdisp = 22;
               		 if (nivelu2 > 3)
               			 freqdisp = 14;
               		 if (nivelu2 > 4)
                      	 freqdisp = 8;
               	     if (graphic.getContador() > freqdisp) {
	                 		if (prefs.getBoolean("audio", true))
	                 			playSound(SOUND_LAS2);      
               	    	 shot1(canvas , coordsd , graphic);
               	     }
               	 }
                  }
             }
         // Each button is drawn only when its unit level is above 0. It is tinted red while
         // cooling down and green when it is the active, ready one, and a yellow bar along its
         // bottom shows the cooldown left.
         if (_botones != null) {
        	 if (nivelu1 > 0) {
	        	 Paint paint = new Paint();
	         if (this._botones.get(0) != null){
	      	    BitmapDrawable drawable = (BitmapDrawable)_botones.get(0).getDrawable();
	            bitmapd = drawable.getBitmap();
	  	        if (wait_u1 > 0)
		  	       paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY)); 
		  	        else {
		  	        	 if (botonActivo == 1)
		  	                paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));          	        	
		  	        }	        		  	        	
	    	    if (dibuja == true)
	           	  canvas.drawBitmap(bitmapd, null, rec_boton1, paint);
	  	        if (wait_u1 > 0) {
	  	        	// Bar length is the cooldown fraction of the bitmap width: wait 40 of timerec
	  	        	// 100 on a 64 pixel button gives 40 %, so 25 pixels (64 × 40 / 100 = 25.6, cut
	  	        	// to 25).
	  	        	int porc = (wait_u1 * 100 / timerec);
	  	        	int progreso =  (bitmapd.getWidth() * porc / 100);
	  	  	        Paint paintb = new Paint();
	  	  	        paintb.setColor(Color.YELLOW);
	      	        canvas.drawRect(rec_boton1.left, rec_boton1.bottom - 10, rec_boton1.left + progreso, rec_boton1.bottom ,paintb );
	          	    // The last tutorial hint disappears when the unit-1 cooldown has almost run
	          	    // out.
	          	    if (pasotutorial == 3 && wait_u1 == 2)
	          		   pasotutorial = 0;
	  	        }
	         }
        	 }
        	 if (nivelu2 > 0) {
              Paint paint = new Paint();
  	      if (_botones.get(1) != null){
  		    BitmapDrawable drawable = (BitmapDrawable)_botones.get(1).getDrawable();
            bitmapd = drawable.getBitmap();
            if (wait_u2 > 0)
	  	      paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY)); 
	  	      else {
	  	    	  if (botonActivo == 2)
	  	               paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));          	        	
	  	      }	        		  	        	
  	       canvas.drawBitmap(bitmapd, null, rec_boton2, paint);
  	       if (wait_u2 > 0) {
  	        	int porc = (wait_u2 * 100 / timerec);
  	        	int progreso =  (bitmapd.getWidth() * porc / 100);
  	  	        Paint paintb = new Paint();
  	  	        paintb.setColor(Color.YELLOW);
      	        canvas.drawRect(rec_boton2.left, rec_boton2.bottom - 10, rec_boton2.left + progreso, rec_boton2.bottom ,paintb );
          	
  	       }
  	    }
        	 }
        	 if (nivelu3 > 0) {
             Paint paint = new Paint();
         	if (_botones.get(2) != null){
         	BitmapDrawable drawable = (BitmapDrawable)_botones.get(2).getDrawable();
            bitmapd = drawable.getBitmap();
            if (wait_u3 > 0)
	      	   paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY)); 
	  	        else {
	  	        	 if (botonActivo == 3)
	  	                paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));          	        	
	  	        }	        		  	        	
         	canvas.drawBitmap(bitmapd, null, rec_boton3, paint);
         	if (wait_u3 > 0) {
  	        	int porc = (wait_u3 * 100 / timerec);
  	        	int progreso =  (bitmapd.getWidth() * porc / 100);
  	  	        Paint paintb = new Paint();
  	  	        paintb.setColor(Color.YELLOW);
     	        canvas.drawRect(rec_boton3.left, rec_boton3.bottom - 10, rec_boton3.left + progreso, rec_boton3.bottom ,paintb );
         	}
         	      }
        	 }
           	 if (nivelu4 > 0) {
              	 Paint paint = new Paint();
    	         if (_botones.get(3) != null){
    	      	    BitmapDrawable drawable = (BitmapDrawable)_botones.get(3).getDrawable();
    	            bitmapd = drawable.getBitmap();
  	                if (wait_u4 > 0)
    		  	       paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY)); 
    		  	        else {
    		  	        	 if (botonActivo == 4)
    		  	                paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));          	        	
    		  	        }	        		  	        	
 	     	        canvas.drawBitmap(bitmapd, null, rec_boton4, paint);
 	     	        if (wait_u4 > 0) {
     	  	        	int porc = (wait_u4 * 100 / timerec);
     	  	        	int progreso =  (bitmapd.getWidth() * porc / 100);
     	  	  	        Paint paintb = new Paint();
     	  	  	        paintb.setColor(Color.YELLOW);
         	        canvas.drawRect(rec_boton4.left, rec_boton4.bottom - 10, rec_boton4.left + progreso, rec_boton4.bottom ,paintb );
 	     	        }
     	        }
        	 }
         }
         // The unit being dragged is drawn over everything in the field.
         if (_currentGraphic != null){
	   	  bitmapd = _currentGraphic.getGraphic();
	   	  coordsd = _currentGraphic.getCoordinates();
	   	  canvas.drawBitmap(bitmapd, coordsd.getX(), coordsd.getY(), null);
         }
         Paint painttxt = new Paint();
         painttxt.setColor(Color.RED);
         // The health bar spans the width at the percentage left. It is green above 20 % and red
         // otherwise; with 20 starting health, 5 left (25 %) is green and 4 left (20 %) is red.
         int porc = (vidanod * 100 / vidanodini);
         int crec = Color.argb(255, 76, 158, 100);
         if (porc > 20)
         painttxt.setColor(crec);
		 canvas.drawRect(0, 0, (anchop * porc / 100), 25, painttxt);
         painttxt.setColor(Color.RED);
         painttxt.setTypeface(face);
         painttxt.setTextSize(28 * Portada.densidad);
         painttxt.setTextAlign(Paint.Align.RIGHT);
         painttxt.setShadowLayer(1, 2, 2, Color.BLACK);
         canvas.drawText(String.valueOf(vidanod), anchop - 20, 58 * Portada.densidad, painttxt);
         painttxt.setTextSize(18 * Portada.densidad);
         canvas.drawText(getApplicationContext().getString(R.string.Damage), anchop - 20, 20, painttxt);
         painttxt.setTextSize(18 * Portada.densidad);
         painttxt.setTextAlign(Paint.Align.LEFT);
         canvas.drawText(getApplicationContext().getString(R.string.puntos) + ": " + puntos , anchobot + 22, 20, painttxt);
        
         // Tutorial arrows and hints, placed just right of the buttons; steps 1 and 3 point at
         // button 1 and step 2 lower down.
         if (fase == 1 && dibuja == true) {
             if (pasotutorial == 1) {
            	 canvas.drawBitmap(tuto1, anchobot+15, (45 * Portada.densidad ), null);
                 painttxt.setColor(Color.YELLOW);
                 painttxt.setTextSize(18 * Portada.densidad);
                 painttxt.setTextAlign(Paint.Align.LEFT);
                 canvas.drawText(getApplicationContext().getString(R.string.tuto1), anchobot + tuto1.getWidth() + 20, 65*Portada.densidad, painttxt);
             }
             if (pasotutorial == 2) {
            	 canvas.drawBitmap(tuto2, anchobot+15, (75 * Portada.densidad ), null);
                 painttxt.setColor(Color.YELLOW);
                 painttxt.setTextSize(18 * Portada.densidad);
                 painttxt.setTextAlign(Paint.Align.LEFT);
                 canvas.drawText(getApplicationContext().getString(R.string.tuto2), anchobot + tuto1.getWidth() + 20, 75*Portada.densidad, painttxt);
             }
             if (pasotutorial == 3) {
            	 canvas.drawBitmap(tuto1, anchobot+15, (45 * Portada.densidad ), null);
                 painttxt.setColor(Color.YELLOW);
                 painttxt.setTextSize(18 * Portada.densidad);
                 painttxt.setTextAlign(Paint.Align.LEFT);
                 canvas.drawText(getApplicationContext().getString(R.string.tuto3), anchobot + tuto1.getWidth() + 20, 65*Portada.densidad, painttxt);
             }
         }
         // Stage cleared: each frame moves one health point into the score at 15 points each, then
         // counts 100 frames. With 12 health left, the drain takes 12 frames and adds 180 points.
         if (estado == 2) {
        	 if (vidanod == 0)
        		 contador ++;
        	 else {
        		 vidanod--;
        		 puntos = puntos + 15;
        		 if (vidanod <= 0)
        			 vidanod = 0;
        	 }
             // The second image shows whenever contador is a multiple of 10, so it stays up during
             // the drain, while contador is 0, and then flashes on every tenth frame.
             if ((contador % 10) != 0)
                 canvas.drawBitmap(ff, anchop/2 - ff.getWidth()/2 + 30 , altop/2 - ff.getHeight()/2 - 40 * Portada.densidad , null);
             else
                 canvas.drawBitmap(ff2, anchop/2 - ff.getWidth()/2 + 30 , altop/2 - ff.getHeight()/2 - 40 * Portada.densidad , null);

             Paint paintff = new Paint();
     		 paintff.setColor(Color.YELLOW);
			paintff.setTextSize(46);
			paintff.setTextAlign(Paint.Align.CENTER);
			paintff.setTypeface(face);
			paintff.setShadowLayer(1, 2, 2, Color.BLACK);
			canvas.drawText(getApplicationContext().getResources().getString(R.string.limpio), anchop / 2, altop / 2 + 50 , paintff);
            // After 100 frames the score is saved and the next activity opened. dibuja is cleared
            // before finish so the loop stops drawing.
            if (contador >= 100) {
            	contador = 0;
            	estado = 3;
            	SharedPreferences.Editor editor = prefs.edit();
            	editor.putInt("puntos",puntos);
            	editor.commit();
            	// fase goes past 40 only when finFase advanced it after a first clear of stage 40,
            	// which opens Fin. Every other clear opens Giftp.
            	if (fase >= 41){
    	            Intent intent = new Intent(Spiel.this, Fin.class);
    	            startActivity(intent);
            	} else {
    	            Intent intent = new Intent(Spiel.this, Giftp.class);
    	            startActivity(intent);
            	}
            	dibuja = false;
	            finish();
            }
        }    
        // The ready prompt lasts 200 frames. During it, enemies do not fire and touches on the
        // buttons are not taken as presses.
        if (estado == 5) {
            contador++;
            if (contador >= 200) {
            	contador = 0;
            	estado = 1;
            }
            Paint paintff = new Paint();
    		 paintff.setColor(Color.YELLOW);
			paintff.setTextSize(60);
			paintff.setTextAlign(Paint.Align.CENTER);
			paintff.setTypeface(face);
			paintff.setShadowLayer(1, 2, 2, Color.BLACK);
			canvas.drawText(getApplicationContext().getResources().getString(R.string.preparado), anchop / 2, altop / 2, paintff);

        }
        // Game over: the image shows for 150 frames, then play returns to Portada.
        if (estado == 4) {
        	contador ++;
        	canvas.drawBitmap(go, anchop / 2 - go.getWidth()/2 , altop / 2 - go.getHeight()/2 , null);
        	if (contador >= 150) {
            	contador = 0;
            	estado = 1;
	            Intent intent = new Intent(Spiel.this, Portada.class);
	            startActivity(intent);
            	dibuja = false;
	            finish();
            }
        }
		}
        }
	/**
	 * Draws one enemy, mirrored to face its direction, with a health bar under it. efecto 1 adds a
	 * red tint; onDraw passes the enemy's own state, while the lasers pass 1 to redraw an enemy
	 * they hit.
	 */
	public void efectosBug(Canvas canvas, GraphicObject bug, int efecto) {
    	GraphicObject.Coordinates bugcoor = bug.getCoordinates();
     	// mirror the bitmap horizontally when the bug moves left
     	Matrix	  flipHorizontalMatrix = new Matrix();
    	flipHorizontalMatrix.setScale(bug.getSpeed().getXDirection(), 1);
    	// With scale 1 the bitmap's left edge goes to x - w/2; mirrored, its right edge goes to x
    	// + w/2. Either way the image covers x - w/2 to x + w/2, so x is the horizontal centre,
    	// which is why the hit boxes use x ± w/2.
    	if (bug.getSpeed().getXDirection() == 1)
    	flipHorizontalMatrix.postTranslate(bugcoor.getX() - bug.getGraphic().getWidth()/2,bugcoor.getY());
    	else
    	flipHorizontalMatrix.postTranslate(bugcoor.getX() + bug.getGraphic().getWidth()/2,bugcoor.getY());
    	Paint paint = new Paint();
    	if (efecto == 1)
    		paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
    	canvas.drawBitmap(bug.getGraphic(), flipHorizontalMatrix, paint);
		paint.setColor(Color.RED);
        // Enemy health bar: from the enemy's centre x rightward, one pixel per life point.
        canvas.drawRect(bug.getCoordinates().getX(), bug.getCoordinates().getY() + bug.getGraphic().getHeight()-1, bug.getCoordinates().getX() + bug.getLife(), bug.getCoordinates().getY() + bug.getGraphic().getHeight()+3, paint);
	}
	/**
	 * Spawns one enemy shot whose strength comes from the enemy's nivel: level 1 deals 1 damage at
	 * 2 px per step, level 2 deals 3 at 5, level 3 a missile dealing 7 at 8, level 4 a missile
	 * dealing 12 at 10. With the default 20 health, three level-3 hits bring the base to 0.
	 */
	public void shot_bug(GraphicObject.Coordinates coords, GraphicObject graphic, int ametralla) {
	 	Bitmap shotimg = bm_shotb1;
	 	int danio = 0, vel = 0;
	 	
	    switch(ametralla){
        case 1:	danio = 1;
	     		vel = 2;
		     	shotimg = bm_shotb1;
	     		break;
        case 2:	danio = 3;
     			vel = 5;
     			shotimg = bm_shotb2;
     			break;
        case 3: danio = 7;
				vel = 8;
				shotimg = bm_misil1;
				break;
        case 4: danio = 12;
			 	vel = 10;
			 	shotimg = bm_misil2;
			 	break;
        }
         // Type 998 marks an enemy shot. Its damage goes in extra and estado 0 means in flight.
         // The vertical speed is positive, and updatePhysics subtracts it, so the shot rises.
         GraphicObject migr = new GraphicObject(shotimg, 998);
         migr.getCoordinates().setX(coords.getX() + 44);
         migr.getCoordinates().setY(coords.getY());
         migr.setSpeed(0, vel);
         migr.setExtra(danio);
         migr.setEstado(0);
         this._shots_bug.add(migr);

       }	
	/**
	 * Spawns one downward shot under a type 2 unit. Above level 2 it uses a second image at 8 px
	 * per step, above level 4 a missile at 12, otherwise 5 px per step.
	 */
	public void shot1(Canvas canvas, GraphicObject.Coordinates coords, GraphicObject graphic) {
		 	int vel = 5;
		 	Bitmap shotimg = this.bm_shot1;
		 	if (nivelu2 > 2) {
		 		shotimg = bm_shot2;
		 		vel = 8;
		 	}
		 	if (nivelu2 > 4) {
		 		shotimg = bm_misil3;
		 		vel = 12;
		 	}
	     	// Type 999 marks a unit shot. Resetting the unit's contador makes onDraw wait freqdisp
	     	// more steps before the next shot.
	     	GraphicObject migr = new GraphicObject(shotimg, 999);
	        migr.getCoordinates().setX(coords.getX() + 44);
	        migr.getCoordinates().setY(coords.getY() + 55);
	        migr.getSpeed().setY(vel);
	        this._shots.add(migr);
	        graphic.setContador(0);
	}
	/**
	 * Draws a type 1 unit's laser under it and takes one life point from each enemy the laser
	 * overlaps. Being called from onDraw, it deals damage once per drawn frame, however many
	 * frames fall between physics steps.
	 */
	public void shotLas1(Canvas canvas, GraphicObject.Coordinates coords, GraphicObject graphic) {
		if (dibuja == true) {
	     	Bitmap lasimg = las1;
	     	if (nivelu1 > 2)
	     		lasimg = las2;
	     	if (nivelu1 > 4)
	     		lasimg = las3;
	        
	        // The beam is centred under the unit and starts 80 pixels below its top.
	        canvas.drawBitmap( lasimg, coords.getX() + graphic.getGraphic().getWidth()/2 - lasimg.getWidth()/2, coords.getY() + 80, null);
	        Rect rec_las1 = new Rect(coords.getX() + graphic.getGraphic().getWidth()/2 - lasimg.getWidth()/2, coords.getY() + 80, (coords.getX() + graphic.getGraphic().getWidth()/2 - lasimg.getWidth()/2)+lasimg.getWidth(), (coords.getY()+ 80) + lasimg.getHeight());
            if (this._bugs != null)
              for (GraphicObject bugs : this._bugs) {
                if (bugs != null) {
               	 // Rect.intersect shrinks the rectangle it is called on to the overlap, which is
               	 // why the enemy's rectangle is built fresh for every check.
               	 Rect rec_bug = new Rect(bugs.getCoordinates().getX() - bugs.getGraphic().getWidth()/2, bugs.getCoordinates().getY(), (bugs.getCoordinates().getX() + bugs.getGraphic().getWidth()/2), (bugs.getCoordinates().getY() + bugs.getGraphic().getHeight()));
                 if (rec_bug.intersect(rec_las1)) {
               		bugs.setLife(bugs.getLife()-1);
               	    efectosBug(canvas, bugs, 1);
               	    if (bugs.getLife() <= 0)   {
	               		eliminaBicho(bugs);
	               		// eliminaBicho removes the enemy from the list being iterated, so the loop
	               		// must stop here; the other enemies under the beam are hit on the next
	               		// frame.
	               		break;
               	    }
               	  	}
                }
              } 
		 }
		}
	/**
	 * Draws the base laser straight down the middle from y 25 to the bottom of the display and
	 * takes one life point per frame from each enemy it overlaps. The image widens above levels 1
	 * and 2.
	 */
	public void shotLas_nod(Canvas canvas) {
     	Bitmap lasimg = lasnod1;
     	if (nivelu3 > 1)
     		lasimg = lasnod2;
     	if (nivelu3 > 2)
     		lasimg = lasnod3;
        
        canvas.drawBitmap( lasimg, this.anchop / 2 - lasimg.getWidth()/2, 25, null);
        Rect rec_las1 = new Rect(this.anchop / 2 - lasimg.getWidth()/2, 25, this.anchop / 2 + lasimg.getWidth()/2, this.altop);
        if (this._bugs != null)
           for (GraphicObject bugs : this._bugs) {
             if (bugs != null) {
               	 Rect rec_bug = new Rect(bugs.getCoordinates().getX() - bugs.getGraphic().getWidth()/2, bugs.getCoordinates().getY(), (bugs.getCoordinates().getX() + bugs.getGraphic().getWidth()/2), (bugs.getCoordinates().getY() + bugs.getGraphic().getHeight()));
                 if (rec_bug.intersect(rec_las1)) {
               		bugs.setLife(bugs.getLife()-1);
               	    efectosBug(canvas, bugs, 1);
               	    if (bugs.getLife() <= 0)   {
	               		eliminaBicho(bugs);
	               		break;
                		}                  	  	
                	}
               }
             } 
   		}
	/**
	 * Marks the stage as won. The saved stage moves on only when the stage just won is the highest
	 * one reached: winning stage 7 with 7 saved stores 8 and moves fase to 8, while replaying
	 * stage 3 stores nothing.
	 */
	public void finFase() {
   	    if (prefs.getBoolean("audio", true))
   			playSound(SOUND_NOD1);      
    	int stagepref = prefs.getInt("stage",1);
        if (stagepref == fase) {
            SharedPreferences.Editor editor = prefs.edit();
            fase++;
            editor.putInt("stage",fase);
            editor.commit();
         }
        estado = 2;
		}
    /**
     * Buttons 1 and 2 only arm the next field touch. Button 3 fires the base laser and button 4
     * launches a kamikaze at once, each only when its cooldown is 0, and the cooldown starts at
     * that moment.
     */
    public void pulsaBoton(int idb) {
       botonActivo = idb;
       rec_botones(idb);
       if (botonActivo == 3 && wait_u3 == 0) {
    	    if (prefs.getBoolean("audio", true))
    			playSound(SOUND_LAS3);      
    	   
    		// The laser lasts 20 drawn frames per level, for example 60 at level 3.
    		timeLaserNod = (nivelu3 * 20);
    		wait_u3 = this.timerec;
    	}
          if (botonActivo == 4 && wait_u4 == 0) {
        	  new_kmi();
        	  wait_u4 = this.timerec;
          }
    }
    /**
     * Adds a waiting kamikaze at the top centre. Its life is 10 per level plus the vidaufo percent
     * (level 3 with 50 % gives 45). It drifts toward a random x kept in extra, 100 pixels from
     * either edge, until a touch in the lower field sends it diving.
     */
    public void new_kmi() {
		 GraphicObject mikmi = new GraphicObject(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"ufo4","b").get()).getBitmap(), 4);
   		int vidau = nivelu4 * 10;
  		int sumar = (vidaufo * vidau) / 100;
  		vidau += sumar;
		 mikmi.setLife(vidau);
		 mikmi.setContador(0);
		 mikmi.setEstado(1);
		 mikmi.setExtra(this.aleatorio(100, this.anchop - 100));
		 mikmi.setCoordinates(this.anchop / 2, 50);
		 this._ufos.add(mikmi);
    }
    /**
     * Touch input, run on the UI thread under the same lock as the loop. A touch in the button
     * column presses a button. In the field, ACTION_DOWN starts a unit or orders a dive,
     * ACTION_MOVE drags the unit and ACTION_UP places it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
           
    	   synchronized (_thread.getSurfaceHolder()) {
    		// During the ready state, touches in the button column fall to the field branch
    		// instead.
    		if (event.getX() < this.anchobot && estado != 5) {
    	      // Any action type inside a button counts, so a press also fires on each move within
    	      // it. Buttons 2 to 4 respond only when their unit level is above 0.
    	      if (rec_boton1.contains((int) event.getX(), (int) event.getY())) {
    	    	  if (pasotutorial == 1)
    	    		  pasotutorial = 2;
    	    	  pulsaBoton(1);
    	      	}
    	      if (rec_boton2.contains((int) event.getX(), (int) event.getY())) {
    	          if (nivelu2 > 0)
    	        	  pulsaBoton(2);
    	      		}
  		      if (rec_boton3.contains((int) event.getX(), (int) event.getY())) {
  		          if (nivelu3 > 0)
  		        	  pulsaBoton(3);
  		      		}
		      if (rec_boton4.contains((int) event.getX(), (int) event.getY())) {
		          if (nivelu4 > 0)
		        	  pulsaBoton(4);
		      		}
    		} else {
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    			  // The field is split at 150 × density: below it a touch orders a dive, above it
    			  // a touch places a unit.
    			  if (event.getY() > 150 * Portada.densidad) {
    				  // send the first waiting kamikaze ufo to the touched point
    				  for (GraphicObject ufo : this._ufos) {
    					  if (ufo != null)
    						  if (ufo.getTipo() == 4 && ufo.getEstado() == 1) {
    	    			  		touchx = (int) event.getX();
    	    			  	  	touchy = (int) event.getY();
    	    			  	  	ufo.setEstado(2);
    	    			  	  	break; 
    						  }
    				  		}
    			  } else {
    			// Spawns a type 1 unit centred on the finger. Life is 10 per level plus the
    			// vidaufo percent; level 3 with 50 % gives 30 + 15 = 45.
    			if (botonActivo == 1 && wait_u1 == 0) {
   		      		GraphicObject graphic = new GraphicObject(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"ufo1","b").get()).getBitmap(), 1);
   		      		graphic.getCoordinates().setX((int) event.getX() - graphic.getGraphic().getWidth()/2);
   		      		graphic.getCoordinates().setY((int) event.getY()- graphic.getGraphic().getHeight()/2);
   		            this._currentGraphic = graphic;
   		      		int vidau = nivelu1 * 10;
   		      		int sumar = (vidaufo * vidau) / 100;
   		      		vidau = vidau + sumar;
   		       		graphic.setLife(vidau);
   		       		// Direction is random. Levels 3 and 4 add 1 and levels above 4 add 2 in that
   		       		// direction, so the value passed to setSpeed is ±1, ±2 or ±3.
   		       		int dir = 1;
   		       		if (aleatorio(0, 1) == 1)
   		       			dir = -1;
   		       		int sumalvl = 0;
   		       		if (nivelu1 > 2) {
   		       			if (dir == 1)
   		       				sumalvl = 1;
   		       			else
   		       				sumalvl = -1;
   		       		}
                  if (nivelu1 > 4) {
                	    if (dir == 1)
	       	 				sumalvl = 2;
                	    else
                	    	sumalvl = -2;
        		   	  }
                  graphic.setSpeed(dir + sumalvl, 0);
                // The cooldown starts on the press, not when the unit is released.
                wait_u1 = this.timerec;
               }
    			// A type 2 unit is built the same way, but no speed is set here.
    			if (botonActivo == 2 && wait_u2 == 0) {
   		      		GraphicObject graphic = new GraphicObject(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"ufo2","b").get()).getBitmap(), 2);
   		      		graphic.getCoordinates().setX((int) event.getX() - graphic.getGraphic().getWidth()/2);
   		      		graphic.getCoordinates().setY((int) event.getY()- graphic.getGraphic().getHeight()/2);
   		            this._currentGraphic = graphic;
   		      		int vidau = nivelu2 * 10;
   		      		int sumar = (vidaufo * vidau) / 100;
   		      		vidau = vidau + sumar;
   		       		graphic.setLife(vidau);
                wait_u2 = this.timerec;
    			}
    		  }
    			} else {
    	    if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		 if (this._currentGraphic != null) {
    		  this._currentGraphic.getCoordinates().setX((int) event.getX() - this._currentGraphic.getGraphic().getWidth()/2);
 			  this._currentGraphic.getCoordinates().setY((int) event.getY()- this._currentGraphic.getGraphic().getHeight()/2);
 			  // While dragging, a unit cannot go lower than 100 × density. updatePhysics later
 			  // limits units to y 100 in raw pixels, so on a density 2 screen a unit released at y
 			  // 180 is moved to 99 on the next step.
 			  if(this._currentGraphic.getCoordinates().getY() > (100 * Portada.densidad))
 				 this._currentGraphic.getCoordinates().setY((int) (100 * Portada.densidad));
    		 		}
    	        } else {
    	    	   if (event.getAction() == MotionEvent.ACTION_UP) {
    		  		   if (this._currentGraphic != null) {
    		  			   // Only now does the unit join _ufos and start moving and firing.
    		  			   this._ufos.add(this._currentGraphic);
    		          	   this._currentGraphic = null;    
    		               if (pasotutorial == 2)
    	            	 		pasotutorial = 3;
    		  		   	   }
    		  		  	}
    	           }
    			}
    		}
           } //synchronized
           // Returning true keeps the move and up events of the gesture coming to this view.
           return true;
    }
	
      /**
       * One fixed step of the game, run by the loop at most once per 55 ms. In order it counts
       * down cooldowns, lowers the base, moves units and resolves kamikazes, moves unit shots,
       * moves enemy shots, then lets enemies fire, animate and move. Nothing runs while dibuja is
       * false.
       */
      public void updatePhysics() {
      if (dibuja == true) {
    	   
       if (wait_u1 > 0)
    	   wait_u1--;
       if (wait_u2 > 0)
    	   wait_u2--;       
       if (wait_u3 > 0)
    	   wait_u3--;       
       if (wait_u4 > 0)
    	   wait_u4--;       
		 
       //NOD
       if (gnod.getCoordinates().getY() < -60 || estado == 2)
    	   gnod.getCoordinates().setY(gnod.getCoordinates().getY() + 1);

         for (GraphicObject graphic : this._ufos) {
          if (graphic == null)
        	  continue;
          
          GraphicObject.Coordinates coord = graphic.getCoordinates();
          GraphicObject.Speed speed = graphic.getSpeed();
          // A unit in state 4 is dying. It steps through the explosion frames from index 1, plays
          // the explosion sound each step and is removed after frame 5.
          if (graphic.getEstado() == 4) {
        	    if (prefs.getBoolean("audio", true))
        			playSound(SOUND_EXP3);      
        	  if (graphic.getAnim() >= animExp.size()){
        		 // Removing from the list being iterated has to end the loop, so the units after
        		 // it skip this step.
        		 _ufos.remove(graphic);
        		 break;
        	  }
        	  graphic.setGraphic(animExp.get(graphic.getAnim()));
          	  graphic.setAnim(graphic.getAnim() + 1); 
          }
          // Types 1 and 2 move sideways and bounce off the view's edges; type 2 also moves
          // vertically. Both are held between y 0 and 100, reflecting at 0 and set to 99 above
          // 100.
          if (graphic.getTipo() == 1 || graphic.getTipo() == 2) {
	          graphic.setContador(graphic.getContador() + 1);
	         if (speed.getXDirection() == 1)
	        	 coord.setX(coord.getX() + speed.getX());
	    	 else
	        	 coord.setX(coord.getX() - speed.getX());	 
	         if (graphic.getTipo() == 2) {
		         if (speed.getYDirection() == 1)
		        	 coord.setY(coord.getY() + speed.getY());
		    	 else
		        	 coord.setY(coord.getY() - speed.getY());	 
	         }
	        if (coord.getX() < 0){
	            speed.toggleXDirection();
	            coord.setX(-coord.getX());
	         }else
	            if (coord.getX() + graphic.getGraphic().getWidth() > this.getWidth()){
	               speed.toggleXDirection();
	               //Re-position the object within the screen bounds.
	               coord.setX(coord.getX() + this.getWidth()
	                  - (coord.getX() + graphic.getGraphic().getWidth()));
	            }
	            if (coord.getY() < 0){
	              speed.toggleYDirection();
	              coord.setY(-coord.getY());
	            }else
	              if (coord.getY() > 100){
	                   speed.toggleYDirection();	
	                   coord.setY(99);
	                }
            }
	   	// Kamikaze states: 1 drifts one pixel per step toward the x stored in extra, 2 dives
	   	// toward touchx and touchy, 3 explodes.
	   	if (graphic.getTipo() == 4) {
	        if (graphic.getEstado() == 1) {
	        	if (coord.getX() >= graphic.getExtra())
	        		coord.setX(coord.getX() - 1);
	        	else
	        		coord.setX(coord.getX() + 1);
	        }
	        // A dive moves 20 pixels sideways toward touchx and 30 down per step. It turns into an
	        // explosion once within 50 pixels above touchy.
	        if (graphic.getEstado() == 2) {
	        	if (coord.getX() >= touchx)
	        		coord.setX(coord.getX() - 20);
	        	else
	        		coord.setX(coord.getX() + 20);

	            coord.setY(coord.getY() + 30);
	            if (coord.getY() >= touchy - 50) {
	            	graphic.setEstado(3);
	            	// Shifts the position up and left by half the unit's size times indEscalaXp.
	            	// For a 60 pixel wide unit at 2.0, that is 60 pixels left, so the enlarged
	            	// frames drawn from that corner spread around the impact point.
	            	graphic.setCoordinates(graphic.getCoordinates().getX() - (int)(indEscalaXp * (graphic.getGraphic().getWidth()/2)), graphic.getCoordinates().getY() + 20 - (int)(indEscalaXp * (graphic.getGraphic().getHeight()/2)));
	            }
	        }
	        // While exploding, each step plays the sound and takes one life point from every enemy
	        // that overlaps the frame or the 75 pixels below it, then moves to the next of
	        // animExp's six frames. The unit is removed after the last frame.
	        if (graphic.getEstado() == 3) {
	      	    if (prefs.getBoolean("audio", true))
	    			playSound(SOUND_EXP1);      
  		        Rect rec_exp1 = new Rect(coord.getX(), coord.getY(), (coord.getX() + graphic.getGraphic().getWidth()), (coord.getY()+ 75 + graphic.getGraphic().getHeight()));
                if (this._bugs != null)
	               for (GraphicObject bugs : this._bugs) {
	                 if (bugs != null) {
	                  Rect rec_bug = new Rect(bugs.getCoordinates().getX() - bugs.getGraphic().getWidth()/2, bugs.getCoordinates().getY(), (bugs.getCoordinates().getX() + bugs.getGraphic().getWidth()/2), (bugs.getCoordinates().getY() + bugs.getGraphic().getHeight()));
	                  if (rec_bug.intersect(rec_exp1)) {
	                		bugs.setLife(bugs.getLife()-1);
	                		if (bugs.getLife() <= 0) {
	                			eliminaBicho(bugs);
	                			break;
	                		}
	                	}
	                  }
	              	}

	        	  if (graphic.getAnim() >= animExp.size()){
	        		 _ufos.remove(graphic);
	        		 break;
	        	  }
	       	 	  graphic.setGraphic(animExp.get(graphic.getAnim()));
	       	 	  graphic.setAnim(graphic.getAnim() + 1); 
        		}
    		}
          }
          
          // Moves each unit shot down. A shot is removed past altop - 25 or on its first hit,
          // which costs that enemy one life point.
          for (GraphicObject graphic : this._shots) {
        	  if (graphic == null)
        		  continue;
        	  boolean quitaShot = false;
              GraphicObject.Coordinates coord = graphic.getCoordinates();
              GraphicObject.Speed speed = graphic.getSpeed();
              coord.setY(coord.getY() + speed.getY());
              if (coord.getY() > altop - 25)
            	  quitaShot = true;
              Rect rec_shot = new Rect(coord.getX(), coord.getY(), coord.getX() + graphic.getGraphic().getWidth(), coord.getY()+ graphic.getGraphic().getHeight());
              if (this._bugs != null)
              for (GraphicObject bugs : this._bugs) {
                if (bugs != null) {
                 Rect rec_bug = new Rect(bugs.getCoordinates().getX() - bugs.getGraphic().getWidth()/2, bugs.getCoordinates().getY(), (bugs.getCoordinates().getX() + bugs.getGraphic().getWidth()/2), (bugs.getCoordinates().getY() + bugs.getGraphic().getHeight()));
                 if (rec_bug.intersect(rec_shot)) {
               		bugs.setLife(bugs.getLife()-1);
               		quitaShot = true;
               		if (bugs.getLife() <= 0)   {
	               		eliminaBicho(bugs);
               		}
              		break;                  	  	
               	}
               }
             }
              // Only one shot is removed per step, and the loop ends there, so the later shots
              // wait a step.
              if (quitaShot == true){
                  _shots.remove(graphic);
            	  break;
              }
          }
          
    // MOVIMIENTO DE SHOTS_BUG
          for (GraphicObject graphic : this._shots_bug) {
            if (graphic != null) {
        	  boolean quitaShotB = false;
              GraphicObject.Coordinates coord = graphic.getCoordinates();
              GraphicObject.Speed speed = graphic.getSpeed();
              // The hit box is taken before this step's move, so a unit hit is judged at the
              // shot's previous position.
              Rect rec_shot = new Rect(coord.getX(), coord.getY(), coord.getX() + graphic.getGraphic().getWidth(), coord.getY()+ graphic.getGraphic().getHeight());
              if (graphic.getEstado() == 0) {
                  coord.setY(coord.getY() - speed.getY());
                  if (coord.getY() < 20) {
             			if (prefs.getBoolean("audio", true))
             				playSound(SOUND_EXP2);      
                      graphic.setEstado(1);
                      coord.setX(coord.getX() - 15);
                      coord.setY(coord.getY() - 15);
                      // Once the stage is cleared, shots that reach the top no longer hurt the
                      // base.
                      if (estado != 2) {
                    	  vidanod = vidanod - graphic.getExtra();
                    	  if (vidanod <= 0)   {
                    		  vidanod = 0;
                    		  gover();
                    	  }
                      }
                  }
               }
              // States 1 to 3 swap in the three explosion images one per step. The step that sets
              // the third also flags the shot for removal.
              if (graphic.getEstado() > 0) {

            	  switch (graphic.getEstado()){
                  case 1: graphic.setGraphic(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"expb1","b").get()).getBitmap());
 						  graphic.setEstado(2);
 						  break;
                  case 2: graphic.setGraphic(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"expb2","b").get()).getBitmap());
                  graphic.setEstado(3);
                  break;
                  case 3: graphic.setGraphic(((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(),"expb3","b").get()).getBitmap());
                  graphic.setEstado(4);
      	          quitaShotB = true;
                  break;
                  }
                }
              // A shot that overlaps a unit takes its damage from the unit's life and is removed.
              // A unit at 0 or less enters the dying state 4 from frame 1.
              for (GraphicObject ufo : this._ufos) {
                if (ufo != null) {
                 Rect rec_ufo = new Rect(ufo.getCoordinates().getX(), ufo.getCoordinates().getY(), ufo.getCoordinates().getX() + ufo.getGraphic().getWidth(), ufo.getCoordinates().getY()+ ufo.getGraphic().getHeight());
                 if (rec_ufo.intersect(rec_shot) == true) {
               		ufo.setLife(ufo.getLife() - graphic.getExtra());
               		if (prefs.getBoolean("audio", true))
               			playSound(SOUND_EXP1);      
              		quitaShotB = true;
              		if (ufo.getLife() <= 0)   {
              			ufo.setAnim(1);
              			ufo.setEstado(4);
              			break;
              		}
               	}
               }
             }
              // Removal inside the loop ends it, as with the unit shots.
              if (quitaShotB == true){
                  _shots_bug.remove(graphic);
            	  break;
              }
          }
        }
          
          
       if (this._bugs != null)
         for (GraphicObject graphic : this._bugs) {
           if (graphic == null)
        	   continue;
           // Each enemy rolls 0 to 1000 every step outside the ready state and fires when the roll
           // beats its freqshot; 990 fires on 991 to 1000, 10 chances in 1001.
           if (graphic.getFreqshot() > 0 && estado != 5) {
               int disparo = (aleatorio(0, 1000));
               if (disparo > graphic.getFreqshot()) {
        	      shot_bug(graphic.getCoordinates(), graphic, graphic.getNivel());
               }
           }
           // Shows the current frame, advances it and wraps to 0 at the end of the list, then
           // moves sideways and bounces off the view's edges.
           if (graphic.getTipo() >= 100) {
            graphic.setGraphic(graphic.getAnimaciones().get(graphic.getAnim()));
            graphic.setAnim(graphic.getAnim() + 1);
	        if (graphic.getAnim() >= graphic.getAnimaciones().size())
	         	  graphic.setAnim(0);
            GraphicObject.Coordinates coord = graphic.getCoordinates();
            GraphicObject.Speed speed = graphic.getSpeed();
            graphic.setContador(graphic.getContador() + 1);
            if (speed.getXDirection() == 1)
               coord.setX(coord.getX() + speed.getX());
            else
                coord.setX(coord.getX() - speed.getX());	 
            if (coord.getX() < 0){
                speed.toggleXDirection();
                coord.setX(-coord.getX());
             }else
                if (coord.getX() + graphic.getGraphic().getWidth() > this.getWidth()){
                   speed.toggleXDirection();
                   //Re-position the object within the screen bounds.
                   coord.setX(coord.getX() + this.getWidth()
                      - (coord.getX() + graphic.getGraphic().getWidth()));
                }
             if (coord.getY() < 0){
                  speed.toggleYDirection();
                  coord.setY(-coord.getY());
                }else
                  if (coord.getY() + graphic.getGraphic().getHeight() > this.getHeight()){
                       speed.toggleYDirection();
                       //Re-position the object within the screen bounds.
                       coord.setY(coord.getY() + this.getHeight()
                	          - (coord.getY() + graphic.getGraphic().getHeight()));
                    }
           }
         }
       }
      }
	/**
	 * Adds the enemy's reward to the score and removes it from the list. When the list is empty
	 * the stage is won. Callers iterating _bugs must stop right after this call.
	 */
	private void eliminaBicho(GraphicObject bugs) {
		puntos += bugs.getPuntos();
		_bugs.remove(bugs);
	    if (_bugs.size() <= 0)
	        finFase();
	}

    /**
     * Only sets the game over state; onDraw shows it for 150 frames and then leaves.
     */
    private void gover() {
       	if (prefs.getBoolean("audio", true))
			playSound(SOUND_GOVER);      
    	estado = 4;
	} 
      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      }
      @Override
      public void surfaceCreated(SurfaceHolder holder) {    	  
         // The loop starts only once the surface exists, since every pass locks its canvas. A
         // Thread can start only once, so the loop that ended with the last surface is replaced.
         if (_thread.getState() == Thread.State.TERMINATED) _thread = new TutorialThread(getHolder(), this);
         _thread.setRunning(true);
         _thread.start();
      }
      /**
       * Stops the loop and waits for the thread to end, retrying when interrupted, so no draw is
       * still using a bitmap when limpiaImagenes recycles it. The game is freed only when the
       * activity is finishing, so it goes on when its surface comes back.
       */
      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
         boolean retry = true;
         _thread.setRunning(false);
         while (retry){
            try{
            	_thread.join();
               retry = false;
            }catch (InterruptedException e) { }
         }
    	 if (isFinishing()) {
    	 	limpiaImagenes(0);
    	 	soundPool.release();
    	 }
      }
      /**
       * The first argument is the lower bound and the second the upper. The span min - max - 1 is
       * negative, so both ends can be returned. For aleatorio(50, 750) the span is -701, the cast
       * truncates r * -701 to -700..0, and the result lies in 50..750. aleatorio(0, 1) gives 0 or
       * 1, and aleatorio(0, 0) always gives 0.
       */
      public int aleatorio(int min, int max) {
      	return (int)(Math.random() * (min- max-1)) + max;
      }
      public double aleatoriod(double min, double max) {
      	return Math.random() * (min- max-1) + max;
      }
  }
      
   /**
    * The game loop. Each pass locks the canvas, runs physics when more than 55 ms have passed
    * since the last step, draws, and posts the canvas, all while holding the SurfaceHolder lock.
    */
   class TutorialThread extends Thread {   
      private SurfaceHolder _surfaceHolder;
      private Panel _panel;
      /**
       * volatile, so a setRunning(false) from the UI thread is seen by the loop on its next check.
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
         long timer1 = 0;
         long timer2 = 0;
         long timerd = 0;
         while (_run) {
            c = null;
            timer1 = System.currentTimeMillis();
            try {
               c = _surfaceHolder.lockCanvas(null);
               // The same object is locked by onTouchEvent and onKeyDown, so input and cleanup
               // never run in the middle of a step or a frame.
               synchronized (_surfaceHolder) {
           		timerd = (timer1 - timer2);
           		  // timer2 starts at 0, so the first pass always steps. With passes 20 ms apart,
           		  // the gaps reach 20, 40, then 60 ms, so physics runs on every third pass and
           		  // draws between steps show the same state.
           		  if (timerd > 55) {
                      _panel.updatePhysics();
                      timer2 = System.currentTimeMillis();
           		  }
                  _panel.onDraw(c);
               }
            } finally {
               // do this in a finally so that if an exception is thrown
               // during the above, we don't leave the Surface in an
               // inconsistent state
               if (c != null) {
                  _surfaceHolder.unlockCanvasAndPost(c);
               }
            }
         }
      }
   }  

}
