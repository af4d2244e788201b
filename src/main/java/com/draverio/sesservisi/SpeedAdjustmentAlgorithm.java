/*
 * Integer codes naming three speed adjustment algorithms.
 */
package com.draverio.sesservisi;

public class SpeedAdjustmentAlgorithm {
	public static int DEFAULT =0;
	public static int SONIC =1;
	public static int WSOLA =2;
}
