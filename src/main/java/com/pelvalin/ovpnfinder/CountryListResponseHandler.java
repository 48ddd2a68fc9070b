/*
 * Turns the JSON array returned for the country-list request into the entries and values of the
 * fragment's "filter_country_list" preference. An "ALL" choice comes first, followed by each
 * country whose code "c" names a string resource.
 */
package com.pelvalin.ovpnfinder;

import android.preference.ListPreference;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.open.vpn.finder.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CountryListResponseHandler extends JsonHttpResponseHandler
{
	final SettingsFragment fragment;
	
	CountryListResponseHandler(SettingsFragment fragment) 
	{
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) 
	{
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray countryList) 
	{
		super.onSuccess(statusCode, headers, countryList);
		
		// The reply arrives asynchronously. If the fragment is no longer attached, its resources
		// and preferences cannot be used, so the result is dropped.
		if(!fragment.isAdded()) return;
		
		ArrayList<String> textList = new ArrayList<String>();
		ArrayList<String> valueList = new ArrayList<String>();
		
		textList.add(fragment.getResources().getString(R.string.ALL));
		valueList.add("ALL");
		
		for(int i = 0; i < countryList.length(); ++i) {
			JSONObject country;
			try {
				country = countryList.getJSONObject(i);
				
				String code = country.getString("c");
				// A code with no matching string resource gets id 0 and is skipped, so entries and
				// values stay the same length and line up by index.
				int id = fragment.getResources().getIdentifier(code, "string", "com.pelvalin.ovpnfinder");
				
				if(id > 0) {
					textList.add(fragment.getString(id));	
					valueList.add(code);
				}			
				
			} catch (JSONException e) {
				Log.e("SettingFragment", e.toString());
			}
		}
		
		if(textList.size() > 0) {
			ListPreference pref = (ListPreference) fragment.findPreference("filter_country_list");
	    	pref.setEntries(textList.toArray(new CharSequence[textList.size()]));	   
	    	pref.setEntryValues(valueList.toArray(new CharSequence[valueList.size()]));
		}	
	}
}
