/* Stand-in for an AMap forward-geocode result (map SDK, not served); no search ever produces one here. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
