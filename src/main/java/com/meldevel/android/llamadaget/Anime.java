/*
 * Plain record for one series: an id, a display name and an update time, built empty and filled by
 * setters or set at once by the full constructor.
 */
package com.meldevel.android.llamadaget;

public class Anime {
	
	String NombreAnime;
	long id;
	/**
	 * Epoch milliseconds, as produced from the JSON "updated" text when parsed.
	 */
	long Actualizado;
	
	public Anime(){
		
	}

	public Anime(long id, String nombreAnime, long actualizado) {
		super();
		this.id = id;
		NombreAnime = nombreAnime;
		Actualizado = actualizado;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNombreAnime() {
		return NombreAnime;
	}

	public void setNombreAnime(String nombreAnime) {
		NombreAnime = nombreAnime;
	}

	public long getActualizado() {
		return Actualizado;
	}

	public void setActualizado(long actualizado) {
		Actualizado = actualizado;
	}
	
	
}
