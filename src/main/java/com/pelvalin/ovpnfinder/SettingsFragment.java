/*
 * Shows the filter and sort settings from pref_settings and keeps each list preference's summary
 * equal to its selected entry. It sets "needRefresh" in shared preferences whenever any setting
 * changes. onCreate starts an asynchronous request whose CountryListResponseHandler later fills
 * the country list, then sets the three starting summaries. The change listener is attached only
 * between onResume and onPause.
 */
package com.pelvalin.ovpnfinder;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.open.vpn.finder.R;

@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private void markNeedRefresh() 
	{
		// commit writes synchronously, so the flag is stored before the change callback returns.
		SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
		editor.putBoolean("needRefresh", true);
		editor.commit();
	}
	
	public void fetchCountryList() 
	{
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		params.put("action", "ovpn_get_country_list");
		
		client.get(AppConfig.apiUrl, params, new CountryListResponseHandler(this));
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
        
        // The country entries are not loaded until the request completes. That is why the country
        // summary below is taken from a string resource rather than from the list entries.
        fetchCountryList();
        
        // Show the selected protocol as summary
        {
        	ListPreference pref = (ListPreference) findPreference("filter_protocol_list");
        	int idx = pref.findIndexOfValue(pref.getValue());
            pref.setSummary(pref.getEntries()[idx]);
        }

        // Show the selected country as summary
        {
        	ListPreference pref = (ListPreference) findPreference("filter_country_list");
        	String value = pref.getValue();
        	
        	int id = getResources().getIdentifier(value, "string", "com.pelvalin.ovpnfinder");
        	// A stored value with no string resource of that name shows "N/A".
        	pref.setSummary(id > 0? getString(id) : "N/A");
        }
        
        // Show the selected sort order as summary
        {
        	ListPreference pref = (ListPreference) findPreference("sort_list");
        	int idx = pref.findIndexOfValue(pref.getValue());
            pref.setSummary(pref.getEntries()[idx]);
        }
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
	    Preference pref = findPreference(key);

	    if (pref instanceof ListPreference) {
	        ListPreference listPref = (ListPreference) pref;
	        int idx = listPref.findIndexOfValue(listPref.getValue());
	        // A value missing from the entries gives index -1, which clears the summary instead of
	        // indexing the array.
	        listPref.setSummary(idx >= 0? listPref.getEntries()[idx] : null);
	    }
	    
	    // Runs for every changed key, including keys that are not list preferences.
	    markNeedRefresh();
	}
}
