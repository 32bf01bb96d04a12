/*
 * Seeds Naruto and Sakura on the 10th and Luffy on the 20th of this month, then starts the app
 * with the server unreachable. Buttons, swipes and taps on other months' cells move the shown
 * month, and a tapped day lists its characters. The search suggests names and opens pages, and the
 * anime filter narrows the marked days and keeps its choice. The static CalendarView.month,
 * CalendarView.items and CalendarAdapter.dayString are read directly.
 */
package com.meldevel.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldevel.android.adapt.RowItem;
import com.meldevel.android.llamadaget.GlobalSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarioTest {

	/**
	 * Prefix in the same yyyy-MM-dd form that dayString and items use, so mes + "10" names the
	 * 10th of this month.
	 */
	private final String mes = new SimpleDateFormat("yyyy-MM-", Locale.US).format(Calendar.getInstance().getTime());
	private Activity actividad;

	@Before
	public void lanzar() throws Exception {
		Lanzador.sembrar(mes + "10", mes + "10", mes + "20");
		actividad = Lanzador.lanzarSinServidor();
	}

	private String titulo() {
		return ((TextView) actividad.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Expected header for the month meses away, in upper case English; for example, -1 gives the
	 * previous month's name and its year.
	 */
	private static String titulo(int meses) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, meses);
		return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(c.getTime()).toUpperCase();
	}

	/**
	 * Idling first lets the grid lay out its children. getChildAt counts only visible children,
	 * hence the offset by the first visible position; the second idle runs what the click posts.
	 */
	private void tocarDia(int posicion) {
		GridView grid = (GridView) actividad.findViewById(R.id.gridview);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(posicion - grid.getFirstVisiblePosition()), posicion, posicion);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A horizontal drag at height 100 in three events over 20 ms: 300 to 20 swipes left and shows
	 * the next month, 20 to 300 the previous one.
	 */
	private void deslizar(float desde, float hasta) {
		View grid = actividad.findViewById(R.id.gridview);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, desde, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (desde + hasta) / 2, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, hasta, 100, 0));
	}

	@Test
	public void marcaLosCumpleanosYNavegaEntreMeses() {
		assertTrue(CalendarView.items.contains(mes + "10"));
		assertTrue(CalendarView.items.contains(mes + "20"));
		actividad.findViewById(R.id.next).performClick();
		assertEquals(titulo(1), titulo());
		actividad.findViewById(R.id.previous).performClick();
		actividad.findViewById(R.id.previous).performClick();
		assertEquals(titulo(-1), titulo());
		deslizar(300, 20);
		assertEquals(titulo(0), titulo());
		deslizar(20, 300);
		assertEquals(titulo(-1), titulo());
		// the first cell is a day of the month before, the last one of the month after
		tocarDia(0);
		// Tapping another month's cell switches to that month. From one month back, cell 0 leads
		// two months back, and the last cell, always from the following month, returns.
		assertEquals(titulo(-2), titulo());
		tocarDia(CalendarAdapter.dayString.size() - 1);
		assertEquals(titulo(-1), titulo());
		// on the 31st, to and from a shorter month
		CalendarView.month.set(2027, Calendar.JANUARY, 31);
		actividad.findViewById(R.id.next).performClick();
		assertEquals("FEBRUARY 2027", titulo());
		CalendarView.month.set(2027, Calendar.MARCH, 31);
		actividad.findViewById(R.id.previous).performClick();
		assertEquals("FEBRUARY 2027", titulo());
	}

	@Test
	public void unDiaListaSusCumpleanosYAbreLaFicha() throws Exception {
		// The 10th lists both its characters, with Sakura as row 1. Row 0, opened once the list
		// has a child, is Naruto, and the page gets the Character and Anime extras.
		tocarDia(CalendarAdapter.dayString.indexOf(mes + "10"));
		ListView lista = (ListView) actividad.findViewById(R.id.list);
		assertEquals(2, lista.getAdapter().getCount());
		RowItem fila = (RowItem) lista.getAdapter().getItem(1);
		assertEquals("Sakura Haruno", fila.getName());
		assertEquals("Naruto", fila.getAnime());
		Lanzador.esperar(() -> lista.getChildCount() > 0);
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		Intent ficha = shadowOf(actividad).getNextStartedActivity();
		assertEquals(ShowData.class.getName(), ficha.getComponent().getClassName());
		assertEquals("Naruto Uzumaki", ficha.getStringExtra("Character"));
		assertEquals("Naruto", ficha.getStringExtra("Anime"));
	}

	@Test
	public void laBusquedaSugierePorPrefijoYAbreLaFicha() {
		SearchView busqueda = (SearchView) actividad.findViewById(R.id.search);
		busqueda.setQuery("MONK", false);
		// "MONK" in another case still finds only Monkey D. Luffy, so matching ignores case; "sa"
		// then leaves Sakura Haruno as suggestion 0.
		Cursor sugerencias = busqueda.getSuggestionsAdapter().getCursor();
		assertEquals(1, sugerencias.getCount());
		busqueda.setQuery("", false);
		busqueda.setQuery("sa", false);
		AutoCompleteTextView texto = (AutoCompleteTextView) busqueda
				.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		texto.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent ficha = shadowOf(actividad).getNextStartedActivity();
		assertEquals("Sakura Haruno", ficha.getStringExtra("Character"));
		assertEquals("Naruto", ficha.getStringExtra("Anime"));
	}

	@Test
	public void elFiltroLimitaElCalendarioYSeGuarda() throws Exception {
		// The dialog has one check box per stored anime in global.ch; the first neutral press
		// checks both and the second clears both.
		actividad.findViewById(R.id.filter).performClick();
		AlertDialog filtro = ShadowAlertDialog.getLatestAlertDialog();
		GlobalSingleton global = GlobalSingleton.getInstance();
		assertEquals(2, global.ch.length);
		filtro.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(global.ch[0].isChecked() && global.ch[1].isChecked());
		filtro.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertFalse(global.ch[0].isChecked() || global.ch[1].isChecked());
		global.ch[1].setChecked(true);
		assertEquals("One Piece", global.ch[1].getText().toString());
		// Keeping only One Piece leaves Luffy alone and unmarks the 10th. It also stores "One
		// Piece" as a key of the MyAnimes preferences.
		filtro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, global.characters.size());
		assertFalse(CalendarView.items.contains(mes + "10"));
		assertTrue(CalendarView.items.contains(mes + "20"));
		assertTrue(actividad.getSharedPreferences("MyAnimes", Context.MODE_PRIVATE).contains("One Piece"));
		// a refresh sets the bar up again; the dialog then shows the boxes that it reads
		View refrescar = actividad.findViewById(R.id.refresh);
		refrescar.performClick();
		Lanzador.esperar(() -> actividad.findViewById(R.id.refresh) != refrescar);
		actividad.findViewById(R.id.filter).performClick();
		filtro = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup cajas = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(filtro).getView()).getChildAt(0)).getChildAt(0);
		((CheckBox) cajas.getChildAt(0)).setChecked(true);
		((CheckBox) cajas.getChildAt(1)).setChecked(false);
		filtro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, global.characters.size());
		assertTrue(CalendarView.items.contains(mes + "10"));
		assertFalse(CalendarView.items.contains(mes + "20"));
		assertFalse(actividad.getSharedPreferences("MyAnimes", Context.MODE_PRIVATE).contains("One Piece"));
		// kept for the next start
		Lanzador.lanzarSinServidor();
		assertTrue(global.ch[0].isChecked() && !global.ch[1].isChecked());
		assertEquals("Naruto Uzumaki", global.characters.get(0).getNombre());
		assertEquals(2, global.characters.size());
	}
}
