package com.draverio.ezanvakti.kuran;

import java.util.ArrayList;

/**
 * One page of the mushaf: its verses in Id order. getAyetler returns the live list.
 */
public class Sayfa {

	ArrayList<Ayet> ayetler = new ArrayList<Ayet>();

	public ArrayList<Ayet> getAyetler() {
		return ayetler;
	}
}
