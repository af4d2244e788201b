/*
 * A plain value object for one prayer-time calculation setup: a method id taken from the integer
 * constants, six per-prayer correction offsets, high-latitude and juristic choices, angle and
 * Maghrib/Isha parameters, and the country code and display id that tie it to a preset.
 * AutomaticCalculationHelper fills it through the setters and sets the public isAutomatic flag
 * directly.
 */
package com.draverio.ezanvakti.util.calculation;

public class CalculationSetting implements Cloneable {

	/**
	 * The constants hold the distinct values 0 to 11 and are stored as methodId. A new instance
	 * has methodId 0, which equals METHOD_ITNA until setMethodId is called.
	 */
	public static  int METHOD_ITNA	=0;
	public static  int METHOD_KARACHI	=1;
	public static  int METHOD_ISNA=2;
	public static  int METHOD_MWL	=3;
	public static  int METHOD_UMMUL_QURRA=4;
	public static  int METHOD_EGYPT=5;
	public static  int METHOD_TAHRAN=6;
	public static  int METHOD_CUSTOM=7;
	public static  int METHOD_UOIF=8;
	public static  int METHOD_EGYPTY_BISS=9;
	public static  int METHOD_FAZILET=10;
	public static  int METHOD_FIXED_ISHA=11;
 
 	String countryCode="";
 	int displayId;
 	/**
 	 * AutomaticCalculationHelper sets this flag directly: true on presets returned by
 	 * getLocalizedSettings, and false on the result of getEmptySettings.
 	 */
 	public boolean isAutomatic=false;
 	public boolean isCanAuto=false;
 	
	int methodId;
	int correctionFajr;
	int correctionSunrise;
	int correctionDhuhr;
	int correctionAsr;
	
	int correctionMaghrib;
	int correctionIsha;
 
	int highLatMethod;
	int juristic;
	
	double fajrAngle;
	double maghribMethod;
	double maghribParameter;
	double ishaMetod;
	double ishaParamater;		
	
	public String getCountryCode() {
		// Maps a stored null to "", so callers can call equalsIgnoreCase on the result without a
		// null check; setCountryCode itself accepts null.
		return countryCode==null?"":countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public int getDisplayId() {
		return displayId;
	}
	public void setDisplayId(int displayId) {
		this.displayId = displayId;
	}
	public int getMethodId() {
		return methodId;
	}
	public void setMethodId(int methodId) {
		this.methodId = methodId;
	}
	public int getCorrectionFajr() {
		return correctionFajr;
	}
	public void setCorrectionFajr(int correctionFajr) {
		this.correctionFajr = correctionFajr;
	}
	public int getCorrectionSunrise() {
		return correctionSunrise;
	}
	public void setCorrectionSunrise(int correctionSunrise) {
		this.correctionSunrise = correctionSunrise;
	}
	public int getCorrectionDhuhr() {
		return correctionDhuhr;
	}
	public void setCorrectionDhuhr(int correctionDhuhr) {
		this.correctionDhuhr = correctionDhuhr;
	}
	public int getCorrectionAsr() {
		return correctionAsr;
	}
	public void setCorrectionAsr(int correctionAsr) {
		this.correctionAsr = correctionAsr;
	}
	public int getCorrectionMaghrib() {
		return correctionMaghrib;
	}
	public void setCorrectionMaghrib(int correctionMaghrib) {
		this.correctionMaghrib = correctionMaghrib;
	}
	public int getCorrectionIsha() {
		return correctionIsha;
	}
	public void setCorrectionIsha(int correctionIsha) {
		this.correctionIsha = correctionIsha;
	}
	public int getHighLatMethod() {
		return highLatMethod;
	}
	public void setHighLatMethod(int highLatMethod) {
		this.highLatMethod = highLatMethod;
	}
	public int getJuristic() {
		return juristic;
	}
	public void setJuristic(int juristic) {
		this.juristic = juristic;
	}
	
	public double getFajrAngle() {
		return fajrAngle;
	}
	public void setFajrAngle(double fajrAngle) {
		this.fajrAngle = fajrAngle;
	}
	public double getMaghribMethod() {
		return maghribMethod;
	}
	public void setMaghribMethod(double maghribMethod) {
		this.maghribMethod = maghribMethod;
	}
	public double getMaghribParameter() {
		return maghribParameter;
	}
	public void setMaghribParameter(double maghribParameter) {
		this.maghribParameter = maghribParameter;
	}
	public double getIshaMetod() {
		return ishaMetod;
	}
	public void setIshaMetod(double ishaMetod) {
		this.ishaMetod = ishaMetod;
	}
	public double getIshaParamater() {
		return ishaParamater;
	}
	public void setIshaParamater(double ishaParamater) {
		this.ishaParamater = ishaParamater;
	}
	
	/**
	 * Object.clone copies each field, and all of them are primitives or an immutable String, so
	 * the copy shares no mutable state with the original. Because the class implements Cloneable,
	 * the declared exception is not thrown here.
	 */
	public Object clone()throws CloneNotSupportedException{  
	    return super.clone();  
	}  

}
