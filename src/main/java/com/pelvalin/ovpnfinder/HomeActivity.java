/*
 * Lists VPN servers from the API as a host line plus a details line, filtered and sorted by saved
 * preferences. onCreate loads the remote config and then requests the list, and
 * ServerListResponseHandler receives the reply. createServerListAdapter maps a JSON array to rows,
 * and onResume fetches again only when needRefresh is set.
 */
package com.pelvalin.ovpnfinder;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.open.vpn.finder.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends ListActivity
{
	public void fetchServerList() 
	{
		// When nothing is saved, the defaults ask for every protocol and every country, sorted by
		// speed.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		RequestParams params = new RequestParams();
		params.put("action", "ovpn_get_server_list");
		params.put("protocol", prefs.getString("filter_protocol_list", "ALL"));
		params.put("country", prefs.getString("filter_country_list", "ALL"));
		params.put("sort", prefs.getString("sort_list", "speed"));
		// The request runs asynchronously, and the handler gets this activity so it can act on the
		// reply.
		new AsyncHttpClient().get(AppConfig.apiUrl, params, new ServerListResponseHandler(this));
	}
	
	SimpleAdapter createServerListAdapter(JSONArray serverList) 
	{
		ArrayList<HashMap<String, String>> rows = new ArrayList<>();
		for(int i = 0; i < serverList.length(); ++i) {
			JSONObject server = serverList.optJSONObject(i);
			HashMap<String, String> row = new HashMap<>();
			row.put("host", server.optString("host"));
			// For {c: JP, protocol: UDP, speed: 800, ping: 90} this gives "JP UDP, speed 800, ping
			// 90"; a missing field prints as null.
			row.put("info", String.format("%s %s, speed %s, ping %s", 
					server.opt("c"), server.opt("protocol"), server.opt("speed"), server.opt("ping")));
			rows.add(row);
		}
		return new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, 
				new String[] { "host", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must run before fetchServerList, which reads AppConfig.apiUrl.
		AppConfig.loadRemoteConfig(this);
		fetchServerList();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs.getBoolean("needRefresh", false)) {
			// The flag is cleared before reloading, so each time it is set it causes one reload
			// rather than one per resume.
			prefs.edit().putBoolean("needRefresh", false).commit();
			fetchServerList();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(R.string.title_settings);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Any menu item opens the settings, because the menu holds only one.
		startActivity(new Intent(this, SettingsActivity.class));
		return true;
	}
}
