/*
 * Stand-in for Google Play services' MapView, which is not served: no map is drawn. It holds one
 * GoogleMap and shows the info window of the marker that asks for it.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		return map;
	}

}
