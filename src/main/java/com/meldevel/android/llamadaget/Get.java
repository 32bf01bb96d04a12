package com.meldevel.android.llamadaget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meldevel.android.calendar.CalendarView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

/**
 * Downloads every anime and character from the series server in the background, as soon as it is
 * created, stores the new ones and has the CalendarView that created it show them.
 */
public class Get extends AsyncTask<Void, Void, Void> {

	protected Context contexto;
	protected ProgressDialog dialogo;
	protected GlobalSingleton global = GlobalSingleton.getInstance();

	public Get(Context contexto, ProgressDialog dialogo) {
		this.contexto = contexto;
		this.dialogo = dialogo;
		execute();
	}

	/**
	 * Opens the URL that MyAsync checked: Spanish descriptions on a Spanish device, English
	 * otherwise.
	 */
	protected HttpURLConnection conectar() throws IOException {
		String url = "http://calendar-api.example/series/";
		if (!Locale.getDefault().getDisplayLanguage().equals("español"))
			url += "?eng";
		return (HttpURLConnection) new URL(url).openConnection();
	}

	/**
	 * JsonParse rewrites the stored rows that changed and leaves the new ones in the global lists;
	 * the lists also hold the stored rows, which the database refuses as repeated ids.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpURLConnection urlc = conectar();
			InputStream in = urlc.getInputStream();
			Scanner lector = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String json = lector.hasNext() ? lector.next() : "[]";
			in.close();
			urlc.disconnect();
			new JsonParse().parseJson(json);
			global.miBd.guardarAnimes(global.animes);
			global.miBd.guardarCharacters(global.characters);
		} catch (IOException e) {
			Log.e("Error", "Error downloading the series", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (dialogo != null)
			dialogo.dismiss();
		((CalendarView) contexto).ActualizarCalendario();
	}
}
