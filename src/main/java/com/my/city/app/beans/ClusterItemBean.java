/*
 * Pairs a map coordinate with an integer index. getPosition supplies the coordinate the clustering
 * library needs, and getIndex returns the index unchanged.
 */
package com.my.city.app.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Business object used to decorate markers of a ClusterManager
 */
public class ClusterItemBean implements ClusterItem {
    private LatLng latLng;
    /**
     * The -1 is always overwritten by the only constructor.
     */
    private int position=-1;

    public ClusterItemBean(double latitude, double longitude, int position) {
        latLng= new LatLng(latitude,longitude);
        this.position=position;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    public int getIndex() {
        return this.position;
    }
}
