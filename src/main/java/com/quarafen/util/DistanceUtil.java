/*
 * Turns a distance string in kilometres into short display text, or "?" when the string is blank,
 * null or not a number.
 */
package com.quarafen.util;

public class DistanceUtil {
	
	public static String getFormattedDistance(String distance){
		
		String ret = "?";
		
		if(distance == null || distance.trim().equals("")){
			return ret;
		}
		
		double dist = 0;
		
		try{
			
			dist = Double.valueOf(distance);
			
		}catch(NumberFormatException nfe){
			return ret;
		}
		
		// Under one kilometre the value is shown in rounded metres, for example 0.4567 gives
		// "457m". Two decimals are used up to 100 km, so 12.3456 gives "12.35km", with a separator
		// that follows the default locale. NaN gives "100+km".
		if(dist < 1){
			long meters = Math.round(dist * 1000);
			ret = meters + "m";
		}else if(dist >= 100 || Double.isNaN(dist)){
			ret = "100+km";
		}else if (dist >= 1 && dist < 100){
			String d2 = String.format("%.2f", dist);
			ret = d2 + "km";
		}
		
		return ret;
	}

}
