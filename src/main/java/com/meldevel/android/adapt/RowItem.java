/*
 * Mutable holder for one list row. It keeps two strings used as image path segments (character and
 * anime) plus the displayed name and anime title, with plain getters and setters and no checks.
 */
package com.meldevel.android.adapt;

public class RowItem {
	private String imageCharac;
    private String imageAnime;
	private String name;
	private String anime;

    /**
     * All four parameters are Strings, so argument order is the only thing that tells them apart:
     * character image, anime image, name, anime.
     */
    public RowItem(String imageCharac, String imageAnime, String name, String anime) {
		this.imageCharac = imageCharac;
        this.imageAnime = imageAnime;
		this.name = name;
		this.anime = anime;
	}

    public String getImageCharac() {
        return imageCharac;
    }

    public void setImageCharac(String imageCharac) {
        this.imageCharac = imageCharac;
    }

    public String getImageAnime() {
        return imageAnime;
    }

    public void setImageAnime(String imageAnime) {
        this.imageAnime = imageAnime;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnime() {
		return anime;
	}

	public void setAnime(String anime) {
		this.anime = anime;
	}
	
	
}
