/*
 * Keeps a prepackaged SQLite file of anime series and their characters, and answers the app's
 * lookups on it. The inner helper copies the file from the app's assets into the databases folder
 * the first time an instance is built; each outer method then opens the database through that
 * helper, runs one query or a batch of inserts or updates, and reads the results through cursors.
 * The two tables are linked by a character's idSerie, which holds the idAnime of its series. Birth
 * dates are stored as text in yyyy-MM-dd form and are compared with the phone's current date by
 * the birthday methods.
 */
package com.meldevel.android.llamadaget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MiBaseDatos {
	/**
	 * Reassigned by every method, so it holds whichever database the most recent call opened; some
	 * methods close it before returning and others leave it open.
	 */
	private SQLiteDatabase database;
	public AccesoDatos dbHelper;
	
	/**
	 * Shared by the methods that use it, so two of those methods must not run at the same time on
	 * one instance.
	 */
	private Cursor miCursor;
	
	public static final int VERSION = 1;
	
	public static final String BASEDEDATOS = "DBOtaku.sqlite";
	
	public static final String TABLAANIMES = "Animes";
	public static final String TABLACHARACTERS = "Characters";
    
    public static final String IDANIME = "idAnime";
    public static final String NOMBREANIME = "NombreAnime";
    public static final String ACTUALIZADOANIME = "Actualizado";
    
    public static final String IDCHARACTER = "idCharacter";
    public static final String NOMBRE = "Nombre";
    public static final String FECHA = "Fecha";
    public static final String DESCRIP = "Descrip";
    public static final String DESCRIPENG = "DescripEng";
    /**
     * Same column name string as ACTUALIZADOANIME: both tables call this column Actualizado.
     */
    public static final String ACTUALIZADOCHARACTER = "Actualizado";
    public static final String IDSERIE = "idSerie";
	
    GlobalSingleton global;
    
	public MiBaseDatos (Context con){
		dbHelper = new AccesoDatos(con);
	}
	
	
	
	/**
	 * Reads every anime ordered by idAnime; the column order in cols2 fixes the indices 0, 1 and 2
	 * used below. An empty table gives an empty list because moveToFirst returns false.
	 */
	public ArrayList<Anime> selectTodosAnimes(){
		database = dbHelper.getReadableDatabase();
		ArrayList<Anime> an = new ArrayList<Anime>();
		Anime miAnime;
	 String[] cols2 = new String [] {IDANIME,NOMBREANIME,ACTUALIZADOANIME};
            miCursor = database.query(TABLAANIMES, cols2, null, null, null, null, IDANIME);
        if (miCursor.moveToFirst()){
        	do{
        		miAnime = new Anime(miCursor.getLong(0),miCursor.getString(1),miCursor.getLong(2));
        		an.add(miAnime);
        	
        	}while(miCursor.moveToNext());
        }
        miCursor.close();
        database.close(); //cerramos base de datos
        return an;
        
        
        
	}
	
	/**
	 * Inserts each anime as a separate statement, so one failing row does not stop the rest.
	 * Android's insert reports a failed row, such as a duplicate idAnime, by returning -1, which
	 * is what the debug log shows in place of a row id; the catch covers exceptions thrown while
	 * building the values.
	 */
	public void guardarAnimes (ArrayList<Anime> misAnimes){
		
		database = dbHelper.getWritableDatabase();
				
			for (int i =0;i< misAnimes.size();i++){
				try{
					ContentValues cv = new ContentValues();
					cv.put(IDANIME, misAnimes.get(i).getId());
					cv.put(NOMBREANIME, misAnimes.get(i).getNombreAnime());
					cv.put(ACTUALIZADOANIME, misAnimes.get(i).getActualizado());
					Log.d("Cantidad inserta Animes",String.valueOf(database.insert(TABLAANIMES, null, cv)));
				}catch(Exception e){

					Log.e("Intento Duplica Anime",e.getMessage());
				}
				
			}
			
		database.close();
	}
	
	public ArrayList<Character>selectTodosCharacters(){
		database = dbHelper.getReadableDatabase();
		ArrayList<Character> an = new ArrayList<Character>();
		Character miCharacter;
	String[] cols2 = new String [] {IDCHARACTER,NOMBRE,FECHA,DESCRIP,DESCRIPENG,ACTUALIZADOCHARACTER,IDSERIE};
	
            miCursor = database.query(TABLACHARACTERS, cols2, null, null, null, null, IDCHARACTER);
        if (miCursor.moveToFirst()){
        	do{
        		miCharacter = new Character(miCursor.getLong(0),miCursor.getString(1),miCursor.getString(2),
        				miCursor.getString(3),miCursor.getString(4),miCursor.getLong(5),miCursor.getLong(6));
        		an.add(miCharacter);
        	
        	}while(miCursor.moveToNext());
        }
        miCursor.close();
        database.close(); //cerramos base de datos
        return an;
        
        
        
	}
	
	/**
	 * Same per-row insert pattern as guardarAnimes, but the debug log shows the loop index rather
	 * than the insert result, so a rejected duplicate does not show up in the log.
	 */
	public void guardarCharacters (ArrayList<Character> misCharacters){
		
		database = dbHelper.getWritableDatabase();
		
				
			for (int i =0;i< misCharacters.size();i++){
				try{
			     ContentValues cv = new ContentValues();
		         cv.put(IDCHARACTER, misCharacters.get(i).getIdCharacter());
		         cv.put(NOMBRE, misCharacters.get(i).getNombre());
		         cv.put(FECHA, misCharacters.get(i).getFecha());
		         cv.put(DESCRIP, misCharacters.get(i).getDescrip());
		         cv.put(DESCRIPENG, misCharacters.get(i).getDescriptEng());
		         cv.put(ACTUALIZADOCHARACTER, misCharacters.get(i).getActualizado());
		         cv.put(IDSERIE, misCharacters.get(i).getIdSerie());
		         database.insert(TABLACHARACTERS, null, cv);
		         Log.d("Cantid insert Character",String.valueOf(i));
				}catch (Exception e){
					Log.e("Inten Duplica Character",e.getMessage());
				}
				
				}
			
		database.close();
		
	}
	
	/**
	 * True when an anime with this id exists; the id is passed as a bound selection argument and
	 * only the presence of a first row matters.
	 */
	public boolean obtenerIdAnime (String idAnime){
		database = dbHelper.getReadableDatabase();
		miCursor = database.query(TABLAANIMES, new String[] {IDANIME}, IDANIME+"=?", new String[] {idAnime}, null, null, IDANIME);
		boolean yaEsta;
	        if (miCursor.moveToFirst()){
	        	 yaEsta = true;
	        	
	        }else{
	        	yaEsta = false;
	        }
	        miCursor.close();
	        return yaEsta;
	}
	
	/**
	 * Existence check for a character id, using the same pattern as obtenerIdAnime.
	 */
	public boolean obtenerIdCharacter (String idCharacter){
		database = dbHelper.getReadableDatabase();
		miCursor = database.query(TABLACHARACTERS, new String[] {IDCHARACTER}, IDCHARACTER+"=?", new String[] {idCharacter}, null, null, IDCHARACTER);
		boolean yaEsta;
	        if (miCursor.moveToFirst()){
	        	 yaEsta = true;
	        }else{
	        	yaEsta =false;
	        }
	        miCursor.close();
	        return yaEsta;
	}
	
	//Aqui comprobamos si nuestros datos en la base de datos cambiaron o no
	
	public boolean comprobarDatosModificadosAnime(Anime miAnime){
		// Returns true only when the stored row matches the given object on id, name and
		// Actualizado, so true means the row is unchanged; a missing row or any differing field
		// gives false. The numeric id is written straight into the selection string.
		boolean superado = false;
		database = dbHelper.getReadableDatabase();
		miCursor = database.query(TABLAANIMES, new String[] {IDANIME,NOMBREANIME,ACTUALIZADOANIME}, IDANIME+"="+miAnime.getId(), null, null, null, IDANIME);
		if (miCursor.moveToFirst()){
			if(miCursor.getLong(0)==miAnime.getId() && miCursor.getString(1).equals(miAnime.getNombreAnime())
       				&&miCursor.getLong(2) ==miAnime.getActualizado()){
				superado = true;
			}
		}
		miCursor.close();
		return superado;
	}
	//Aqui comprobamos si nuestros datos en la base de datos cambiaron o no
		public boolean comprobarDatosModificadosCharacter(Character miCharacter){
			// Compares name, date, Actualizado and idSerie, then only the description in the
			// device language: DescripEng when the default locale's display language is "English",
			// Descrip otherwise. A NULL stored description in that language gives false even when
			// the other fields match.
			boolean superado = false;
			database = dbHelper.getReadableDatabase();
		miCursor = database.query(TABLACHARACTERS, new String[] {IDCHARACTER,NOMBRE,FECHA,
				DESCRIP,DESCRIPENG,ACTUALIZADOCHARACTER,IDSERIE}, IDCHARACTER+"="+miCharacter.getIdCharacter(), null, null, null, IDCHARACTER);
	        if (miCursor.moveToFirst()){
	        	if(miCursor.getLong(0)==miCharacter.getIdCharacter()
	        			&& miCursor.getString(1).equals(miCharacter.getNombre())
	        			&& miCursor.getString(2).equals(miCharacter.getFecha())
	        			&& miCursor.getLong(5)==miCharacter.getActualizado()
	        			&& miCursor.getLong(6)==miCharacter.getIdSerie()){
	        		if(Locale.getDefault().getDisplayLanguage().equals("English")){
	        			if(miCursor.getString(4)!= null){
	        				if(miCursor.getString(4).equals(miCharacter.getDescriptEng())){
		        				superado = true;
		        			}
	        			}
	        		}else{
	        			if(miCursor.getString(3)!= null){
	        				if(miCursor.getString(3).equals(miCharacter.getDescrip())){
		        				superado = true;
		        			}
	        			}
	        		}		        					        			
	        	}
	        	
	        	
	        }
	        miCursor.close();
	        return superado;
		}
		
		//Saber si tabla esta vacia o no
		public boolean saberTablaTieneDatos(String tblNombre){
			// tblNombre must be one of the two table constants, because it chooses which id column
			// is queried; the result is whether at least one row exists.
			database = dbHelper.getReadableDatabase();
	        Cursor cursor = null;
	        if (tblNombre.equals(TABLACHARACTERS)){
	            cursor = database.query(tblNombre, new String[] {IDCHARACTER}, null, null, null, null, IDCHARACTER);
	        }else if(tblNombre.equals(TABLAANIMES)){
	            cursor = database.query(tblNombre, new String[] {IDANIME}, null, null, null, null, IDANIME);
	        }
	        boolean tieneDatos = cursor.moveToFirst();
	        cursor.close();
	        return tieneDatos;
	    }
		
		//obtener el valor mas alto de la columna Actualizado entre las tablas de animes y personajes
		public long mayorValorActualizado(){
			// Each MAX query returns a single row; both results start at 0 and the larger one
			// wins. For example, animes 5 and characters 8 gives 8, and a tie returns the
			// characters value.
			database = dbHelper.getReadableDatabase();
			Cursor cursor1;
			long actualizadoAnimes = 0, actualizadoCharacters = 0;
			cursor1 = database.query(TABLAANIMES, new String[] {"MAX("+ACTUALIZADOANIME+")"},null, null, null, null, null);
			if (cursor1.moveToFirst()){
				actualizadoAnimes = cursor1.getLong(0);
				}
			cursor1.close();
			database = dbHelper.getReadableDatabase();
			cursor1 = database.query(TABLACHARACTERS, new String[] {"MAX("+ACTUALIZADOCHARACTER+")"},null, null, null, null, null);
			if (cursor1.moveToFirst()){
				actualizadoCharacters = cursor1.getLong(0);
			}
			cursor1.close();
			if(actualizadoAnimes>actualizadoCharacters){
				return actualizadoAnimes;
			}else{
				return actualizadoCharacters;
			}
			
		}
		
		//Seleccionar a personajes del anime filtrados
		
		public void SeleccionarCharactersFiltrados(String id){
			
			// SELECT * relies on the table's column order matching the constants (idCharacter,
			// Nombre, Fecha, Descrip, DescripEng, Actualizado, idSerie) for indices 0 to 6. Rows
			// are added to global.characters on top of whatever it already holds, since nothing
			// here clears it.
			database = dbHelper.getReadableDatabase();
			global = GlobalSingleton.getInstance();
			String [] miIdFiltrado = new String[]{id};
			String selectQuery = "SELECT * FROM Characters WHERE idSerie=?";
			Cursor c = database.rawQuery(selectQuery, miIdFiltrado);
			Character miCharacterFiltrado;
			if (c.moveToFirst()){

				do{

					miCharacterFiltrado = new Character();
					// The id and idSerie are read as text and parsed with Long.valueOf.
					miCharacterFiltrado.setIdCharacter(Long.valueOf(c.getString(0)));
					miCharacterFiltrado.setNombre(c.getString(1));
					miCharacterFiltrado.setFecha(c.getString(2));
					// A NULL description is skipped, leaving the Character's own default for that
					// field.
					if(c.getString(3)!= null){
						miCharacterFiltrado.setDescrip(c.getString(3));
					}
					if(c.getString(4)!=null){
						miCharacterFiltrado.setDescriptEng(c.getString(4));
					}
					miCharacterFiltrado.setActualizado(c.getLong(5));
					miCharacterFiltrado.setIdSerie(Long.valueOf(c.getString(6)));
					global.characters.add(miCharacterFiltrado);

				}while ( c.moveToNext());

			}
			c.close();
		}
		    
		    //Aqui sacaremos el nombre del anime a mostrar dependiendo de lo que le pase como parametro idAnime
		    
		 public String NombreAnime(String idAnime){
				// Returns "" when no anime has this id.
				database = dbHelper.getReadableDatabase();
				String [] miIdAnime = new String[]{idAnime};
				String id = "";
				String selectQuery = "SELECT NombreAnime FROM Animes WHERE idAnime=?";
				Cursor c = database.rawQuery(selectQuery, miIdAnime);
				if (c.moveToFirst()){
					id =  c.getString(0);
				}
				c.close();
				return id;
		 }
		 
		 //Aqui sacaremos la descripcion del personaje
		 public String DescripCharacter(String character,String lang){
				// The value "esp" selects Descrip and any other lang selects DescripEng. The match
				// is by name, so the first row wins when names repeat, and "" comes back when no
				// character has that name.
				database = dbHelper.getReadableDatabase();
				String [] nombre = new String[]{character};
				String descrip = "";
				String selectQuery;
				if(lang.equals("esp")){
					selectQuery = "SELECT Descrip FROM Characters WHERE Nombre=?";
				}else{
					selectQuery = "SELECT DescripEng FROM Characters WHERE Nombre=?";
				}
				Cursor c = database.rawQuery(selectQuery, nombre);
				if (c.moveToFirst()){
					descrip = c.getString(0);
				}
				c.close();
				return descrip;
		 }
		 
		//Aqui alterare el año de todos los personajes al año actual
			 public void ActualizarAnhoPersonajes (){
				 // The date of character 1 serves as the reference year. If it differs from the
				 // phone's year, every character's date is rewritten with the current year while
				 // keeping its month and day.
				 database = dbHelper.getReadableDatabase();
				String yearBd="";
				 int myYear = 0;
				 ArrayList<String> fechasAActualizar = new ArrayList<String>();
				//buscaremos primero que year tiene el personaje 1
				String selectQuery = "SELECT Fecha FROM Characters WHERE idCharacter=1";
				Cursor c = database.rawQuery(selectQuery, null);
				String myMonth = "";
				String myDay = "";
				if (c.moveToFirst()){
					yearBd =  c.getString(0);
					 myYear = Integer.valueOf(yearBd.substring(0,4)); //sacamos los 4 numeros del 0 al 3
					 // Month and day come from positions 5-6 and 8-9; the dashes sit at 4 and 7.
					 myMonth = yearBd.substring(5, 7);
					 myDay = yearBd.substring(8,10);
					
				}
				c.close();
				 //obtendremos el year del celular
				 Calendar ahora = Calendar.getInstance(Locale.getDefault()); // aqui sacaremos la fecha actual del telefono
							 
							 //si el valor del año de personajes de la base de datos es distinto al año del celular
							//deberemos de actualizar los años de todos los personajes con dicho valor
							 
							 int year = ahora.get(Calendar.YEAR);
							 // The second clause only adds cases where year < myYear, so together
							 // they mean year != myYear. If character 1 is missing, myYear stays 0
							 // and any real year triggers the rewrite.
							 if((year > myYear) || (year < myYear && year!= myYear)){
								 //actualizamos los años de fechas nacimientos al año actual
								 if(yearBd!= null){									
									 
									 // SQLite table names are case-insensitive, so CHARACTERS
									 // reaches the Characters table.
									 String query = "SELECT Fecha FROM CHARACTERS";
									 Cursor cursor = database.rawQuery(query, null);
									 if(cursor.moveToFirst()){
										 int i = 0;
										 do{
											 fechasAActualizar.add(cursor.getString(0));
											 myYear = Integer.valueOf(fechasAActualizar.get(i).substring(0,4));
											 myMonth = fechasAActualizar.get(i).substring(5, 7);
				 							 myDay = fechasAActualizar.get(i).substring(8,10);
											 // For example, a stored date from year Y with current
											 // year Z becomes Z followed by the same -MM-dd.
											 String fechaNueva = String.valueOf(year)+'-'+myMonth+'-'+myDay;
											 ContentValues cv = new ContentValues();
											 cv.put(FECHA, fechaNueva);
											 String where = FECHA+"=?";
											 String [] value = {fechasAActualizar.get(i)};
											 // The update matches on the old date string, so every
											 // character sharing that exact date changes at once.
											 // When a later row holds the same old date, its
											 // update matches no rows.
											 database.update(TABLACHARACTERS, cv, where, value);
											 i++;
											 
										 }while(cursor.moveToNext());
										 
									 }
									 cursor.close();
									
								 }
							 }
					}
			 
			 //ver que personajes cumplen hoy
			 public ArrayList<String> FechasNotificaciones(){
				 // Matches today's yyyy-MM-dd string exactly, year included, so only characters
				 // whose stored year equals the current year can match. This is the state
				 // ActualizarAnhoPersonajes leaves them in.
				 database = dbHelper.getReadableDatabase();
				 ArrayList<String> nombres = new ArrayList<String>();
				 String query = "SELECT Nombre FROM CHARACTERS WHERE Fecha=?";
				 Date now = new Date();
				 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				 String date = sdf.format(now);									 
				 String [] fechaActual = {date};
				 Cursor c = database.rawQuery(query, fechaActual);
				 if(c.moveToFirst()){
					 do{
						nombres.add(c.getString(0));
						}while(c.moveToNext());
				 }
				 c.close();
				 
			 	 return nombres;
			 }
			 
			//ver fecha del cumple de un personaje
			 public String FechaCumple (String nombreCharacter){
				 // Returns the date of the first character with this name, or "" when there is
				 // none.
				 String fecha ="";
				 database = dbHelper.getReadableDatabase();
				 String query = "SELECT Fecha FROM CHARACTERS WHERE Nombre=?";
				 String [] nombre = {nombreCharacter};
				 Cursor c = database.rawQuery(query, nombre);
				 if(c.moveToFirst()){
					 fecha = c.getString(0);
				 }
				 c.close();
				return fecha;
				 
				 
			 }
			 
			//Aqui obtenemos el nombre del anime al que pertenece tal personaje
			 
			 public String NombreAnimePorCharacter(String nombreCharacter){
				 // Two lookups: the character's idSerie first, then the anime whose idAnime equals
				 // it.
				 String anime ="";
				 database = dbHelper.getReadableDatabase();
				 
				//primero buscaremos el idSerie de dicho personaje
				 String query1 = "SELECT idSerie FROM Characters WHERE Nombre=?";
				 String [] nombre = {nombreCharacter};
				 Cursor c = database.rawQuery(query1, nombre);
				 
				//segundo obtendremos el idSerie del query 1 y se lo pasamos al query 2
				 String query2 = "SELECT NombreAnime FROM Animes WHERE idAnime=?"; 
				 String [] idAnime2 = {""};
				 // When several characters share a name, the first row returned gives the idSerie; a
				 // name with no row leaves "", which no anime has, so "" is returned.
				 if(c.moveToFirst()){
					 idAnime2[0] = c.getString(0);//aqui me devolverá el idAnime del personaje
				 }
				 c.close();
				 
				 Cursor c2 = database.rawQuery(query2,idAnime2);
				 if(c2.moveToFirst()){
					 anime = c2.getString(0);
				 }
				 c2.close();
				
				 return anime;
			 }
		
		
		/**
		 * The returned database is the one the last method opened, and it may already be closed,
		 * since the select-all and save methods close it before returning.
		 */
		public SQLiteDatabase getDatabase() {
			return database;
		}

		public void setDatabase(SQLiteDatabase database) {
			this.database = database;
		}

		public AccesoDatos getDbHelper() {
			return dbHelper;
		}

		public void setDbHelper(AccesoDatos dbHelper) {
			this.dbHelper = dbHelper;
		}

		/**
		 * Opens DBOtaku.sqlite at version 1. Because onCreate and onUpgrade do nothing, the tables
		 * come only from the file copied out of the assets.
		 */
		public class AccesoDatos extends SQLiteOpenHelper{

		private Context con;
		
		private void copiarDb(File pathFile){
			
			// Opening the database through the helper first makes the databases folder and an
			// empty file exist at pathFile, so the FileOutputStream below can open that path; the
			// asset bytes then replace the file. It is closed first, so that the next open reads
			// the copied file and not the empty one.
			getReadableDatabase();
			close();
			try (InputStream in = con.getAssets().open(BASEDEDATOS);
					OutputStream out = new FileOutputStream(pathFile)) {
			
			// Copies in 1024-byte chunks until read returns no bytes (-1 at end of stream). The
			// try-with-resources closes both streams, and any error is only logged.
			byte[] buffer = new byte[1024];
			int tam;
			do{
				tam = in.read(buffer);//leemos hasta 1024 bytes
				if(tam>0){
					out.write(buffer,0,tam);
				}else{
					break;
				}
			}while(true);//se sale del While cuando tam <= 0
			out.flush();
			Log.i("BASE DE DATOS COPIADA", "ESTA BASE DE DATOS HA SIDO COPIADA");
		
			} catch (Exception e) {
				
				Log.e("Error",e.getMessage());
			} 
		}
		/**
		 * The copy runs here, before any query can be made, and only when no file exists at the
		 * database path, so an existing file is never replaced by the asset.
		 */
		public AccesoDatos (Context context){
			super(context,BASEDEDATOS,null,VERSION);
			con = context;
			File pathFile = context.getDatabasePath(BASEDEDATOS);
			//si la base de datos aun no existe se copia la de assets
			if (!pathFile.exists()) {
				copiarDb(pathFile);
			}
			
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			
			
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			
		}

	}
}
