/*
 * Stand-in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder
 * whose getFromLocationName(String, int) answers from stubs/places.tsv. robolectric.properties registers it.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		// Answers from a local file, not the platform's geocoding backend.
		List<Address> found=new ArrayList<>();
		for(String[] place: StubServers.places(locationName, maxResults)){
			Address address=new Address(Locale.getDefault());
			address.setFeatureName(place[1]);
			address.setLatitude(Double.parseDouble(place[2]));
			address.setLongitude(Double.parseDouble(place[3]));
			found.add(address);
		}
		return found;
	}
}
