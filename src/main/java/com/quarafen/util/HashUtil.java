/*
 * Computes the MD5 of a string as 32 lowercase hex characters. It returns null when the runtime
 * provides no MD5 digest.
 */
package com.quarafen.util;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	
	public static String getMd5Hash(String input){
        
		String md5Hash = null;
		
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so non-ASCII input hashes differently
	        // under a different charset. A null input throws.
	        byte[] messageDigest = md.digest(input.getBytes());
	        // The signum of 1 keeps the number positive. toString drops leading zero nibbles, so
	        // the loop below pads the result back to 32 characters.
	        BigInteger number = new BigInteger(1, messageDigest);
	        md5Hash = number.toString(16);
	        
	        while (md5Hash.length() < 32){
	        	md5Hash = "0" + md5Hash;
	        }
			
	    } catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.getLocalizedMessage());
		}
		
		return md5Hash;
    }
}
