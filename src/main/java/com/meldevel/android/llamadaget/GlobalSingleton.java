/*
 * Process-wide shared state for series, characters, the database helper and the series-selection
 * dialog, reached through one eagerly created instance. inicializarLite must run first so miBd
 * exists. CrearVistaDialog then sorts the series list by name and builds one checkbox per series
 * in that order. CargarSharedPreferences relies on both, refilling the character list and ticking
 * boxes for the series saved in preferences. itemFechasCalendario finally copies each character's
 * date into the calendar's static item list and refreshes its adapter.
 */
package com.meldevel.android.llamadaget;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meldevel.android.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class GlobalSingleton {

	// Creamos el Singleton
	private static GlobalSingleton globalInstance = new GlobalSingleton();
	public boolean primeraDescarga = true;
	public MiBaseDatos miBd;
	public ArrayList<Anime> animes = new ArrayList<Anime>();
	public ArrayList<Character> characters = new ArrayList<Character>();
	public ArrayList<Integer> idNotificaciones = new ArrayList<Integer>();
	public ScrollView scroll;
	/**
	 * Indexed in step with animes after CrearVistaDialog sorts it, so ch[i] is the box for
	 * animes.get(i); changing animes afterwards breaks that pairing.
	 */
	public CheckBox ch[];
	public SharedPreferences shared;

	public static GlobalSingleton getInstance() {
		return globalInstance;
	}

	public void inicializarLite(Context contexto) {
		this.miBd = new MiBaseDatos(contexto);
	}

	public void CrearVistaDialog(Context con) {
		scroll = new ScrollView(con);
		LinearLayout ll_Main = new LinearLayout(con);
		LinearLayout ll_Row1 = new LinearLayout(con);
		ll_Main.setOrientation(LinearLayout.VERTICAL);
		ll_Row1.setOrientation(LinearLayout.VERTICAL);
		ch = new CheckBox[animes.size()];
		// Sorting in place reorders the shared list itself, not a copy, which is what keeps the
		// checkbox indices aligned with it.
		Collections.sort(animes, new Comparator<Anime>() {
			public int compare(Anime result1, Anime result2) {
				return result1.getNombreAnime().compareTo(
						result2.getNombreAnime()); // Ascending
			}
		});

		for (int i = 0; i < animes.size(); i++) {
			ch[i] = new CheckBox(con);
			ch[i].setText(animes.get(i).getNombreAnime());
			ch[i].setTextColor(con.getResources().getColor(
					android.R.color.white));
			ll_Row1.addView(ch[i]);
		}
		ll_Main.addView(ll_Row1);
		scroll.addView(ll_Main);
	}

	/**
	 * Replaces the whole stored selection: existing entries are cleared and committed first, then
	 * each checked name is saved as both key and value, so a repeated name leaves a single entry.
	 */
	public void GuardarSharedPreferences(String[] checkeados, Context contex) {
		shared = contex.getSharedPreferences("MyAnimes", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.clear().commit();
		for (int i = 0; i < checkeados.length; i++) {
			editor.putString(checkeados[i], checkeados[i]);
		}
		editor.commit();
	}

	/**
	 * With a saved selection, each series whose name is a stored key gets a filtered database
	 * query by its id and its checkbox ticked, which needs CrearVistaDialog to have built ch for
	 * the current list; with none saved, every character is loaded from the database.
	 */
	public void CargarSharedPreferences(Context contex) {
		shared = contex.getSharedPreferences("MyAnimes", Context.MODE_PRIVATE);
		if (shared.getAll().size() > 0) {
			characters.clear();
			if (shared != null) {
				for (int i = 0; i < animes.size(); i++) {
					if (animes.get(i) != null) {
						if (shared
								.contains(animes.get(i).getNombreAnime())) {
							miBd.SeleccionarCharactersFiltrados(String
									.valueOf(animes.get(i).getId()));
							ch[i].setChecked(true);
						}
					}
				}
			}
		} else {
			characters.clear();
			characters.addAll(miBd.selectTodosCharacters());
		}
	}
	
	public void itemFechasCalendario() {
		// Cleared first so repeated calls do not pile up dates from earlier runs.
		CalendarView.items.clear();
		for (int i = 0; i < characters.size(); i++) {
			// Moves the calendar's month cursor forward one day for every character listed, e.g.
			// three characters advance it three days.
			CalendarView.itemmonth.add(Calendar.DAY_OF_MONTH, 1);
			CalendarView.items.add(characters.get(i).getFecha());
		}
		CalendarView.adapter.setItems(CalendarView.items);
		CalendarView.adapter.notifyDataSetChanged();
	}

	public ArrayList<Anime> getAnimes() {
		return animes;
	}

	public void setAnimes(ArrayList<Anime> animes) {
		this.animes = animes;
	}

	public ArrayList<Character> getCharacters() {
		return characters;
	}

	public void setCharacters(ArrayList<Character> characters) {
		this.characters = characters;
	}

	public boolean isPrimeraDescarga() {
		return primeraDescarga;
	}

	public void setPrimeraDescarga(boolean primeraDescarga) {
		this.primeraDescarga = primeraDescarga;
	}

	public ScrollView getScroll() {
		return scroll;
	}

	public void setScroll(ScrollView scroll) {
		this.scroll = scroll;
	}

	public CheckBox[] getCh() {
		return ch;
	}

	public void setCh(CheckBox[] ch) {
		this.ch = ch;
	}

}
