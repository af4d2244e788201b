/*
 * Holds a fixed table of per-country calculation presets, built once in the constructor, and
 * answers three lookups against it. getLocalizedSettings scans the table for a country code and
 * returns the stored preset marked automatic. getEmptySettings builds a fresh MWL default that is
 * not part of the table. getMethodFromdisplayId turns a display id back into a method id, and each
 * preset's display id maps through it to the same method id the constructor sets, so the two must
 * be edited together. After construction the table changes only through the isAutomatic flag,
 * which is set on lookup.
 */
package com.draverio.ezanvakti.util.calculation;

import java.util.ArrayList;

public class AutomaticCalculationHelper {

	/**
	 * Presets are kept in insertion order and lookup returns the first one whose country code
	 * matches, so a later duplicate code would never be reached; every entry below has a distinct
	 * code.
	 */
	ArrayList<CalculationSetting> preSets=new ArrayList<CalculationSetting>();
	
	public AutomaticCalculationHelper() {

		CalculationSetting t ;
		// A new object is created before each block of setters, because reusing the previous one
		// would overwrite a preset already added to the list. Fields a block leaves unset keep
		// Java defaults, so presets such as BD have all six corrections at 0 and all angle
		// parameters at 0.0.
		t=new CalculationSetting(); 
		t.setDisplayId(4);	
		
		t.setMethodId(CalculationSetting.METHOD_KARACHI);
		t.setCountryCode("BD");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setCountryCode("BE");
		t.setDisplayId(2);	
		
		t.setMethodId(CalculationSetting.METHOD_MWL);
		
		t.setCorrectionFajr(0);
		t.setCorrectionSunrise(-3);
		
		t.setCorrectionDhuhr(0);
		t.setCorrectionAsr(5);
		
		t.setCorrectionMaghrib(3);
		t.setCorrectionIsha(7);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setCountryCode("FR");
		t.setDisplayId(8);	
		
		t.setMethodId(CalculationSetting.METHOD_UOIF);
		
		t.setCorrectionFajr(-4);
		t.setCorrectionSunrise(1);
		
		t.setCorrectionDhuhr(5);
		t.setCorrectionAsr(1);
		
		t.setCorrectionMaghrib(2);
		t.setCorrectionIsha(3);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setDisplayId(9);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		t.setCountryCode("BN");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(14);	
		
		t.setMethodId(CalculationSetting.METHOD_FIXED_ISHA);
		t.setCountryCode("BH");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(9);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		t.setCountryCode("JO");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setCountryCode("DZ");
		t.setDisplayId(3);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPT);
		
		t.setCorrectionFajr(8);
		t.setCorrectionSunrise(1);
		
		t.setCorrectionDhuhr(0);
		t.setCorrectionAsr(2);
		
		t.setCorrectionMaghrib(3);
		t.setCorrectionIsha(-2);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setCountryCode("RU");
		t.setDisplayId(15);	
		
		t.setMethodId(CalculationSetting.METHOD_CUSTOM);
		
		// This is the only METHOD_CUSTOM preset and the only one that sets the Fajr angle and the
		// Maghrib and Isha method parameters; every other preset leaves them at 0.0.
		t.setFajrAngle(16);
		
		t.setMaghribMethod(1);
		t.setMaghribParameter(0);
		
		t.setIshaMetod(0);
		t.setIshaParamater(15);
		
		t.setCorrectionFajr(0);
		t.setCorrectionSunrise(0);
		
		t.setCorrectionDhuhr(-1);
		t.setCorrectionAsr(5);
		
		// At -28 this is the largest offset in the table; offsets are stored as given, with no
		// range check.
		t.setCorrectionMaghrib(-28);
		t.setCorrectionIsha(0);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setDisplayId(14);	
		
		t.setMethodId(CalculationSetting.METHOD_FIXED_ISHA);
		t.setCountryCode("LB");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setCountryCode("TR");
		t.setDisplayId(0);	
		
		t.setMethodId(CalculationSetting.METHOD_MWL);
		
		t.setCorrectionFajr(-2);
		t.setCorrectionSunrise(-7);
		
		t.setCorrectionDhuhr(7);
		t.setCorrectionAsr(4);
		
		t.setCorrectionMaghrib(9);
		t.setCorrectionIsha(2);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setDisplayId(4);	
		
		t.setMethodId(CalculationSetting.METHOD_KARACHI);
		t.setCountryCode("PK");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(3);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPT);
		t.setCountryCode("EG");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setCountryCode("AE");
		t.setDisplayId(14);//fixisha	
		
		t.setMethodId(CalculationSetting.METHOD_FIXED_ISHA);
		
		t.setCorrectionFajr(3);
		t.setCorrectionSunrise(-2);
		
		t.setCorrectionDhuhr(0);
		t.setCorrectionAsr(1);
		
		t.setCorrectionMaghrib(0);
		t.setCorrectionIsha(0);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setDisplayId(4);	
		
		t.setMethodId(CalculationSetting.METHOD_KARACHI);
		t.setCountryCode("AF");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(9);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		t.setCountryCode("IQ");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(1);	//isna
		
		t.setMethodId(CalculationSetting.METHOD_ISNA);
		t.setCountryCode("CA");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(4);	//karachi
		
		t.setMethodId(CalculationSetting.METHOD_KARACHI);
		t.setCountryCode("IR");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(9);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		t.setCountryCode("OM");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setDisplayId(4);	
		
		t.setMethodId(CalculationSetting.METHOD_KARACHI);
		t.setCountryCode("IN");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setCountryCode("ID");
		t.setDisplayId(12);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		
		t.setCorrectionFajr(2);
		t.setCorrectionSunrise(-2);
		
		t.setCorrectionDhuhr(4);
		t.setCorrectionAsr(4);
		
		t.setCorrectionMaghrib(2);
		t.setCorrectionIsha(2);
		
		preSets.add(t);
		t=new CalculationSetting();
		
		t.setDisplayId(9);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		t.setCountryCode("SY");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setCountryCode("MA");
		t.setDisplayId(11);	
		
		t.setMethodId(CalculationSetting.METHOD_MWL);
		
		t.setCorrectionFajr(-6);
		t.setCorrectionSunrise(-2);
		
		t.setCorrectionDhuhr(5);
		t.setCorrectionAsr(0);
		
		t.setCorrectionMaghrib(4);
		t.setCorrectionIsha(-1);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setCountryCode("SG");
		t.setDisplayId(13);
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		
		t.setCorrectionFajr(1);
		t.setCorrectionSunrise(0);
		
		t.setCorrectionDhuhr(1);
		t.setCorrectionAsr(2);
		
		t.setCorrectionMaghrib(0);
		t.setCorrectionIsha(0);
		
		preSets.add(t);
		t=new CalculationSetting();
		
		t.setCountryCode("US");
		t.setDisplayId(1);
		
		t.setMethodId(CalculationSetting.METHOD_ISNA);
		
		t.setCorrectionFajr(2);
		t.setCorrectionSunrise(0);
		
		t.setCorrectionDhuhr(3);
		t.setCorrectionAsr(0);
		
		t.setCorrectionMaghrib(-2);
		t.setCorrectionIsha(-5);
		
		preSets.add(t);
		t=new CalculationSetting();
		
		t.setDisplayId(9);	
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		t.setCountryCode("QA");
		preSets.add(t);
		
		t=new CalculationSetting();
		
		t.setDisplayId(4);	
		
		t.setMethodId(CalculationSetting.METHOD_KARACHI);
		t.setCountryCode("KW");
		preSets.add(t);
		
		t=new CalculationSetting();
		t.setCountryCode("SA");
		t.setDisplayId(5);
		
		t.setMethodId(CalculationSetting.METHOD_UMMUL_QURRA);
		
		t.setCorrectionFajr(1);
		t.setCorrectionSunrise(0);
		
		t.setCorrectionDhuhr(1);
		t.setCorrectionAsr(1);
		
		t.setCorrectionMaghrib(1);
		t.setCorrectionIsha(-1);
		
		preSets.add(t);
		t=new CalculationSetting();
		t.setCountryCode("MY");
		t.setDisplayId(9); 
		
		t.setMethodId(CalculationSetting.METHOD_EGYPTY_BISS);
		
		t.setCorrectionFajr(1);
		t.setCorrectionSunrise(0);
		
		t.setCorrectionDhuhr(3);
		t.setCorrectionAsr(3);
		
		t.setCorrectionMaghrib(2);
		t.setCorrectionIsha(2);
		
		preSets.add(t);

	}

	
	public CalculationSetting getLocalizedSettings(String countryCode)
	{ 
		CalculationSetting t=null;
		// Linear scan where the first match wins, and case is ignored, so "tr" and "TR" both find
		// the TR preset. getCountryCode never returns null, so no entry can throw here, and a null
		// argument matches nothing because equalsIgnoreCase(null) is false.
		for (int i = 0; i < preSets.size(); i++) {
			if(preSets.get(i).getCountryCode().equalsIgnoreCase(countryCode))
			{
				// The stored object itself is returned, not a copy, and isAutomatic is set on it,
				// so a caller that changes the result also changes the preset that every later
				// lookup on this helper returns.
				t=preSets.get(i);
				t.isAutomatic=true;
				break;
			}
		}
		
		// Returns null when no preset has the code, e.g. "DE".
		return t;
	}
	
	public CalculationSetting getEmptySettings()
	{
		// Built fresh on each call and never added to preSets, so changes to it do not reach the
		// table. Display id 2 maps back to METHOD_MWL, matching the method set here, and the
		// country code stays at its default empty string.
		CalculationSetting t=new CalculationSetting();
		 
		t.setMethodId(CalculationSetting.METHOD_MWL);
		t.setDisplayId(2);
		t.isAutomatic=false;
		return t;
	}
	
	public int getMethodFromdisplayId(int displayId)
	{
		// Starts at METHOD_CUSTOM, so any id outside 0–15, such as -1 or 16, gives the same result
		// as 15. Several ids share one method: 0, 2 and 11 give METHOD_MWL, and 9, 12 and 13 give
		// METHOD_EGYPTY_BISS, so a method id alone cannot tell which display id produced it. For
		// example, displayId 12 returns METHOD_EGYPTY_BISS, which is 9.
		int method=CalculationSetting.METHOD_CUSTOM;
		switch (displayId) {
		 
		case 0:
			method= CalculationSetting.METHOD_MWL;
			break;
		case 1:
			method= CalculationSetting.METHOD_ISNA;
			break;
		case 2:
			method= CalculationSetting.METHOD_MWL;
			break;
		case 3:
			method= CalculationSetting.METHOD_EGYPT;
			break;
		case 4:
			method= CalculationSetting.METHOD_KARACHI;
			break;
		case 5:
			method= CalculationSetting.METHOD_UMMUL_QURRA;
			break;
		case 6:
			method= CalculationSetting.METHOD_TAHRAN;
			break;
		case 7:
			method= CalculationSetting.METHOD_ITNA;
			break;
		case 8:
			method= CalculationSetting.METHOD_UOIF;
			break;
		case 9:
			method= CalculationSetting.METHOD_EGYPTY_BISS;
			break;
		case 10:
			method= CalculationSetting.METHOD_FAZILET;
			break;
		case 11:
			method= CalculationSetting.METHOD_MWL;
			break;
		case 12:
			method= CalculationSetting.METHOD_EGYPTY_BISS;
			break;
		case 13:
			method= CalculationSetting.METHOD_EGYPTY_BISS;
			break;
		case 14:
			method= CalculationSetting.METHOD_FIXED_ISHA;
			break;
		case 15:
			method= CalculationSetting.METHOD_CUSTOM;
			break;

		}
		return method;
	}
	
}
