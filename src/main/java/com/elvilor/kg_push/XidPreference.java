/*
 * Stores each cookie as three string entries keyed by its name, plus a set of the names.
 * get_cookie reads them back into a fresh PersistentCookieStore and assigns it to the static field
 * on Xidstory_main. Writes use commit, so they are on disk when the call returns.
 */
package com.elvilor.kg_push;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.util.HashSet;
import java.util.Set;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

/**
 * Keeps the login session cookies and the login values in SharedPreferences, so a screen that
 * finds Xidstory_main.myCookieStoremain null can rebuild it with get_cookie().
 */
public class XidPreference {

	private static final String PREF_NAME = "xid_preference";
	private static final String COOKIE_NAMES = "cookie_names";

	private Context mContext;
	private SharedPreferences pref;

	public XidPreference(Context context) {
		// The application context outlives any activity, so holding it here does not keep a screen
		// alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// One cookie per name; a later cookie of the same name replaces the earlier one.
	public void put_cookie(String name, String value, String domain, String path) {
		if (name == null) {
			return;
		}
		// Copied into a new set, because the set returned by getStringSet must not be modified in
		// place.
		Set<String> names = new HashSet<String>(pref.getStringSet(COOKIE_NAMES, new HashSet<String>()));
		names.add(name);
		// Null parts are saved as empty strings, which get_cookie turns back into no domain and
		// the path "/".
		pref.edit()
				.putStringSet(COOKIE_NAMES, names)
				.putString("cookie_value_" + name, value == null ? "" : value)
				.putString("cookie_domain_" + name, domain == null ? "" : domain)
				.putString("cookie_path_" + name, path == null ? "" : path)
				.commit();
	}

	// The login values in the order loginActivity passes them.
	public void put_main_value(String xid_id, String xid_pass, String xid_name, String xid_reid,
			String xid_gubun, String xid_sgubun, String mac_id, String mac_name) {
		pref.edit()
				.putString("xid_id", xid_id)
				.putString("xid_pass", xid_pass)
				.putString("xid_name", xid_name)
				.putString("xid_reid", xid_reid)
				.putString("xid_gubun", xid_gubun)
				.putString("xid_sgubun", xid_sgubun)
				.putString("mac_id", mac_id)
				.putString("mac_name", mac_name)
				.commit();
	}

	// Rebuilds Xidstory_main.myCookieStoremain from the saved cookies.
	public void get_cookie() {
		PersistentCookieStore store = new PersistentCookieStore(mContext);
		Set<String> names = pref.getStringSet(COOKIE_NAMES, new HashSet<String>());
		for (String name : names) {
			// A missing value reads as empty, so a name without stored parts gives a cookie with
			// an empty value.
			BasicClientCookie cookie = new BasicClientCookie(name, pref.getString("cookie_value_" + name, ""));
			String domain = pref.getString("cookie_domain_" + name, "");
			String path = pref.getString("cookie_path_" + name, "");
			// An empty domain becomes null, meaning no domain. An empty path defaults to "/", so a
			// cookie saved with a null path applies to the whole site.
			cookie.setDomain(domain.equals("") ? null : domain);
			cookie.setPath(path.equals("") ? "/" : path);
			store.addCookie(cookie);
		}
		// Replaces the shared store outright; cookies that were only in the previous store are no
		// longer reachable through Xidstory_main.
		Xidstory_main.myCookieStoremain = store;
	}
}
