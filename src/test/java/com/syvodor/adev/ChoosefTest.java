/*
 * Drives the plan chooser: which plans a stored stage unlocks, how the arrows move over its four
 * pages, and whether all ten plans on a page fit the window at two densities.
 */
package com.syvodor.adev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ChoosefTest extends Prueba {

	@Test
	public void unPlanDesbloqueadoAbreSuFaseAlTerminarElZoom() {
		// With stage 23 stored the chooser opens on page 3, plan 23 has a click listener and plan
		// 24 has none, since performClick returns false without one.
		prefs.edit().putInt("stage", 23).commit();
		Choosef choosef = abrir(Choosef.class);
		assertNotNull(choosef.findViewById(R.id.txtSelecPlan3));
		assertFalse(choosef.findViewById(R.id.plan24).performClick());
		assertTrue(choosef.findViewById(R.id.plan23).performClick());
		// The game screen starts only once the zoom has run, which esperar lets happen.
		assertNull(siguiente(choosef));
		esperar();
		Intent spiel = siguiente(choosef);
		assertEquals(Spiel.class.getName(), spiel.getComponent().getClassName());
		assertEquals(23, spiel.getIntExtra("num", 0));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(choosef.mediaPlayer).getState());
		assertTrue(choosef.isFinishing());
	}

	@Test
	public void lasFlechasRecorrenLasPaginasDeUnoACuatro() {
		Choosef choosef = abrir(Choosef.class);
		assertNotNull(choosef.findViewById(R.id.txtSelecPlan1));
		// Left on the first page stays on page 1, as right on the last page stays on page 4.
		choosef.findViewById(R.id.cbotizq).performClick();
		assertEquals(1, choosef.pagina);
		for (int pagina = 2; pagina <= 4; pagina++) {
			choosef.findViewById(R.id.cbotder).performClick();
			assertEquals(pagina, choosef.pagina);
		}
		assertNotNull(choosef.findViewById(R.id.txtSelecPlan4));
		choosef.findViewById(R.id.cbotder).performClick();
		assertEquals(4, choosef.pagina);
		choosef.findViewById(R.id.cbotizq).performClick();
		assertNotNull(choosef.findViewById(R.id.txtSelecPlan3));
		// Stage 1 unlocks plan 1 alone.
		choosef.pagina = 2;
		// Page 2 is set directly, then left brings the first page's plans back on screen.
		choosef.findViewById(R.id.cbotizq).performClick();
		assertTrue(choosef.findViewById(R.id.plan1).performClick());
		assertFalse(choosef.findViewById(R.id.plan2).performClick());
	}

	/** The banner box lies between the title and the plans, so the banner must leave them room. */
	private void losDiezPlanesCabenEnLaVentana() {
		Choosef choosef = abrir(Choosef.class);
		// A plan's top in window coordinates plus its height must not pass the decor view's
		// height, and a plan of zero height fails too.
		int alto = choosef.getWindow().getDecorView().getHeight();
		for (int plan = 1; plan <= 10; plan++) {
			View vista = choosef.findViewById(choosef.getResources().getIdentifier("plan" + plan, "id", choosef.getPackageName()));
			int[] sitio = new int[2];
			vista.getLocationInWindow(sitio);
			assertTrue(vista.getHeight() > 0);
			assertTrue(sitio[1] + vista.getHeight() <= alto);
		}
	}

	@Test
	public void losPlanesCabenEnLaVentana() {
		losDiezPlanesCabenEnLaVentana();
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void losPlanesCabenEnLaVentanaEnAltaDensidad() {
		losDiezPlanesCabenEnLaVentana();
	}
}
