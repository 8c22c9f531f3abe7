/*
 * Exercises the per-class attendance settings screen MyOptionSangse as a professor: openSettings
 * logs in, waits for the home screen's session data m_time, opens MyOption, clicks the row whose
 * Feed code is CSE2010, and builds the settings activity from the Intent that click sent. Each
 * test presses a mode button and supplies what that mode needs: a GPS fix from the shadow
 * LocationManager, or an iBeacon chosen from a shadow BLE scan. It then presses send and compares
 * the fake server's sessions map and the local moption4 table with the choice. Location
 * permissions are granted before every test, and the list field keeps the MyOption screen so a
 * test can reuse it after a server restart.
 */
package com.elvilor.kg_push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class OptionTest extends AppTestSupport {

	/**
	 * The shadowed system LocationManager; tests set provider state and the last known location on
	 * it.
	 */
	LocationManager location;
	/**
	 * Kept from openSettings so a later test can click the same list after the classes have
	 * changed.
	 */
	MyOption list;

	@Before
	public void resetOption() {
		// Both fields are static and would carry over between tests; clearing m_time lets
		// openSettings wait for this login's own load.
		MyOptionSangse.t = null;
		Xidstory_main.m_time = null;
		// Granting both location permissions up front lets the GPS button go straight to the
		// provider.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The professor logs in, the home screen loads the sessions, and the settings list opens the class CSE2010-01. */
	MyOptionSangse openSettings() {
		Xidstory_main home = logIn("prof01", "prof1234");
		// MyOption's rows come from the loaded sessions, so m_time must be non-empty before the
		// list opens.
		idleUntil(() -> Xidstory_main.m_time != null && !Xidstory_main.m_time.isEmpty());
		home.findViewById(R.id.homebutton).performClick();
		list = Robolectric.buildActivity(MyOption.class, next(home)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.mlist);
		// prof01 has two classes; the loop finds CSE2010 by its code rather than by its position.
		assertEquals(2, rows.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			if (((classtab.Feed) rows.getAdapter().getItem(i)).getsdcode().equals("CSE2010")) shadowOf(rows).performItemClick(i);
		}
		Intent open = next(list);
		assertEquals(MyOptionSangse.class.getName(), open.getComponent().getClassName());
		// The clicked row's code CSE2010 arrives as the section id CSE2010-01.
		assertEquals("CSE2010-01", open.getStringExtra("classid"));
		return Robolectric.buildActivity(MyOptionSangse.class, open).setup().get();
	}

	@Test
	public void professorSetsAGpsModeForTheWeeksFromTodayOn() throws Exception {
		MyOptionSangse screen = openSettings();
		// the class's stored settings: mode 1, scan 30 s, RSSI 70
		assertFalse(screen.findViewById(R.id.sebtn1).isEnabled());
		assertFalse(screen.findViewById(R.id.sbutton1).isEnabled());
		assertFalse(screen.findViewById(R.id.sbutton13).isEnabled());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		// With GPS enabled and a last known location set, pressing gpsbtn fills gpstext1 with the
		// "latitude , longitude" pair at once.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// sebtn5 selects the GPS mode that the fix is saved with.
		screen.findViewById(R.id.sebtn5).performClick();
		screen.findViewById(R.id.gpsbtn).performClick();
		assertTrue(((TextView) screen.findViewById(R.id.gpstext1)).getText().toString().endsWith("37.5665 , 126.978"));
		screen.findViewById(R.id.sendbtn).performClick();
		// Sending is asynchronous; once the server accepts it, the screen toasts chmsg_str57 and
		// finishes.
		idleUntil(screen::isFinishing);
		assertEquals(screen.getText(R.string.chmsg_str57).toString(), ShadowToast.getTextOfLatestToast());
		// rdate strings are yyyyMMdd, so comparing them as plain strings with today's date orders
		// them by date.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		JSONObject sessions = server.state().getJSONObject("sessions");
		int changed = 0;
		for (String r : sessions.keySet()) {
			JSONObject x = sessions.getJSONObject(r);
			boolean set = x.getString("class").equals("CSE2010-01") && x.getString("rdate").compareTo(today) >= 0;
			// Every CSE2010-01 session from today on must take policy 14, its earlier sessions
			// keep 1, and other classes keep 0; the key r names any session that fails.
			assertEquals(r, set ? "14" : x.getString("class").equals("CSE2010-01") ? "1" : "0", x.getString("policy"));
			if (set) {
				// Fields 1, 7 and 8 of the detail list hold the mode 14, latitude 37.5665 and
				// longitude 126.978.
				assertEquals("14,30,90,0,0,0,37.5665,126.978,0,0,0,0", x.getString("detail"));	// mode 14 sends its own S and E
				changed++;
			}
		}
		assertEquals(8, changed);	// weeks 3 to 6, two meetings each
		SQLiteDatabase db = screen.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// The local moption4 row is keyed by section id; ovalue1, ovalue7 and ovalue8 mirror
		// detail fields 1, 7 and 8.
		Cursor local = db.rawQuery("select ovalue1,ovalue7,ovalue8 from moption4 where okey=?", new String[]{"CSE2010-01"});
		local.moveToFirst();
		assertEquals("14", local.getString(0));
		assertEquals("37.5665", local.getString(1));
		assertEquals("126.978", local.getString(2));
		local.close();
		db.close();
	}

	@Test
	public void aClassGoneSinceTheListWasShownChangesNotTheClassOpenedBefore() throws Exception {
		// Opening and closing the settings leaves list holding a MyOption screen built from the
		// class list as it was before the restart.
		openSettings().finish();
		restartServer(seed -> seed.getJSONArray("classes").getJSONObject(1).put("professor", "staff01"));	// CSE3020 is no longer prof01's
		logIn("prof01", "prof1234");
		idleUntil(() -> Xidstory_main.m_time != null && !Xidstory_main.m_time.isEmpty());
		// A snapshot of the sessions after logging in again; the stale save must leave it
		// unchanged.
		String before = server.state().getJSONObject("sessions").toString();
		ListView rows = (ListView) list.findViewById(R.id.mlist);	// the list still shows it
		for (int i = 0; i < 2; i++) {
			if (((classtab.Feed) rows.getAdapter().getItem(i)).getsdcode().equals("CSE3020")) shadowOf(rows).performItemClick(i);
		}
		// The stale row still opens settings for the CSE3020 section, which prof01 no longer has.
		MyOptionSangse screen = Robolectric.buildActivity(MyOptionSangse.class, next(list)).setup().get();
		// Another mode is chosen and sent; the screen still finishes, yet neither CSE3020 nor the
		// earlier CSE2010-01 may change on the server.
		screen.findViewById(R.id.sebtn4).performClick();
		screen.findViewById(R.id.sendbtn).performClick();
		idleUntil(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertEquals(before, server.state().getJSONObject("sessions").toString());
	}

	/** An advertisement with the given company's manufacturer data laid out as an iBeacon's (0x02 0x15, UUID, major, minor, power). */
	static ScanResult advert(String mac, int company, int major, int minor, int rssi) {
		// 27 bytes: a length byte of 26 (1 type byte 0xFF, 2 company bytes low first, 2 prefix
		// bytes, a 16-byte UUID as two longs, 2 bytes major, 2 bytes minor, 1 power byte);
		// ByteBuffer writes the longs and shorts big-endian.
		byte[] raw = ByteBuffer.allocate(27).put(new byte[]{26, (byte) 0xFF, (byte) company, (byte) (company >> 8), 0x02, 0x15})
				.putLong(0xE2C56DB5DFFB48D2L).putLong(0xB060D0F5A71096E0L).putShort((short) major).putShort((short) minor).put((byte) -59).array();
		// The last argument is the timestamp; parseFromBytes exposes the manufacturer data keyed
		// by company id.
		return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(raw), rssi, 0);
	}

	@Test
	public void beaconSearchOffersTheIBeaconsFoundAndBeaconModeSavesThePick() throws Exception {
		MyOptionSangse screen = openSettings();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth must be on so getBluetoothLeScanner gives a scanner whose callback the test
		// can drive.
		bt.enable();
		screen.findViewById(R.id.sebtn3).performClick();
		screen.findViewById(R.id.beaconbtn).performClick();
		// The search registered one callback, and the test feeds it results by hand.
		ScanCallback scan = shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
		scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("AA:00:00:00:01:01", 0x004C, 100, 1, -60));
		scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("AA:00:00:00:01:02", 0x0075, 300, 3, -50));	// not Apple's: no iBeacon
		scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("AA:00:00:00:01:03", 0x004C, 200, 2, -70));
		scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("AA:00:00:00:01:01", 0x004C, 100, 1, -62));	// the first again
		// After five seconds of looper time the search has stopped its scan and shown the choice:
		// two entries, since the 0x0075 advert is dropped and the repeat of 01:01 adds none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(shadowOf(bt.getBluetoothLeScanner()).getActiveScans().isEmpty());
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getAdapter().getCount());
		// The second entry is the second distinct beacon, with major 200, minor 2 and its single
		// RSSI reading of -70.
		assertEquals("Major: 200  Minor: 2\nRssi: -70", choice.getListView().getAdapter().getItem(1).toString());
		// Picks major 200, minor 2 for the beacon mode that sebtn3 selected.
		shadowOf(choice).clickOnItem(1);
		screen.findViewById(R.id.sendbtn).performClick();
		idleUntil(screen::isFinishing);
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		JSONObject sessions = server.state().getJSONObject("sessions");
		for (String r : sessions.keySet()) {
			JSONObject x = sessions.getJSONObject(r);
			if (x.getString("class").equals("CSE2010-01") && x.getString("rdate").compareTo(today) >= 0) {
				assertEquals("12", x.getString("policy"));
				// Policy 12, with the picked major 200 and minor 2 as detail fields 4 and 5 after
				// the mode, 30 and 90.
				assertTrue(x.getString("detail"), x.getString("detail").startsWith("12,30,90,200,2,"));
			}
		}
	}

	@Test
	public void beaconModeWithoutABeaconAndGpsModeWithoutALocationAreNotSaved() throws Exception {
		MyOptionSangse screen = openSettings();
		String before = server.state().getJSONObject("sessions").toString();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// With always-available scanning off and Bluetooth disabled there is no LE scanner, so the
		// search fails at once with chmsg_str56.
		shadowOf(bt).setBleScanAlwaysAvailable(false);
		bt.disable();	// Bluetooth off: no LE scanner, and the search ends finding nothing
		screen.findViewById(R.id.beaconbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getText(R.string.chmsg_str56).toString(), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		bt.enable();
		// With Bluetooth on but no adverts fed in, the five-second search finds nothing and shows
		// the same message.
		screen.findViewById(R.id.beaconbtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(screen.getText(R.string.chmsg_str56).toString(), ShadowToast.getTextOfLatestToast());
		// Beacon mode with no beacon picked: send is refused with chmsg_str23.
		screen.findViewById(R.id.sebtn3).performClick();
		screen.findViewById(R.id.sendbtn).performClick();
		assertEquals(screen.getText(R.string.chmsg_str23).toString(), ShadowToast.getTextOfLatestToast());
		// With both providers off, gpsbtn offers the location settings instead of a fix, so a send
		// in GPS mode is refused with chmsg_str24.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		screen.findViewById(R.id.sebtn5).performClick();
		screen.findViewById(R.id.gpsbtn).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());	// the offer to open the location settings
		screen.findViewById(R.id.sendbtn).performClick();
		assertEquals(screen.getText(R.string.chmsg_str24).toString(), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Neither refusal finished the screen or changed the server's sessions.
		assertFalse(screen.isFinishing());
		assertEquals(before, server.state().getJSONObject("sessions").toString());
	}
}
