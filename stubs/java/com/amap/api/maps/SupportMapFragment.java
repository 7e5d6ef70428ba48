// Stand-in for the AMap map SDK's SupportMapFragment (the SDK is served by no registry): a support-v4
// Fragment whose view is the plain MapCanvasView drawing its AMap. getMap works as soon as the fragment
// exists (layouts declare it with <fragment android:name="com.amap.api.maps.SupportMapFragment">).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private AMap map;
	private MapCanvasView mapView;

	public SupportMapFragment() {
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(getActivity());
		}
		return map;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (map != null) {
			map.setContext(context);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapCanvasView(inflater.getContext(), getMap());
		getMap().attachView(mapView);
		return mapView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (map != null && mapView != null) {
			map.detachView(mapView);
		}
		mapView = null;
	}
}
