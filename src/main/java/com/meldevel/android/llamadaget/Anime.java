package com.meldevel.android.llamadaget;

/**
 * Actualizado holds the server's "updated" time as epoch milliseconds, filled in by JsonParse.
 */
public class Anime {
	
	String NombreAnime;
	long id;
	float Actualizado;
	
	public Anime(){
		
	}

	public Anime(long id, String nombreAnime, float actualizado) {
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

	public float getActualizado() {
		return Actualizado;
	}

	public void setActualizado(float actualizado) {
		Actualizado = actualizado;
	}
	
	
}
