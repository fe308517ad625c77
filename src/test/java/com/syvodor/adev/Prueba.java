package com.syvodor.adev;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests share: the host's media setup, the preferences, and ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {
	SharedPreferences prefs;

	@Before
	public void preparar() {
		// Robolectric's MediaPlayer plays only what it is told of: every sound lasts 5 s.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static <T extends Activity> T abrir(Class<T> pantalla, Intent intent) {
		return Robolectric.buildActivity(pantalla, intent).setup().get();
	}

	static <T extends Activity> T abrir(Class<T> pantalla) {
		return abrir(pantalla, new Intent(RuntimeEnvironment.getApplication(), pantalla));
	}

	static Intent siguiente(Activity pantalla) {
		return shadowOf(pantalla).getNextStartedActivity();
	}

	/** Lets animations, such as a button's pulse or a plan's zoom, run to their end. */
	static void esperar() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static MotionEvent toque(int accion, float x, float y) {
		return MotionEvent.obtain(0, 0, accion, x, y, 0);
	}

	static Canvas lienzo() {
		return new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Leaves the screen with home and comes back, as the host does it: the surface goes and comes
	 * again. It goes once more at the end, so the loop is stopped and the test drives the screen.
	 */
	static void salirYVolver(SurfaceView panel) {
		SurfaceHolder.Callback pantalla = (SurfaceHolder.Callback) panel;
		for (int vez = 0; vez < 2; vez++) {
			pantalla.surfaceCreated(panel.getHolder());
			pantalla.surfaceDestroyed(panel.getHolder());
		}
	}

	/** Presses back while the loop is in the middle of a frame; true if that frame could still draw to its end. */
	static boolean atrasEnMitadDeUnCuadro(SurfaceView panel, BooleanSupplier dibuja) throws Exception {
		boolean[] dibujaAlFinal = new boolean[1];
		CountDownLatch enCuadro = new CountDownLatch(1);
		Thread bucle = new Thread(() -> {
			synchronized (panel.getHolder()) {
				enCuadro.countDown();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				dibujaAlFinal[0] = dibuja.getAsBoolean();
			}
		});
		bucle.start();
		enCuadro.await();
		assertTrue(panel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		bucle.join();
		return dibujaAlFinal[0];
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(Object objeto, String nombre) throws Exception {
		Field campo = objeto.getClass().getDeclaredField(nombre);
		campo.setAccessible(true);
		return (T) campo.get(objeto);
	}
}
