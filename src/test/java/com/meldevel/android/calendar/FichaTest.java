/*
 * Opens a character's page as a user does: it seeds the database and starts the calendar with the
 * server unreachable. It then taps a day and the first listed character, and builds ShowData from
 * the intent the calendar started. Checks cover English and Spanish texts, the share intent, the
 * birthday greeting, the page's own search and its declared parent.
 */
package com.meldevel.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FichaTest {

	/**
	 * One Date feeds both mes and nombreMes, so the expected month name matches the seeded dates.
	 */
	private final Date hoy = new Date();
	private final String mes = new SimpleDateFormat("yyyy-MM-", Locale.US).format(hoy);

	/** Opens, from the calendar, the page of the first character born on the day given. */
	private Activity abrirFicha(String fecha) throws Exception {
		// Sakura and Luffy go to the 11th and 20th, so when fecha is another day, Naruto alone is
		// listed for it.
		Lanzador.sembrar(fecha, mes + "11", mes + "20");
		Activity calendario = Lanzador.lanzarSinServidor();
		GridView grid = (GridView) calendario.findViewById(R.id.gridview);
		int posicion = CalendarAdapter.dayString.indexOf(fecha);
		// The adapter position is used directly as the child index.
		grid.performItemClick(grid.getChildAt(posicion), posicion, posicion);
		ListView lista = (ListView) calendario.findViewById(R.id.list);
		Lanzador.esperar(() -> lista.getChildCount() > 0);
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		Intent intent = shadowOf(calendario).getNextStartedActivity();
		// setup takes the page through create, start and resume, so its views are filled on
		// return.
		return Robolectric.buildActivity(ShowData.class, intent).setup().get();
	}

	private static String texto(Activity ficha, int id) {
		return ((TextView) ficha.findViewById(id)).getText().toString();
	}

	private static String compartir(Activity ficha) {
		ficha.findViewById(R.id.fab_image_button).performClick();
		Intent intent = shadowOf(ficha).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		return intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	private String nombreMes(Locale idioma) {
		return new SimpleDateFormat("MMMM", idioma).format(hoy);
	}

	@Test
	public void muestraElPersonaje() throws Exception {
		Activity ficha = abrirFicha(mes + "07");
		assertEquals("Naruto Uzumaki", texto(ficha, R.id.txtNombreCharacter));
		assertEquals("Naruto", texto(ficha, R.id.txtNombreAnime));
		// In the default English configuration the page shows the English description followed by
		// a newline, a space and a newline, then the date as month name and day.
		assertEquals("Leaf ninja\n \n", texto(ficha, R.id.txtDescripcion));
		assertEquals(nombreMes(Locale.ENGLISH) + " 07", texto(ficha, R.id.txtCumpleCharacter));
		// The birthday line stays hidden when the birthday is not today.
		assertEquals(View.GONE, ficha.findViewById(R.id.txtCumpleanos).getVisibility());
	}

	@Test
	@Config(qualifiers = "es")
	public void enEspanolMuestraLaDescripcionYLaFechaEnEspanol() throws Exception {
		Activity ficha = abrirFicha(mes + "07");
		assertEquals("Ninja de la Hoja\n \n", texto(ficha, R.id.txtDescripcion));
		// The es qualifier switches to the Spanish description and to day, "de", month.
		assertEquals("07 de " + nombreMes(new Locale("es")), texto(ficha, R.id.txtCumpleCharacter));
	}

	@Test
	public void comparteLaFechaDelCumpleanos() throws Exception {
		Activity ficha = abrirFicha(mes + "07");
		assertEquals("Naruto Uzumaki has a birthday on " + nombreMes(Locale.ENGLISH) + " 07 #OtakuCalendar",
				compartir(ficha));
	}

	@Test
	public void elDiaDelCumpleanosLoFelicitaYLoComparte() throws Exception {
		// Seeding Naruto on today's date shows both birthday lines and turns the shared text into
		// a greeting.
		Activity ficha = abrirFicha(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(hoy));
		assertEquals(View.VISIBLE, ficha.findViewById(R.id.txtCumpleanos).getVisibility());
		assertEquals(View.VISIBLE, ficha.findViewById(R.id.txtCompartelo).getVisibility());
		assertEquals("Happy birthday Naruto Uzumaki #OtakuCalendar", compartir(ficha));
	}

	@Test
	public void elDiaDelCumpleanosLoFelicitaAunqueGuardeOtroAnho() throws Exception {
		// a character that an update adds keeps the server's year
		Lanzador.sembrar(mes + "07", new SimpleDateFormat("1999-MM-dd", Locale.US).format(hoy), mes + "20");
		// Sakura's date is today's month and day in 1999. dayString holds only this year's dates
		// around the shown month, so the page is reached through the search. The greeting shows
		// that the year is not compared.
		Activity calendario = Lanzador.lanzarSinServidor();
		SearchView busqueda = (SearchView) calendario.findViewById(R.id.search);
		busqueda.setQuery("sakura", false);
		((AutoCompleteTextView) busqueda.findViewById(android.support.v7.appcompat.R.id.search_src_text))
				.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent intent = shadowOf(calendario).getNextStartedActivity();
		Activity ficha = Robolectric.buildActivity(ShowData.class, intent).setup().get();
		assertEquals(View.VISIBLE, ficha.findViewById(R.id.txtCumpleanos).getVisibility());
		assertEquals("Happy birthday Sakura Haruno #OtakuCalendar", compartir(ficha));
	}

	@Test
	public void laBusquedaDeLaFichaAbreOtraFicha() throws Exception {
		Activity ficha = abrirFicha(mes + "07");
		SearchView busqueda = (SearchView) ficha.findViewById(R.id.searchShowData);
		// The page's own search view finds Luffy from a lowercase prefix, and choosing him starts
		// another ShowData.
		busqueda.setQuery("monkey", false);
		assertEquals(1, busqueda.getSuggestionsAdapter().getCount());
		AutoCompleteTextView texto = (AutoCompleteTextView) busqueda
				.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		texto.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent otra = shadowOf(ficha).getNextStartedActivity();
		assertEquals(ShowData.class.getName(), otra.getComponent().getClassName());
		assertEquals("Monkey D. Luffy", otra.getStringExtra("Character"));
		assertEquals("One Piece", otra.getStringExtra("Anime"));
	}

	@Test
	public void atrasSubeAlCalendario() throws Exception {
		Activity ficha = abrirFicha(mes + "07");
		// The assertion reads the parent activity that the manifest declares for ShowData.
		ficha.onBackPressed();
		assertEquals(CalendarView.class.getName(), NavUtils.getParentActivityName(ficha));
	}
}
