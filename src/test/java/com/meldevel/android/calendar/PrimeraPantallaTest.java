/*
 * Starts the app on an empty database and checks the first screen. The header names the current
 * month and year in the device language, and a first-download prompt is showing. Declining it
 * still mounts search, filter and refresh in the action bar.
 */
package com.meldevel.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrimeraPantallaTest {

	@Test
	public void muestraElMesYPreguntaPorLaDescarga() throws Exception {
		Activity actividad = Lanzador.lanzar().get();
		// The default configuration is English, so upper-case Locale.US month names match the
		// header.
		String titulo = new SimpleDateFormat("MMMM yyyy", Locale.US).format(new Date()).toUpperCase();
		assertEquals(titulo, ((TextView) actividad.findViewById(R.id.title)).getText().toString());
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pregunta.isShowing());
		assertEquals("First download", shadowOf(pregunta).getTitle().toString());
	}

	@Test
	@Config(qualifiers = "es")
	public void enEspanolElTituloVaEnEspanol() throws Exception {
		Activity actividad = Lanzador.lanzar().get();
		// With the es qualifier, both the header and the prompt title switch to Spanish.
		String titulo = new SimpleDateFormat("MMMM yyyy", new Locale("es")).format(new Date()).toUpperCase();
		assertEquals(titulo, ((TextView) actividad.findViewById(R.id.title)).getText().toString());
		assertEquals("Primera descarga", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void cancelarMontaLaBarraConLosDatosLocales() throws Exception {
		Activity actividad = Lanzador.lanzar().get();
		// The negative button skips the download; idling runs the work that sets the bar up from
		// local data.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(actividad.findViewById(R.id.search));
		assertNotNull(actividad.findViewById(R.id.filter));
		assertNotNull(actividad.findViewById(R.id.refresh));
	}
}
