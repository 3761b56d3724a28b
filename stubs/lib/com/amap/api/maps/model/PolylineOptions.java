/* Stand-in for the AMap SDK (its MapView needs a native GL library that cannot load here): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.amap.api.maps.model;

import standin.maps.PlainPolylineOptions;

public class PolylineOptions extends PlainPolylineOptions<LatLng, PolylineOptions> {
}
