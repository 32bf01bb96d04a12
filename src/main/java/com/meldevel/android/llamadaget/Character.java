/*
 * Plain record for one character entry, holding its ids, name, date text, two description slots
 * and an update time in epoch milliseconds.
 */
package com.meldevel.android.llamadaget;

public class Character {

	long idCharacter;
	String Nombre;
	/**
	 * Kept as the raw JSON "fecha" text, and passed unchanged as a calendar item when dates are
	 * listed.
	 */
	String Fecha;
	/**
	 * Only one of Descrip and DescriptEng is filled when built from JSON, chosen by the device
	 * language, so the other stays null.
	 */
	String Descrip;
	String DescriptEng;
	long Actualizado;
	/**
	 * Series id taken from the JSON "serie" field.
	 */
	long idSerie;
	
	public Character(){
		
	}

	public Character(long idCharacter, String nombre, String fecha,
			String descrip, String descriptEng, long actualizado, long idSerie) {
		super();
		this.idCharacter = idCharacter;
		Nombre = nombre;
		Fecha = fecha;
		Descrip = descrip;
		DescriptEng = descriptEng;
		Actualizado = actualizado;
		this.idSerie = idSerie;
	}

	public String getNombre() {
		return Nombre;
	}

	public void setNombre(String nombre) {
		Nombre = nombre;
	}

	public String getFecha() {
		return Fecha;
	}

	public void setFecha(String fecha) {
		Fecha = fecha;
	}

	public String getDescrip() {

		return Descrip;
	}

	public void setDescrip(String descrip) {

		Descrip = descrip;
	}

	public String getDescriptEng() {
		return DescriptEng;
	}

	public void setDescriptEng(String descriptEng) {
		DescriptEng = descriptEng;
	}

	public long getIdCharacter() {
		return idCharacter;
	}

	public void setIdCharacter(long idCharacter) {
		this.idCharacter = idCharacter;
	}

	public long getIdSerie() {
		return idSerie;
	}

	public void setIdSerie(long idSerie) {
		this.idSerie = idSerie;
	}

	public long getActualizado() {
		return Actualizado;
	}

	public void setActualizado(long actualizado) {
		Actualizado = actualizado;
	}
	
	
}
