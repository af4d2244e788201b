/*
 * Holds a flat set of values with no behaviour beyond getters and setters and one mapping method:
 * a current pair (suanDerece, suanC), then five numbered slots (birinci to besinci), each with H,
 * L and C integers, plus five strings birv to besv. Every int starts at 0 and every string at
 * empty, so a slot never set reads as 0 or "". returnCode is the only logic; it turns the first
 * two characters of a string into a small integer.
 */
package com.draverio.ezanvakti.util;

public class HavaDurumu {
	
	int suanDerece =0;
	int birinciH = 0;
	int birinciL = 0;
	int ikinciH = 0;
	int ikinciL = 0;
	int ucuncuH = 0;
	int ucuncuL = 0;
	int dorduncuH = 0;
	int dorduncuL = 0;
	int besinciH = 0;
	int besinciL = 0;
	int suanC = 0;
	int birinciC =0 ;
	int ikinciC = 0;
	int ucuncuC = 0;
	int dorduncuC = 0;
	int besinciC = 0;
	String birv = "" ;
	String ikiv = "" ;
	String ucv = "" ;
	String dortv = "" ;
	String besv = "" ;
	
	
	public String getBirv() {
		return birv;
	}
	public void setBirv(String birv) {
		this.birv = birv;
	}
	public String getIkiv() {
		return ikiv;
	}
	public void setIkiv(String ikiv) {
		this.ikiv = ikiv;
	}
	public String getUcv() {
		return ucv;
	}
	public void setUcv(String ucv) {
		this.ucv = ucv;
	}
	public String getDortv() {
		return dortv;
	}
	public void setDortv(String dortv) {
		this.dortv = dortv;
	}
	public String getBesv() {
		return besv;
	}
	public void setBesv(String besv) {
		this.besv = besv;
	}
	
	
	public int getSuanDerece() {
		return suanDerece;
	}
	public void setSuanDerece(int suanDerece) {
		this.suanDerece = suanDerece;
	}
	public int getBirinciH() {
		return birinciH;
	}
	public void setBirinciH(int birinciH) {
		this.birinciH = birinciH;
	}
	public int getBirinciL() {
		return birinciL;
	}
	public void setBirinciL(int birinciL) {
		this.birinciL = birinciL;
	}
	public int getIkinciH() {
		return ikinciH;
	}
	public void setIkinciH(int ikinciH) {
		this.ikinciH = ikinciH;
	}
	public int getIkinciL() {
		return ikinciL;
	}
	public void setIkinciL(int ikinciL) {
		this.ikinciL = ikinciL;
	}
	public int getUcuncuH() {
		return ucuncuH;
	}
	public void setUcuncuH(int ucuncuH) {
		this.ucuncuH = ucuncuH;
	}
	public int getUcuncuL() {
		return ucuncuL;
	}
	public void setUcuncuL(int ucuncuL) {
		this.ucuncuL = ucuncuL;
	}
	public int getDorduncuH() {
		return dorduncuH;
	}
	public void setDorduncuH(int dorduncuH) {
		this.dorduncuH = dorduncuH;
	}
	public int getDorduncuL() {
		return dorduncuL;
	}
	public void setDorduncuL(int dorduncuL) {
		this.dorduncuL = dorduncuL;
	}
	public int getBesinciH() {
		return besinciH;
	}
	public void setBesinciH(int besinciH) {
		this.besinciH = besinciH;
	}
	public int getBesinciL() {
		return besinciL;
	}
	public void setBesinciL(int besinciL) {
		this.besinciL = besinciL;
	}
	public int getSuanC() {
		return suanC;
	}
	public void setSuanC(int suanC) {
		this.suanC = suanC;
	}
	public int getBirinciC() {
		return birinciC;
	}
	public void setBirinciC(int birinciC) {
		this.birinciC = birinciC;
	}
	public int getIkinciC() {
		return ikinciC;
	}
	public void setIkinciC(int ikinciC) {
		this.ikinciC = ikinciC;
	}
	public int getUcuncuC() {
		return ucuncuC;
	}
	public void setUcuncuC(int ucuncuC) {
		this.ucuncuC = ucuncuC;
	}
	public int getDorduncuC() {
		return dorduncuC;
	}
	public void setDorduncuC(int dorduncuC) {
		this.dorduncuC = dorduncuC;
	}
	public int getBesinciC() {
		return besinciC;
	}
	public void setBesinciC(int besinciC) {
		this.besinciC = besinciC;
	}
/**
 * Parses the first two characters as a decimal int, replaces the value when a switch case matches,
 * and otherwise passes it through unchanged. For example, "04n" parses to 4 and becomes 8, "11d"
 * parses to 11 and becomes 0, and "20d" stays 20. Null input also returns 0, so a 0 result does
 * not show which of these cases occurred.
 */
public int returnCode(String  v)
{
	int r=0;

	if(v != null)
{
	// The length check must come before substring(0,2), which would otherwise throw for "" or
	// one-character input; non-digit leading characters still make Integer.parseInt throw
	// NumberFormatException to the caller.
	if(v.length() < 2) return 0;
	r= Integer.parseInt(v.substring(0,2));
	switch(r)
	{
		case 1:
			r = 11;
			break;
		case 3:
		case 4:
			r = 8;
			break;
		case 10:
			r=3;
			break;
		case 11:
			r=0;
			break;
		case 13:
			r=4;
			break;
		case 2:
			r=7;
			break;
		case 50:
			r=6;
			break;
		case 9:
			r=13;
			break;
		}

	}
return r;
}

}
