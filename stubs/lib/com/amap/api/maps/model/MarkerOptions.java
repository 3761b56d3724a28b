/* Stand-in for the AMap SDK (its MapView needs a native GL library that cannot load here): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.amap.api.maps.model;

import standin.maps.PlainMarkerOptions;

public class MarkerOptions extends PlainMarkerOptions<LatLng, BitmapDescriptor, MarkerOptions> {
}
