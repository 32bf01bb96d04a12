/*
 * Shows a month grid of character birthdays held in the shared GlobalSingleton lists, which are
 * filled from a local database. On resume it reads the anime table. If that table is empty it asks
 * before the first download; otherwise it starts MyAsync, which checks whether the server answers
 * with HTTP 200. Success leads to inicializarActivity, which builds a Get or Post; failure leads
 * to ActualizarCalendario, which shows the stored data. Swipes, header buttons and taps on
 * off-month cells all call setNextMonth or setPreviousMonth and then refreshCalendar. Tapping a
 * day lists its characters, and both those rows and the search suggestions open ShowData.
 */
package com.meldevel.android.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.meldevel.android.adapt.CustomListViewAdapter;
import com.meldevel.android.adapt.RowItem;
import com.meldevel.android.llamadaget.Get;
import com.meldevel.android.llamadaget.GlobalSingleton;
import com.meldevel.android.notificationexample.MainActivity;
import com.meldevel.android.post.Post;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarView extends ActionBarActivity{

	private Controller con = new Controller();

	/**
	 * The displayed month, changed in place by setNextMonth and setPreviousMonth and formatted
	 * into the title by refreshCalendar.
	 */
	public static Calendar month;
	public static CalendarAdapter adapter;
	static Handler handler;
	/**
	 * Replaced by a new instance on every miRunnable call; refreshCalendar posts whichever
	 * instance is current at that moment.
	 */
	public Runnable calendarUpdater; 
	TextView date;
	static TextView title;  
	/**
	 * A clone taken in Instantiate, so moving it never moves month.
	 */
	public static Calendar itemmonth;// calendar instance for the month
	// for
	// items
	// which
	// has
	// events
	public static ArrayList<String> items; // container to store calendar items
	/**
	 * Built fresh for each day tap and set to null afterwards, so ShowBirthdays must run inside
	 * that same click.
	 */
	ArrayList<String> desc;
	/**
	 * Replaced by MyAsync only when mobile data is the active link; it is dismissed on the
	 * failed-check path.
	 */
	static ProgressDialog dialogCargando;
	static LayoutInflater inflator;
	static ActionBar suActionBar;
	static GlobalSingleton global;
	/**
	 * Names of the checked filter boxes; stays null until the filter is first confirmed, so
	 * onPause and onStop save only after that.
	 */
	public String[] checkeados;
	/**
	 * Reused by Filtrar across calls; AllActionBar sets it to null so the next Filtrar builds it
	 * again.
	 */
	AlertDialog dialog;
	ListView listView;
	Get miGet;
	Post miPost;
	/**
	 * Names backing the suggestion cursor last built by CrearFiltrar.
	 */
	private String[] myCharacters;
	/**
	 * The first-download prompt, kept so onPause and onStop can dismiss it.
	 */
	private AlertDialog primeraDescarga;
	public ScrollView scroll;
	static Context mContext;
	static View v;
	private Toolbar tool;
	List<RowItem> rowItems = new ArrayList<RowItem>();
	static ImageView img;
	private android.support.v7.widget.Toolbar toolbar;
	
	/**
	 * GestureDetector.SimpleOnGestureListener object to listen for the gesture
	 * on the calendar
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Threshold in pixels. A fling from x=300 to x=200 moves 100 > 50, so a right-to-left
			// swipe goes to the next month; a move of 50 or less does nothing.
			float sensitivity = 50;
			if ((e1.getX() - e2.getX()) > sensitivity) {
				CalendarView.this.setNextMonth();
				CalendarView.this.refreshCalendar(); // Refresh the calendar on
														// next month
			} else if ((e2.getX() - e1.getX()) > sensitivity) {
				CalendarView.this.setPreviousMonth();
				CalendarView.this.refreshCalendar();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	/**
	 * gestureDetector object for the calendar for the view.
	 */
	GestureDetector gestureDetector = new GestureDetector(mContext,
			simpleOnGestureListener);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContext and inflator are set before Instantiate runs, and Instantiate creates the
		// adapter before Grid attaches it to the grid.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		mContext = this;
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogCargando = new ProgressDialog(mContext);

		Instantiate();
		Grid();
		NextPreviousLayout();


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true so refresh and filter report the item as consumed; any other id defers to
		// the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			refreshCalendar();
			break;
		case R.id.filter:
			// global.scroll is the checkbox view that global.CrearVistaDialog builds inside
			// AllActionBar.
			Filtrar(global.scroll);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}
		return handled;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Dismissing the prompt here keeps it from outliving the activity's window.
		if(primeraDescarga != null)
			primeraDescarga.dismiss();
		if(checkeados != null)
			global.GuardarSharedPreferences(checkeados,mContext);
		// The shared lists are emptied on leaving; onResume and the later loads fill them again.
		global.animes.clear();
		global.characters.clear();
	}
	
	@Override
	protected void onStop() {
		// Repeats onPause's steps; when both run, the same selection is saved twice and the
		// already empty lists are cleared again.
		super.onStop();
		if(primeraDescarga != null)
			primeraDescarga.dismiss();
		if(checkeados != null)
			global.GuardarSharedPreferences(checkeados,mContext);
		global.animes.clear();
		global.characters.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// mContext is static, so it is pointed back at this instance on every resume.
		mContext=this;
		global = GlobalSingleton.getInstance();
		global.animes.clear();
		global.characters.clear();
		suActionBar = null;

		// Both branches install the layout toolbar as the support action bar, so suActionBar is
		// non-null from here on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.my_awesome_toolbar);
			setSupportActionBar(toolbar);
			suActionBar = getSupportActionBar();
		}
		else
		{
			toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.my_awesome_toolbar);
			setSupportActionBar(toolbar);
			suActionBar = getSupportActionBar();
		}

		// The title is hidden because AllActionBar later installs a custom view in its place.
		suActionBar.setDisplayShowTitleEnabled(false);
		mContext=this;
		// Runs before global.miBd is queried on the next line.
		global.inicializarLite(mContext);
		global.animes = global.miBd.selectTodosAnimes();
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
		// An empty anime table means nothing has been downloaded yet, so the user is asked first;
		// otherwise the server check starts straight away.
		if(global.animes.size()==0)
			PreguntarPrimeraDescarga();
		else
			ComprobarConexion();

	}

	/**
	 * The positive button starts the server check. The negative button only sets up the action
	 * bar, which then works on whatever the lists hold.
	 */
	private void PreguntarPrimeraDescarga()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.tituloprimeradescarga);
		builder.setMessage(R.string.mensajeprimeradescarga)
				.setPositiveButton(R.string.okprimeradescarga, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ComprobarConexion();
					}
				})
				.setNegativeButton(R.string.cancelarprimeradescarga, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AllActionBar();
						dialog.cancel();
					}
				});
		primeraDescarga = builder.create();
		primeraDescarga.show();
	}

	private void ComprobarConexion() {
		// An AsyncTask instance runs only once, so each check creates a new one.
		new MyAsync().execute();

	}

	/**
	 * Sets month, itemmonth, items and the adapter, finds the list and header views, and writes
	 * the title.
	 */
	private void Instantiate() {
		month = Calendar.getInstance();
		itemmonth = (Calendar) month.clone();
		items = new ArrayList<String>();
		adapter = con.GetCalendarAdapter(this, month);
		handler = new Handler();
		handler.post(calendarUpdater);
		listView = (ListView) findViewById(R.id.list);
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
		title = (TextView) findViewById(R.id.title);
		// Both branches show the current month, since month was just set to now. The Spanish
		// branch uses the device locale and the other uses US English names, e.g. "DECEMBER 2014".
		if(Locale.getDefault().getDisplayLanguage().equals("español")) {
			title.setText(DateFormat.format("MMMM yyyy", month).toString().toUpperCase(Locale.getDefault())); // Set monthYear
			header.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_top_esp));
		}
		else
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
			String  s= dateFormat.format(Calendar.getInstance().getTime());
			title.setText(s.toUpperCase());
			header.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_top));
		}


	}

	/**
	 * The previous and next areas of the header do the same as a swipe: they move month and then
	 * refresh.
	 */
	private void NextPreviousLayout()
	{
		// /
		// / Show previous month in the view
		// /
		RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar(); 
			}
		});
		// / Show next month in the view
		// /
		RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextMonth(); 
				refreshCalendar(); 
			}
		});

	}

	/**
	 * Wires the two icons of the custom action bar view v. Refresh reloads the anime list from the
	 * database, redraws the grid, and then makes the same download-or-check choice as onResume.
	 */
	private void ListenerImageView(View v)
	{
		ImageView imgFilter = (ImageView) v.findViewById(R.id.filter);
		img = (ImageView) v.findViewById(R.id.refresh);
		imgFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				Filtrar(global.scroll);
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				global.characters.clear();
				global.animes.clear();
				global.animes = global.miBd.selectTodosAnimes();
				refreshCalendar();
				if(global.animes.size()==0)
					PreguntarPrimeraDescarga();
				else
					ComprobarConexion();
			}
		});
	}

	/**
	 * Attaches the adapter, sets the column width to the screen width in pixels, and routes
	 * touches and taps.
	 */
	private void Grid()
	{
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		gridview.setColumnWidth(width);
		// Linea importante para que vaya la gridview
		gridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The grid still receives the event whenever the detector does not consume it, so
				// item clicks keep working alongside flings.
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				desc = new ArrayList<String>();
				((CalendarAdapter) parent.getAdapter()).setSelected(v);
				// Dates look like "2012-12-02"; index 2 of the split is the day, and its leading
				// zeros are stripped so "02" parses as 2.
				String selectedGridDate = CalendarAdapter.dayString
						.get(position);
				String[] separatedTime = selectedGridDate.split("-");
				String gridvalueString = separatedTime[2].replaceFirst("^0*",
						""); // taking
				// last
				// part of
				// date. ie;
				// 2 from
				// 2012-12-02.
				int gridvalue = Integer.parseInt(gridvalueString);
				// navigate to next or previous month on clicking offdays.
				if ((gridvalue > 10) && (position < 8)) {
					setPreviousMonth();
					refreshCalendar();
				} else if ((gridvalue < 13) && (position > 28)) {
					setNextMonth();
					refreshCalendar();
				}
				((CalendarAdapter) parent.getAdapter()).setSelected(v);
				// Collects the description of each character whose date string equals the tapped
				// one. The device language is preferred, and the other language is used when that
				// one is null.
				for (int i = 0; i < global.characters.size(); i++) {
					if (global.characters.get(i).getFecha()
							.equals(selectedGridDate)) {

						if (Locale.getDefault().getDisplayLanguage()
								.equals("español")) {
							if (global.characters.get(i).getDescrip() != null)
								desc.add(global.characters.get(i).getDescrip());
							else
								desc.add(global.characters.get(i)
										.getDescriptEng());
						} else {
							if (global.characters.get(i).getDescriptEng() != null)
								desc.add(global.characters.get(i)
										.getDescriptEng());
							else
								desc.add(global.characters.get(i).getDescrip());
						}

					}
				}
				if (desc.size() > 0) {
					ShowBirthdays();
				} else {
					// With no matches, the list is cleared only if it is currently showing rows.
					if (listView.getChildCount() > 0)
						listView.setAdapter(null);
				}

				desc = null;
			}

		});
	}

	/**
	 * Pairs each entry of desc, in order, with the next character whose Spanish or English
	 * description equals it. It needs desc to be non-empty, since the do-while reads entry 0
	 * first. For characters [A, B, C] with desc [A's text, C's text], k=0 matches A, k=1 skips B,
	 * k=2 matches C, and j reaches 2 so the loop stops.
	 */
	private void ShowBirthdays() {
		int j = 0;
		int k = 0;
		rowItems.clear();
		do {

			if (desc.get(j).equals(global.characters.get(k).getDescrip())) {
				// The name and the anime name are each passed twice, matching RowItem's
				// constructor.
				RowItem item = new RowItem(
						global.characters.get(k).getNombre(), global.miBd
						.NombreAnime(String.valueOf(global.characters
								.get(k).getIdSerie())), global.characters
						.get(k).getNombre(), global.miBd
						.NombreAnime(String.valueOf(global.characters
								.get(k).getIdSerie())));
				j++;
				rowItems.add(item);
			} else {
				if (desc.get(j).equals(
						global.characters.get(k).getDescriptEng())) {
					RowItem item = new RowItem(
							global.characters.get(k).getNombre(),
							global.miBd
									.NombreAnime(String.valueOf(global.characters
											.get(k).getIdSerie())),
							global.characters.get(k).getNombre(),
							global.miBd
									.NombreAnime(String.valueOf(global.characters
											.get(k).getIdSerie())));
					j++;
					rowItems.add(item);
				}
			}
			k++;

		} while (j < desc.size());

		CustomListViewAdapter myAdapter = new CustomListViewAdapter(
				mContext,
				R.layout.list_item,
				rowItems);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Reads the character and anime back from the tapped row's text views rather than
				// from rowItems.
				TextView textCharacter = (TextView) view
						.findViewById(R.id.name);
				TextView textAnime = (TextView) view.findViewById(R.id.anime);
				String character = textCharacter.getText().toString();
				String anime = textAnime.getText().toString();
				Intent in = new Intent(CalendarView.this,
						ShowData.class);
				Bundle bun = new Bundle();
				bun.putString("Character", character);
				bun.putString("Anime", anime);
				in.putExtras(bun);
				startActivityForResult(in, 1);

			}

		});
	}

	/**
	 * Suggestions start with every character name, and each text change rebuilds them from the
	 * names that begin with the query.
	 */
	private void Search(View v) {

		final SearchView mySearch = (SearchView) v.findViewById(R.id.search);
		SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
		mySearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		mySearch.setSuggestionsAdapter(CrearFiltrar(null));

		mySearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				Toast.makeText(mContext, s,
						Toast.LENGTH_SHORT).show();
				// Returning false leaves the SearchView's own submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < global.characters.size(); i++) {

					// Names shorter than the query are skipped so substring stays in range.
					// Matching ignores case, so "al" keeps "Alba" and "ALICE" but not "Sal".
					if (s.length() <= global.characters.get(i).getNombre()
							.length()) {
						if (global.characters.get(i).getNombre()
								.toLowerCase().substring(0, s.length())
								.equals(s.toLowerCase())) {
							list.add(global.characters.get(i).getNombre());
						}
					}

				}
				// Creamos un filtrado segun la busqueda
				mySearch.setSuggestionsAdapter(CrearFiltrar(list));
				return false;
			}
		});

		mySearch.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int i) {
				Toast.makeText(mContext, "Hola",
						Toast.LENGTH_SHORT).show();
				return false;
			}

			@Override
			public boolean onSuggestionClick(int i) {
				CursorAdapter c = mySearch.getSuggestionsAdapter();

				// Column 1 is the "text" column built in CrearFiltrar, holding the character name,
				// read at the position clicked.
				c.getCursor().moveToPosition(i);
				String nombreCharacter = c.getCursor().getString(1);
				// The anime is looked up in the database by character name, since the suggestion
				// row holds only the name.
				String nombreAnime = global.miBd.NombreAnimePorCharacter(nombreCharacter);
				Intent in = new Intent(mContext,ShowData.class);
				Bundle bun = new Bundle();
				bun.putString("Character", nombreCharacter);
				bun.putString("Anime", nombreAnime);
				in.putExtras(bun);
				mContext.startActivity(in);

				return false;
			}
		});

	}

	/**
	 * A null list means every character name; otherwise the given names are used. Rows get
	 * sequential _id values from 0, as CursorAdapter requires an "_id" column.
	 */
	private CursorAdapter CrearFiltrar(ArrayList<String> misEjemplos)
	{
		String[] columnNames = {"_id", "text"};
		MatrixCursor cursor = new MatrixCursor(columnNames);

		if(misEjemplos != null)
		{
			myCharacters = new String[misEjemplos.size()];
			for(int i=0; i<myCharacters.length; i++)
				myCharacters[i] = misEjemplos.get(i);
		}
		else
		{
			myCharacters = new String[global.characters.size()];
			for(int i=0; i<myCharacters.length; i++)
				myCharacters[i] = global.characters.get(i).getNombre();
		}

		String[] temp = new String[2];
		int id = 0;
		for(String item : myCharacters){
			temp[0] = Integer.toString(id++);
			temp[1] = item;
			cursor.addRow(temp);
		}

		String[] from = {"text"};
		int[] to = {R.id.name_entry};

		return new SimpleCursorAdapter(mContext,
				R.layout.list_example_entry, cursor, from, to, CursorAdapter.FLAG_AUTO_REQUERY);
	}

	/**
	 * The positive button saves the checked names, reloads the preferences, recomputes the
	 * calendar dates and rebuilds the name array.
	 */
	private void Filtrar(ScrollView scroll) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("Select Animes");
		alert.setView(scroll);
		alert.setCancelable(false);
		alert.setPositiveButton(R.string.txtfiltrar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						ObtenerFiltrosCheckeados();
						global.CargarSharedPreferences(mContext);
						global.itemFechasCalendario();
						LoadAutoTextComplete();
					}

				});
		alert.setNegativeButton(R.string.txtcancelar,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		// With all 5 of 5 boxes checked the neutral label offers unmarking; any other count offers
		// marking all. Its null listener is replaced below.
		int cuantoChekeados = ComprobarCuantosCheckeados();
		if (cuantoChekeados == global.ch.length) {
			alert.setNeutralButton(R.string.desmarcartodos, null);
		} else {
			alert.setNeutralButton(R.string.marcartodos, null);
		}

		// The dialog is built again once AllActionBar has built new checkboxes (it sets dialog to
		// null); until then the same dialog is shown again.
		if (dialog == null) {
			dialog = alert.create();
			dialog.show();
		} else {
			dialog.show();
		}

		// The neutral button toggles all checkboxes without closing the dialog
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int cuantoChekeados = ComprobarCuantosCheckeados();
						if (cuantoChekeados == global.ch.length) {

							for (int u = 0; u < global.ch.length; u++) {
								global.ch[u].setChecked(false);

							}
							dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
									.setText(R.string.marcartodos);
						} else {

							for (int u = 0; u < global.ch.length; u++) {
								global.ch[u].setChecked(true);

							}
							dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
									.setText(R.string.desmarcartodos);
						}
					}
				});
	}

	private int ComprobarCuantosCheckeados()
	{
		int contadorCheck = 0;
		for (int i = 0; i < global.ch.length; i++)
			if (global.ch[i].isChecked() == true)
				contadorCheck++;

		return contadorCheck;
	}

	/**
	 * Uses two passes so the array is sized exactly: boxes [on, off, on] give contador 2 and
	 * checkeados [text of box 0, text of box 2].
	 */
	private void ObtenerFiltrosCheckeados() {
		int contador = 0;
		int j = 0;
		for (int i = 0; i < global.ch.length; i++) {
			if (global.ch[i].isChecked() == true)
				contador++;
		}
		checkeados = new String[contador];
		for (int i = 0; i < global.ch.length; i++) {
			if (global.ch[i].isChecked() == true) {
				checkeados[j] = global.ch[i].getText().toString();
				j++;
			}
		}
		// Saved immediately as well as on pause and stop.
		global.GuardarSharedPreferences(checkeados,mContext);
	}

	/**
	 * December rolls over to January 1 of the next year, e.g. December 2014 becomes January 1,
	 * 2015. Any other month moves to the 1st of the next one, so a 31st does not skip a shorter
	 * month.
	 */
	protected void setNextMonth() {
		if (month.get(Calendar.MONTH) == month
				.getActualMaximum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) + 1),
					month.getActualMinimum(Calendar.MONTH), 1);
		} else {
			month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1);
		}
		// Rebuilds calendarUpdater and recomputes the singleton's dates; the callers then call
		// refreshCalendar, which posts it.
		miRunnable();
	}

	/**
	 * January rolls back to December 1 of the previous year, e.g. January 2015 becomes December 1,
	 * 2014. Any other month moves to the 1st of the one before.
	 */
	protected void setPreviousMonth() {
		if (month.get(Calendar.MONTH) == month
				.getActualMinimum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) - 1),
					month.getActualMaximum(Calendar.MONTH), 1);
		} else {
			month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) - 1, 1);
		}
		miRunnable();
	}

	/**
	 * Recomputes the adapter's days, redraws, and queues calendarUpdater to refill the event dates
	 * after this method returns on the main thread. It then rewrites the title from month.
	 */
	public void refreshCalendar() {
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater);
		if(Locale.getDefault().getDisplayLanguage().equals("español")) {
			title.setText(DateFormat.format("MMMM yyyy", month).toString().toUpperCase(Locale.getDefault()));
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
			String d = sdf.format(month.getTime());
			title.setText(d.toUpperCase());
		}
	}

	@SuppressWarnings("deprecation")
	public boolean isWifiConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo netInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public  boolean isMobileInternetConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo netInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reloads both lists from the database, then picks the object by looking only at the first
	 * character. It builds a Post when that character has a description in the device language
	 * (Spanish: getDescrip; others: getDescriptEng), a Get when it does not, and a Get when there
	 * are no characters.
	 */
	private void inicializarActivity() {
		global = GlobalSingleton.getInstance();
		global.characters.clear();
		global.animes.clear();
		global.characters.addAll(global.miBd.selectTodosCharacters());
		global.animes.addAll(global.miBd.selectTodosAnimes());
		if (global.characters.size() > 0) {
			if (Locale.getDefault().getDisplayLanguage().equals("español")
					&& global.characters.get(0).getDescrip() != null) {

				miPost = new Post(mContext,
						dialogCargando);
			} else {
				if (Locale.getDefault().getDisplayLanguage().equals("español")) {
					miGet = new Get(
							mContext,
							dialogCargando);
				} else {
					if (global.characters.get(0).getDescriptEng() != null) {

						miPost = new Post(mContext,
								dialogCargando);
					} else {
						miGet = new Get(
								mContext,
								dialogCargando);
					}
				}
			}
		} else {
			miGet = new Get(mContext,
					dialogCargando);
		}
	}


	/**
	 * The runnable copies every character's date, duplicates included and in list order, into
	 * items for the adapter, whatever month is shown.
	 */
	public void miRunnable() {
		calendarUpdater = new Runnable() {
			@Override
			public void run() {
				items.clear();
				for (int i = 0; i < global.characters.size(); i++) {
					itemmonth.add(Calendar.DATE, 1);
					items.add(global.characters.get(i).getFecha());
				}
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
		};
		global.itemFechasCalendario();


	}


	/**
	 * LoadItemsActionBar must run first so Search and ListenerImageView find their views in v. It
	 * needs suActionBar, which is set in onResume. Clearing dialog makes the next Filtrar build a
	 * dialog around the newly created checkbox view.
	 */
	public void AllActionBar()
	{
		v = LoadItemsActionBar();
		global = GlobalSingleton.getInstance();
		LoadAutoTextComplete();
		Search(v);
		ListenerImageView(v);
		global.CrearVistaDialog(mContext);
		dialog = null;
		global.CargarSharedPreferences(mContext);
		global.itemFechasCalendario();
	}

	/**
	 * Copies every character name, in list order, into an array sized to the list; an empty list
	 * gives an empty array.
	 */
	public void LoadAutoTextComplete()
	{
		//CargarItemsAutoCompleteTextView
		String[] characters = new String[global.characters.size()];
		for (int i = 0; i < global.characters.size(); i++)
			characters[i] = global.characters.get(i).getNombre();
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(mContext,
				R.layout.text_inside_autotextcomplete, characters);
	}

	public View LoadItemsActionBar()
	{
		// Replaces the action bar content with the inflated layout, which is also stored in the
		// static v.
		ActionBar ab = suActionBar;
		ab.setDisplayShowCustomEnabled(true);
		v = inflator.inflate(R.layout.actionbar, null);
		ab.setCustomView(v);

		return v;


	}


	/**
	 * Clase asyncTask que se conecta a una url y nos devuelve un valor si
	 * logro conseguirlo (200) o no si ocurrió algun error de conexion...
	 */
	private class MyAsync extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isWifiConnected()) {
				Toast.makeText(mContext,
						R.string.progresscargando,
						Toast.LENGTH_LONG).show();
			} else {
				if (isMobileInternetConnected()) {
					dialogCargando = new ProgressDialog(mContext);
					dialogCargando.setMessage((mContext
							.getResources()).getString(
									R.string.progresscargando));
					dialogCargando.show();
				} else {
					Toast.makeText(
							mContext,
							R.string.progressbasededatos,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... urls) {
			Boolean b = false;
			try {

				HttpURLConnection urlc;
				// Non-Spanish devices request the English variant of the same resource.
				if (Locale.getDefault().getDisplayLanguage().equals("español")) {
					urlc = (HttpURLConnection) (new URL("http://calendar-api.example/series/").openConnection());
				} else {
					urlc = (HttpURLConnection) (new URL("http://calendar-api.example/series/?eng").openConnection());
				}
				urlc.setRequestProperty("User-Agent", "Test");
				urlc.setRequestProperty("Connection", "close");
				// A connection that does not open within 15 seconds throws an IOException, which
				// the catch turns into false.
				urlc.setConnectTimeout(15000);
				urlc.connect();
				// Only 200 counts as reachable; any other status returns false, and the connection
				// is closed on both paths.
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					urlc.disconnect();
					b = true;
				} else {
					urlc.disconnect();
					b = false;
				}

			} catch (IOException e) {
				b = false;
				Log.e("Error", "Error checking internet connection", e);

			}

			return b;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Reachable leads to inicializarActivity; otherwise the loading dialog is closed and
			// the stored data is shown through ActualizarCalendario.
			if (result) {
				inicializarActivity();

			} else {
				if(dialogCargando != null)
					dialogCargando.dismiss();
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.datosactualizados),
						Toast.LENGTH_LONG).show();
				ActualizarCalendario();
			}

		}
	}

	/**
	 * Shows what the database holds: birthdays moved to this year, lists reloaded, today's
	 * notifications, updater rebuilt and the action bar set up. Get and Post call it after a
	 * download.
	 */
	public void ActualizarCalendario() {
		global = GlobalSingleton.getInstance();
		global.miBd.ActualizarAnhoPersonajes();
		// The lists are cleared before addAll so a reload does not duplicate entries.
		global.animes.clear();
		global.characters.clear();
		global.characters.addAll(global.miBd.selectTodosCharacters());
		global.animes.addAll(global.miBd.selectTodosAnimes());
		MainActivity my = new MainActivity(mContext);
		CalendarView.this.miRunnable();
		AllActionBar();
	}

}
