package com.peltenor.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class GetAddressFromLocationCallable implements Callable<Address> {
	private Context mContext = null;
	private Location mLocation = null;
	
	public GetAddressFromLocationCallable(Context context, Location location) {
		mContext = context;
		mLocation = location;
	}
	
	@Override
	public Address call() throws Exception {
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        // Several results are requested, so the preference loop below has addresses to choose from.
        List<Address> addresses = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 5);
        if (addresses != null && !addresses.isEmpty()) {
	        // Prefer an address that has both a country and an admin area, else fall back to the first one
	        for (Address address : addresses) {
		        if(address.getCountryName() != null 
		        		&& !address.getCountryName().isEmpty()
		                && address.getAdminArea() != null 
		                && !address.getAdminArea().isEmpty()) {
		        	return address;
		        }
	        }
	        return addresses.get(0);
        }
        // Null means no address was found; geocoder failures propagate out of call() as exceptions
        // instead.
        return null;
	}

}
