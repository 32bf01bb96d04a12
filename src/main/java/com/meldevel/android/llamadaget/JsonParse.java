/*
 * Turns a JSON array from the download into series and character records. Each element holding
 * "titulo" is read as a series, otherwise one holding "nombre" as a character, and any other
 * element is skipped. A record whose id already exists in the database is rewritten there only
 * when the comparison check reports a change. A new record is appended to the shared in-memory
 * list instead, not written to the database here. Text update times are turned into epoch
 * milliseconds before any comparison or write.
 */
package com.meldevel.android.llamadaget;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	GlobalSingleton global;

	public void parseJson(String allJson) {
		global = GlobalSingleton.getInstance();
		// The catch sits outside the loop, so a malformed element or missing key stops processing
		// of every later element, while earlier ones stay applied.
		try {
			JSONArray jArray = new JSONArray(allJson);
			for (int i = 0; i < jArray.length(); i++) {
				Character myCharacter = new Character();
				Anime myAnime = new Anime();
				JSONObject datoJson = jArray.getJSONObject(i);
				// animes
				if (datoJson.has("titulo")) {
					myAnime.setNombreAnime(datoJson.getString("titulo"));
					myAnime.setId(datoJson.getLong("id"));
					long milisegundosSerie = ConvertirMilisegundos(datoJson
							.getString("updated"));
					myAnime.setActualizado(milisegundosSerie);
					if (global.miBd.obtenerIdAnime(String.valueOf(myAnime
							.getId()))) {
						if (!global.miBd.comprobarDatosModificadosAnime(myAnime)) {
							SQLiteDatabase db = global.miBd.dbHelper
									.getWritableDatabase();
							ContentValues v = new ContentValues();
							v.put("idAnime", myAnime.getId());
							v.put("NombreAnime", myAnime.getNombreAnime());
							v.put("Actualizado", myAnime.getActualizado());
							// The row is matched by the numeric id placed straight into the where
							// clause, so only the row with that idAnime is changed.
							db.update("Animes", v, "idAnime=" + myAnime.getId(),
									null);
							db.close();
						}
					} else {
						global.animes.add(myAnime);
					}
				}
				// characters
				else if (datoJson.has("nombre")) {
					myCharacter.setIdCharacter(datoJson.getLong("id"));
					myCharacter.setNombre(datoJson.getString("nombre"));
					myCharacter.setFecha(datoJson.getString("fecha"));
					myCharacter.setIdSerie(datoJson.getLong("serie"));
					long milisegundosCharacter = ConvertirMilisegundos(datoJson
							.getString("updated"));
					myCharacter.setActualizado(milisegundosCharacter);
					// The language name is shown in the default locale itself, so a Spanish device
					// yields "español" and every other language falls through to the English
					// description.
					String idioma = Locale.getDefault().getDisplayLanguage();
					if (idioma.equals("español")) {
						myCharacter.setDescrip(datoJson.getString("descripcion"));
					}else{
						myCharacter.setDescriptEng(datoJson.getString("descripcionEng"));
					}
					if (global.miBd.obtenerIdCharacter(String.valueOf(myCharacter
							.getIdCharacter()))) {
						if (!global.miBd.comprobarDatosModificadosCharacter(myCharacter)) {
							SQLiteDatabase db = global.miBd.dbHelper
									.getWritableDatabase();
							ContentValues v = new ContentValues();
							v.put("idCharacter", myCharacter.getIdCharacter());
							v.put("Nombre", myCharacter.getNombre());
							v.put("Fecha", myCharacter.getFecha());
							v.put("Descrip", myCharacter.getDescrip());
							// The column is named DescripEng, unlike the field, and one of the two
							// descriptions written here is null, as only one was read.
							v.put("DescripEng", myCharacter.getDescriptEng());
							v.put("Actualizado", myCharacter.getActualizado());
							v.put("idSerie", myCharacter.getIdSerie());
							db.update("Characters", v,
									"idCharacter=" + myCharacter.getIdCharacter(),
									null);
							db.close();
						}
					} else {
						global.characters.add(myCharacter);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses text in yyyy-MM-dd'T'HH:mm:ss form in the default time zone and returns its epoch
	 * milliseconds.
	 */
	private long ConvertirMilisegundos(String fecha) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(fecha);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}
}
