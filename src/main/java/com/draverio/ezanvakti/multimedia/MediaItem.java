package com.draverio.ezanvakti.multimedia;

import java.util.Date;

/** One wallpaper, melody or saved card of the media lists (MultiMediaHelper) and their grids. */
public class MediaItem {
	private int id;
	private int kategori;
	private int download;
	private String aciklama;
	private String tags;
	private double rating;
	private Date eklenmeTarihi;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKategori(int kategori) {
		this.kategori = kategori;
	}

	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	public String getAciklama() {
		return aciklama;
	}

	public void setAciklama(String aciklama) {
		this.aciklama = aciklama;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public Date getEklenmeTarihi() {
		return eklenmeTarihi;
	}

	public void setEklenmeTarihi(Date eklenmeTarihi) {
		this.eklenmeTarihi = eklenmeTarihi;
	}
}
