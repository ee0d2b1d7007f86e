/*
 * Loads the Museo typefaces and a handwriting typeface from the app's assets folder.
 * getViewAndSetFont finds a view by id and applies one Museo weight, chosen by an integer code,
 * when that view is a TextView.
 */
package com.quarafen.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtil {

	/**
	 * Every getter calls createFromAsset, so each call builds a new Typeface. Nothing is cached.
	 */
	public static Typeface getMuseo100(AssetManager assets){
		return Typeface.createFromAsset(assets, "fonts/Museo100-Regular.ttf");
	}	
	
	public static Typeface getMuseo300(AssetManager assets){
		return Typeface.createFromAsset(assets, "fonts/Museo300-Regular.ttf");
	}
	
	public static Typeface getMuseo500(AssetManager assets){
		return Typeface.createFromAsset(assets, "fonts/Museo500-Regular.ttf");
	}
	
	public static Typeface getMuseo700(AssetManager assets){
		return Typeface.createFromAsset(assets, "fonts/Museo700-Regular.ttf");
	}
	
	public static Typeface getMuseo900(AssetManager assets){
		return Typeface.createFromAsset(assets, "fonts/Museo900-Regular.ttf");
	}
	
	public static Typeface getHandSean(AssetManager assets){
		return Typeface.createFromAsset(assets, "fonts/handsean.ttf");
	}
	
	public static View getViewAndSetFont(Activity activity, View parentView, int viewId, int fontType){
		
		Typeface font;
		
		// The codes 100, 300, 700 and 900 pick those weights. Any other value, including 500,
		// falls to Museo500.
		switch (fontType) {

			case 100:
				font = FontUtil.getMuseo100(activity.getAssets());
				break;
	
			case 300:
				font = FontUtil.getMuseo300(activity.getAssets());
				break;
				
			case 700:
				font = FontUtil.getMuseo700(activity.getAssets());
				break;
				
			case 900:
				font = FontUtil.getMuseo900(activity.getAssets());
				break;	
			
			default:
				font = FontUtil.getMuseo500(activity.getAssets());
		}
		
		// The font is loaded before the lookup, so it is loaded even when no view matches.
		View v = parentView.findViewById(viewId);
		
		// EditText extends TextView, so both are caught by this first test. A view of another
		// type, or null when the id is not found, is returned without a typeface change.
		if(v instanceof TextView){
			((TextView) v).setTypeface(font);
		}else if(v instanceof EditText){
			((EditText) v).setTypeface(font);
		}
		
		return v;
	}
}
