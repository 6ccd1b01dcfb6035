/*
 * Stand-in for the phone's geocoding service (a host part, not rebuilt here): a Robolectric shadow
 * of Geocoder that knows a few named places of Pune by their approximate coordinates. An address
 * has the place as line 0 and the city as line 1.
 */
package app.telvarix.standin;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    private static final String CITY = "Pune";

    /** A place answers a reverse lookup up to this far away (m). */
    private static final float REACH_METRES = 3000;

    /** A named place: its name, latitude and longitude. */
    private static class Place {
        final String name;
        final double lat;
        final double lon;

        Place(String name, double lat, double lon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }

        float metresTo(double latitude, double longitude) {
            float[] results = new float[1];
            Location.distanceBetween(lat, lon, latitude, longitude, results);
            return results[0];
        }
    }

    private static final List<Place> PLACES = Arrays.asList(
            new Place("Shivaji Nagar", 18.5308, 73.8475),
            new Place("Kothrud", 18.5074, 73.8077),
            new Place("Aundh", 18.5590, 73.8077),
            new Place("Hinjewadi Phase 1", 18.5912, 73.7389),
            new Place("Hadapsar", 18.5089, 73.9260));

    private Locale locale;

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        this.locale = locale;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * The places within reach of the point, nearest first.
     */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        List<Place> near = new ArrayList<>();
        for (Place place : PLACES) {
            if (place.metresTo(latitude, longitude) <= REACH_METRES) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(a.metresTo(latitude, longitude), b.metresTo(latitude, longitude));
            }
        });
        return addresses(near, maxResults);
    }

    /**
     * The places whose name contains the text, ignoring case.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Place> named = new ArrayList<>();
        for (Place place : PLACES) {
            if (place.name.toLowerCase(Locale.ROOT).contains(locationName.toLowerCase(Locale.ROOT))) {
                named.add(place);
            }
        }
        return addresses(named, maxResults);
    }

    private List<Address> addresses(List<Place> places, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        for (Place place : places.subList(0, Math.min(maxResults, places.size()))) {
            Address address = new Address(locale);
            address.setAddressLine(0, place.name);
            address.setAddressLine(1, CITY);
            address.setLatitude(place.lat);
            address.setLongitude(place.lon);
            addresses.add(address);
        }
        return addresses;
    }
}
