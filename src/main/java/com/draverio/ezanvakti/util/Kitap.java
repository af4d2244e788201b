package com.draverio.ezanvakti.util;

import org.geometerplus.zlibrary.core.image.ZLImage;

/**
 * One book of the library grids. tip 0 opens a screen of the app named by activity, tip 3 an html
 * page at filePath, tip 5 an e-book: a file name looked up in the book folders, or (inmis) the
 * full path of a file found on the device. A remote book (isRemote) is an entry of the users'
 * catalogue: filePath is the URL of its e-book, imagePath that of its cover.
 */
public class Kitap {
	String adi = "", filePath = "", activity = "", yazari = "", aciklama = "", imagePath = "";
	int tip, id, version, imgResId;
	boolean inmis = false, remote = false;
	ZLImage image;

	public String getAdi() {
		return adi;
	}

	public void setAdi(String adi) {
		this.adi = adi;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getYazari() {
		return yazari;
	}

	public void setYazari(String yazari) {
		this.yazari = yazari;
	}

	public String getAciklama() {
		return aciklama;
	}

	public void setAciklama(String aciklama) {
		this.aciklama = aciklama;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public boolean isInmis() {
		return inmis;
	}

	public void setInmis(boolean inmis) {
		this.inmis = inmis;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public ZLImage getImage() {
		return image;
	}

	public void setImage(ZLImage image) {
		this.image = image;
	}
}
