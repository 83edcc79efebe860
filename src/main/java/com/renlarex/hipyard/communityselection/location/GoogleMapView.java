/*
 * Map view used by the map fragment; it passes the context and map options unchanged to
 * TouchInterceptorMapView.
 */
package com.renlarex.hipyard.communityselection.location;

import android.content.Context;

import com.renlarex.hipyard.views.TouchInterceptorMapView;
import com.google.android.gms.maps.GoogleMapOptions;

public class GoogleMapView extends TouchInterceptorMapView {

    public GoogleMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

}
