// Stand-in for the AMap search SDK's GeocodeResult (the SDK is served by no registry): the result type of
// the address-to-point search, which the app's listener receives but never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
