/*
 * Plays the intro on a SurfaceView. Panel holds the pictures, the caption and a tick counter.
 * TutorialThread repeatedly locks the surface, advances Panel only when more than 55 ms have
 * passed, and redraws it. After 150 ticks the intro opens Choosef and finishes. Panel recycles its
 * bitmaps when the surface goes away while the activity is finishing, and onDestroy frees them
 * again through Imagenes.
 */
package com.syvodor.adev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class Intro extends Activity{
	public Imagenes imagenes;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the Panel, because the Panel constructor loads every bitmap through it.
		imagenes= new Imagenes();  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mipanel= new Panel(this);
		setContentView(mipanel);
		mipanel.requestFocus();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		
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
	SharedPreferences prefs;
	Panel mipanel;
	protected PowerManager.WakeLock mWakeLock;
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	liberarMemoria(); 
    	System.gc();
	}
  	/**
  	 * Recycles the tracked bitmaps and then detaches the panel's drawables. mipanel is then set to
  	 * null, so a second call leaves the view alone.
  	 */
  	public void liberarMemoria(){
  		imagenes.recycleBitmaps();
  		if(mipanel!=null){
  			unbindDrawables(mipanel);
  			mipanel=null;
  		}
  	}
	
	 /**
	  * Works depth-first. Each view's background loses its callback, and every child is visited
	  * before its group's children are removed, so nested groups are emptied from the bottom up.
	  */
	 private void unbindDrawables(View view) {
	        if (view.getBackground() != null) {
	            view.getBackground().setCallback(null);
	        }
	        if (view instanceof ViewGroup) 
	          for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
	            unbindDrawables(((ViewGroup) view).getChildAt(i));

	        if (view instanceof ViewGroup) 
	        {
	          ((ViewGroup) view).removeAllViews();
	        }
	}
	
	class Panel extends SurfaceView implements SurfaceHolder.Callback
	{
		boolean dibujar;
		Typeface face;
		Bitmap bitmapfondo;
		Bitmap bitmapfondo2;
		Bitmap alien1,alien2,alien3,alien4;
		int anima1;
		String textoa1;
		Bitmap aliena1;
		
		private TutorialThread _thread;
		
		/**
		 * Counts physics ticks up to 150 and stays there after the hand-off to Choosef.
		 */
		int contador;
		int anchop,altop;
		public Panel(Context context){
		super(context);
		getHolder().addCallback(this);
		_thread = new TutorialThread(getHolder(), this);
		contador=0;
		// The screen size in pixels places the lower-right picture and the alien frames relative
		// to the bottom and right edges.
		Display display = getWindowManager().getDefaultDisplay();  
		anchop=display.getWidth();
		altop=display.getHeight();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		dibujar=true;
		face=Typeface.createFromAsset(getAssets(), "Unxgala.ttf");
		// getBitmap returns the same bitmap that Imagenes tracks, so either class can recycle it.
		bitmapfondo=((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(), "intro1","i").get()).getBitmap();
		bitmapfondo2=((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(), "f25","f").get()).getBitmap();
		alien1=((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(), "intros1","i").get()).getBitmap();
		alien2=((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(), "intros2","i").get()).getBitmap();
		alien3=((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(), "intros3","i").get()).getBitmap();
		alien4=((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(), "intros4","i").get()).getBitmap();
		anima1=0;
		textoa1=getApplicationContext().getResources().getString(R.string.intro1);
		aliena1=((BitmapDrawable) imagenes.getAssetImage(getApplicationContext(), "introa1","i").get()).getBitmap();
		}
		protected void onDestroy() {
	    	dibujar=false;
	    	System.gc();
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A Thread can start only once, so the loop that ended with the last surface is
			// replaced by a new one.
			if (_thread.getState() == Thread.State.TERMINATED) _thread = new TutorialThread(getHolder(), this);
			_thread.setRunning(true);
			_thread.start();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (isFinishing()) dibujar=false;
			boolean retry = true;
			_thread.setRunning(false);
			// join is retried until it succeeds, so the bitmaps are recycled only after the
			// drawing thread has stopped using them. They are kept while the intro is only hidden,
			// so it goes on when its surface comes back.
			while (retry)
			{
				try
				{
					_thread.join();
					retry = false;
				}
				catch (InterruptedException e)
				{}
			}
			if (isFinishing()) limpiaImagenes(0);
		}	
		 //limpiar imagenes android no recolector basura 
		public void limpiaImagenes(int t){
			// Drawing is switched off first, so any later onDraw skips these bitmaps once they are
			// recycled and set to null.
			dibujar=false;
			if(aliena1!=null){aliena1.recycle();aliena1=null;}
			if(bitmapfondo2!=null){bitmapfondo2.recycle();bitmapfondo2=null;}	
			if(bitmapfondo!=null){bitmapfondo.recycle();bitmapfondo=null;}	
			if(alien1!=null){alien1.recycle();alien1=null;}
			if(alien2!=null){alien2.recycle();alien2=null;}
			if(alien3!=null){alien3.recycle();alien3=null;}
			if(alien4!=null){alien4.recycle();alien4=null;}
				
			//igualar null nuevo
			alien1=null;
			alien2=null;
			alien3=null;
			alien4=null;
			bitmapfondo=null;
			bitmapfondo2=null;
			aliena1=null;
			System.gc();		
		}
		@Override
		public void onDraw(Canvas canvas) {
			if(dibujar){ 
				canvas.drawBitmap(bitmapfondo2, 0, 0, null);
				canvas.drawBitmap(bitmapfondo, 0, 0, null);
				canvas.drawBitmap(aliena1, anchop-320, altop-230, null);
				// anima1 is raised before the checks, so it runs from 1 to 40. alien1 shows for 9
				// frames, alien2 and alien3 for 10 each, and alien4 for 11 including frame 40,
				// after which the counter resets to 0. It advances on every drawn frame, not on
				// every physics tick.
				anima1++;
				if(anima1>=0 && anima1<10){
					canvas.drawBitmap(alien1, 50, altop-350, null);
				}
				if(anima1>=10 && anima1<20){
					canvas.drawBitmap(alien2, 50, altop-350, null);
				}
				if(anima1>=20 && anima1<30){
					canvas.drawBitmap(alien3, 50, altop-350, null);
				}
				if(anima1>=30 && anima1<=40){
					canvas.drawBitmap(alien4, 50, altop-350, null);
				}
				if(anima1>=40){
					anima1=0;
				}
				Paint painttxt = new Paint();
				painttxt.setColor(Color.YELLOW);		
				painttxt.setTypeface(face);				
				// Text size scales with density: 28 at 1.0 and 42 at 1.5.
				painttxt.setTextSize(28*Portada.densidad);
				painttxt.setTextAlign(Paint.Align.LEFT);			
				painttxt.setShadowLayer(1, 2, 2,android.graphics.Color.BLACK);
				canvas.drawText(textoa1, 10, 100, painttxt);	
			}
		}

		public void updatePhysics() {
			// Ticks come more than 55 ms apart, so tick 150 arrives after about 8.4 seconds or
			// later. Checking dibujar makes Choosef start only once. Clearing it afterwards also
			// stops all further drawing. The caption changes at ticks 50 and 110.
			if(contador==150){
				if(dibujar){
			    	Intent intent = new Intent(Intro.this,Choosef.class);
			    	startActivity(intent);
			    	finish();
				}
				dibujar=false;
			}else{
				contador++;
				if(contador==50){
					textoa1=getApplicationContext().getResources().getString(R.string.intro2);
				}
				if(contador==110){
					textoa1=getApplicationContext().getResources().getString(R.string.intro3);
				}
			}
		}
	}
		
	class TutorialThread extends Thread {
		private SurfaceHolder _surfaceHolder;
		private Panel _panel;
		/**
		 * volatile, so the loop sees setRunning(false) from the UI thread, which surfaceDestroyed
		 * needs before its join can return.
		 */
		private volatile boolean _run;
		
		public TutorialThread(SurfaceHolder surfaceHolder, Panel panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
			_run = false;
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
			// timer2 starts at 0, so the first pass always runs updatePhysics.
			long timer1=0;
			long timer2=0;	
			while (_run) {
				timer1=System.currentTimeMillis();
				c = null;
				try 
				{
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) 
					{
						// Drawing happens on every pass while holding the holder's lock. Physics
						// runs only when more than 55 ms have passed since its last run.
						if((timer1-timer2)>55){
							_panel.updatePhysics();
							timer2=System.currentTimeMillis();
						}
						_panel.onDraw(c);
					}
				} finally {
					// in a finally so that the canvas is always posted, even if an exception is thrown
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					} 
				}	
			}
		}
	}
}
