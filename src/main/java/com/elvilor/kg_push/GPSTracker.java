/*
 * Reads a position once, at construction: getLocation picks a cached fix and registers this object
 * for one more fix, which onLocationChanged stores. The getters read the stored Location on each
 * call, so they return the newer fix once it arrives. With no fix at all they return 0.0.
 * showSettingsAlert needs a context that can show a dialog.
 */
package com.elvilor.kg_push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * The device's position from LocationManager: the last known fix of the GPS provider, else of the
 * network provider. canGetLocation() is true only when such a fix exists. When a provider is on,
 * one fresh fix is also asked for, so a later reading is current.
 */
public class GPSTracker implements LocationListener {

	private final Context mContext;
	/**
	 * Set only inside getLocation. A fix that arrives later through onLocationChanged updates the
	 * coordinates but leaves this flag as it was.
	 */
	private boolean canGetLocation = false;
	private Location location;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	private void getLocation() {
		try {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				return;
			}
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// With both providers off, nothing is read or requested, and canGetLocation stays
			// false.
			if (!isGPSEnabled && !isNetworkEnabled) {
				return;
			}
			if (isGPSEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// GPS is preferred. The network provider is asked only when GPS is off or has no
			// cached fix.
			if (location == null && isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				canGetLocation = true;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			// The GPS provider is asked whenever it is on, even if the cached fix came from the
			// network. The reply is delivered on the main looper, so onLocationChanged runs on the
			// UI thread.
			locationManager.requestSingleUpdate(isGPSEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
					this, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Without the location permission no position can be read.
			canGetLocation = false;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		if (location != null) {
			// Refreshes the stored value from the latest Location, which onLocationChanged may
			// have replaced.
			latitude = location.getLatitude();
		}
		return latitude;
	}

	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}

	// Offers the location settings screen when no position could be read.
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("위치 설정");
		alertDialog.setMessage("위치 정보를 읽지 못했습니다. 위치(GPS)가 꺼져 있으면 설정에서 켜 주시고, 켜져 있으면 잠시 후 다시 시도해 주세요. 설정 화면으로 이동하시겠습니까?");
		alertDialog.setPositiveButton("설정", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Needed when mContext is not an Activity, because starting an activity from
				// another kind of context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Replaces the fix that the getters read; canGetLocation is not changed.
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
