/*
 * Handles the server-list reply for HomeActivity. On success, the activity builds a SimpleAdapter
 * from the JSON array and it replaces the list view's adapter. On failure, a long toast reports
 * that loading failed.
 */
package com.pelvalin.ovpnfinder;

import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.open.vpn.finder.R;

import org.apache.http.Header;
import org.json.JSONArray;

class ServerListResponseHandler extends JsonHttpResponseHandler
{
	final HomeActivity activity;
	
	ServerListResponseHandler(HomeActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) 
	{
		super.onFailure(statusCode, headers, throwable, errorResponse);
		
		Toast.makeText(activity, R.string.title_loading_failed, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray serverList) 
	{
		super.onSuccess(statusCode, headers, serverList);
		
		// Each successful reply replaces the previous adapter rather than adding to it.
		SimpleAdapter adapter = activity.createServerListAdapter(serverList);
		activity.getListView().setAdapter(adapter);
	}
}
