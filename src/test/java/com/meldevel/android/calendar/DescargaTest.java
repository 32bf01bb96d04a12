/*
 * Each test copies stubs/series.json to a temporary file, names it in the servidor.datos property
 * and starts the server. It then launches the app and reads the database through its own
 * MiBaseDatos. Between launches cambiar edits the copy, so a later start or a refresh must bring
 * the changed and added records and leave other rows as stored.
 */
package com.meldevel.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;

import com.meldevel.android.llamadaget.Character;
import com.meldevel.android.llamadaget.MiBaseDatos;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import servidor.ServidorSeries;

/** Against the series server's stand-in, serving a copy of stubs/series.json that a test may change. */
@RunWith(RobolectricTestRunner.class)
public class DescargaTest {

	/**
	 * After the first download, stored birthdays carry the current year.
	 */
	private final String anho = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	private File datos;
	private HttpServer servidor;
	private MiBaseDatos bd;

	@Before
	public void iniciar() throws Exception {
		datos = File.createTempFile("series", ".json");
		Files.copy(new File("stubs/series.json").toPath(), datos.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("servidor.datos", datos.getPath());
		servidor = ServidorSeries.iniciar();
		bd = new MiBaseDatos(RuntimeEnvironment.getApplication());
	}

	@After
	public void parar() {
		// stop(0) closes without waiting for open exchanges; clearing the property keeps it from
		// the next test.
		servidor.stop(0);
		datos.delete();
		System.clearProperty("servidor.datos");
	}

	/** The first start: OK on the prompt downloads everything. */
	private ActivityController<? extends Activity> descargar() throws Exception {
		ActivityController<? extends Activity> controlador = Lanzador.lanzar();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Lanzador.esperar(() -> controlador.get().findViewById(R.id.search) != null);
		return controlador;
	}

	/** Changes the server's data, as an edit there would. */
	private void cambiar(String antes, String despues) throws Exception {
		String texto = new String(Files.readAllBytes(datos.toPath()), "UTF-8");
		assertTrue(texto.contains(antes));
		Files.write(datos.toPath(), texto.replace(antes, despues).getBytes("UTF-8"));
	}

	/**
	 * A linear scan that returns null for an absent id, which esperar uses to wait for a new
	 * record.
	 */
	private Character personaje(long id) {
		for (Character personaje : bd.selectTodosCharacters())
			if (personaje.getIdCharacter() == id)
				return personaje;
		return null;
	}

	@Test
	public void laPrimeraDescargaGuardaLosDatosYMarcaSusDias() throws Exception {
		assertFalse(bd.saberTablaTieneDatos(MiBaseDatos.TABLACHARACTERS));
		descargar();
		assertEquals("", bd.NombreAnimePorCharacter("Nadie"));
		assertTrue(bd.saberTablaTieneDatos(MiBaseDatos.TABLACHARACTERS));
		assertEquals(3, bd.selectTodosAnimes().size());
		assertEquals(8, bd.selectTodosCharacters().size());
		assertEquals("Sword Art Online", bd.NombreAnimePorCharacter("Kirito"));
		assertEquals("Leaf Village ninja who dreams of becoming Hokage.", personaje(1).getDescriptEng());
		assertEquals(anho + "-10-10", personaje(1).getFecha());
		assertTrue(CalendarView.items.contains(anho + "-12-24"));
	}

	@Test
	public void unArranquePosteriorTraeSoloLoCambiado() throws Exception {
		// Character 2 gets a local description. The edits raise Nami's updated time and add Hinata
		// as id 9, so a start that fetches only newer records renames 5, adds 9 and keeps the
		// mark.
		descargar().pause().stop().destroy();
		// a local mark that a full download would overwrite
		ContentValues marca = new ContentValues();
		marca.put("DescripEng", "local");
		bd.dbHelper.getWritableDatabase().update("Characters", marca, "idCharacter=?", new String[] {"2"});
		cambiar("\"Nami\", \"fecha\": \"1999-07-23\", \"serie\": 2, \"updated\": \"2015-05-01T10:14:00\"",
				"\"Nami Swan\", \"fecha\": \"1999-07-23\", \"serie\": 2, \"updated\": \"2016-01-01T10:14:00\"");
		// Appends a record by replacing the array's closing newline and bracket.
		cambiar("\n]", ",\n{\"id\": 9, \"nombre\": \"Hinata Hyuga\", \"fecha\": \"1999-12-27\", \"serie\": 1, "
				+ "\"updated\": \"2016-01-02T00:00:00\", \"descripcion\": \"Heredera\", \"descripcionEng\": \"Heiress\"}\n]");
		Lanzador.lanzar();
		Lanzador.esperar(() -> personaje(9) != null);
		assertEquals("Nami Swan", personaje(5).getNombre());
		assertEquals("Heiress", personaje(9).getDescriptEng());
		assertEquals("local", personaje(2).getDescriptEng());
	}

	@Test
	public void unCambioSegundosDespuesDelMasNuevoTambienLlega() throws Exception {
		// the newest record's time, one that a float would round up by half a minute or more
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// The loop steps a second at a time until the nearest float to the time is at least 30 s
		// later. That time goes to one record and becomes the newest stored. The edited record is
		// one second later and arrives only if the newest time reaches the server without that
		// rounding.
		long masNuevo = formato.parse("2016-01-01T00:00:00").getTime();
		while ((long) (float) masNuevo < masNuevo + 30000)
			masNuevo += 1000;
		cambiar("2015-05-02T09:11:00", formato.format(new Date(masNuevo)));
		descargar().pause().stop().destroy();
		cambiar("\"Solo swordsman trapped in a game.\"", "\"The Black Swordsman.\"");
		cambiar("2015-05-02T09:10:00", formato.format(new Date(masNuevo + 1000)));
		Lanzador.lanzar();
		Lanzador.esperar(() -> "The Black Swordsman.".equals(personaje(7).getDescriptEng()));
		assertEquals("The Black Swordsman.", personaje(7).getDescriptEng());
	}

	@Test
	public void refrescarVuelveAPreguntarAlServidor() throws Exception {
		// The same activity stays open; refresh must ask the server again and store the record
		// edited after the download.
		Activity actividad = descargar().get();
		cambiar("\"Solo swordsman trapped in a game.\"", "\"The Black Swordsman.\"");
		cambiar("2015-05-02T09:10:00", "2016-05-02T09:10:00");
		actividad.findViewById(R.id.refresh).performClick();
		Lanzador.esperar(() -> "The Black Swordsman.".equals(personaje(7).getDescriptEng()));
		assertEquals("The Black Swordsman.", personaje(7).getDescriptEng());
	}
}
