/* Stand-in for Google Maps for Android (its MapView needs Play services to render): only the members this app calls; drawing is done by standin.maps.PlainMapView. */
package com.google.android.gms.maps.model;

import standin.maps.PlainPolylineOptions;

public class PolylineOptions extends PlainPolylineOptions<LatLng, PolylineOptions> {
}
