/*
 * Loads PNG images from the app's assets as drawables. Each decoded bitmap is tracked through a
 * weak reference keyed by file name, so recycleBitmaps can later free the ones still alive. The
 * folder comes from the ruta argument or, by default, from the screen density in Portada.densidad.
 */
package com.syvodor.adev;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class Imagenes {
	/**
	 * Created on the first load. The key is the file name alone, so loading the same name again,
	 * even from another folder, replaces the earlier entry.
	 */
	private HashMap<String,WeakReference<Bitmap>> mBitmaps;
    public AtomicReference<Drawable> getAssetImage(Context context, String filename,String ruta) {
    	float densidad = Portada.densidad;
    	//ruta=f fondos
    	//ruta=i intro
    	String den="mdpi";	
    	// Densities below 0.9 select ldpi, those above 1.4 select hdpi, and the rest select mdpi.
    	// For example, 0.75 gives ldpi, 1.0 gives mdpi and 1.5 gives hdpi.
    	if(densidad<0.9){
    		den="ldpi";
    	}
    	if(densidad>1.4){
    		den="hdpi";
    	}
       try {
           if(mBitmaps == null)
               mBitmaps = new HashMap<String,WeakReference<Bitmap>>();

           AssetManager assets = context.getResources().getAssets();
           String archivo="drawable-"+den+"/" + filename + ".png";
           // ruta "f" replaces the density folder with fondos/ and "i" replaces it with intro/.
           // Any other value keeps drawable-<den>/.
           if(ruta.equals("f")){
        	   archivo="fondos/" + filename + ".png";
           }
           if(ruta.equals("i")){
        	   archivo="intro/" + filename + ".png";
           }
           InputStream is = new BufferedInputStream(assets.open(archivo));
           try {            	
               // Held strongly until the drawable has it, so the collector cannot clear it first.
               Bitmap decodificado = BitmapFactory.decodeStream(is);
               WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(decodificado);
               mBitmaps.put(filename, bitmap);
               is.close();
               return new AtomicReference<Drawable> (new BitmapDrawable(decodificado));
           }  catch (Exception ex) {
               ex.printStackTrace();
               return null;
           }
       } catch (Exception ex) {
           ex.printStackTrace();
           // A failure to open or decode returns null instead of a drawable.
           return null;
       }
      
   }
    public void recycleBitmaps()
    {
        Iterator<Map.Entry<String, WeakReference<Bitmap>>> itr = mBitmaps.entrySet().iterator();
        while(itr.hasNext())
        {
            Map.Entry<String, WeakReference<Bitmap>> e = itr.next();
            // A bitmap that has already been collected reads as null and is skipped. The map is
            // emptied either way.
            Bitmap b = mBitmaps.get(e.getKey()).get();
            if(b != null)
                b.recycle();
        }
        mBitmaps.clear();
    }
	
}
