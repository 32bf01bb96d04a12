/*
 * Starts the local series server and opens the launcher activity. It then lets the main looper run
 * for about two seconds and draws the window, and the latest dialog if it still shows, into PNG
 * files.
 */
package com.meldevel.android.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import servidor.ServidorSeries;

/**
 * The app's start (not a test): launches CalendarView from the manifest with the series server's
 * stand-in on this machine, and saves what the screen shows under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		ServidorSeries.iniciar();
		Activity actividad = Lanzador.lanzar().get();
		// The condition only checks the clock, so esperar just idles the looper in 50 ms steps
		// while background work and posted UI work run.
		long fin = System.currentTimeMillis() + 2000;
		Lanzador.esperar(() -> System.currentTimeMillis() > fin);
		guardar(actividad.getWindow().getDecorView(), "target/calendar.png");
		Dialog dialogo = ShadowDialog.getLatestDialog();
		if (dialogo != null && dialogo.isShowing())
			guardar(dialogo.getWindow().getDecorView(), "target/dialog.png");
	}

	private static void guardar(View vista, String archivo) throws Exception {
		// The bitmap takes the view's laid-out size, so width and height must be nonzero or
		// createBitmap throws; PNG ignores the quality of 100.
		Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(imagen));
		try (FileOutputStream salida = new FileOutputStream(archivo)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
	}
}
