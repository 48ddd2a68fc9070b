/*
 * Test helpers that point the app at a fresh local ApiServer, drive HomeActivity and read its
 * rows; start prints those rows.
 */
package com.pelvalin.ovpnfinder;

import android.os.Looper;
import android.widget.ListAdapter;

import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start
{
	static void serve(String path) throws Exception 
	{
		// Port 0 lets the server take any free port. The URL goes where AppConfig.loadRemoteConfig
		// reads the API address, so the next HomeActivity uses it.
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", 0).edit().putString("UM_Param_urlAPI", 
				"http://127.0.0.1:" + api.ApiServer.start(0).getAddress().getPort() + path).commit();
	}
	
	static void waitFor(BooleanSupplier done) throws Exception 
	{
		// Waits up to 200 rounds of 25 ms, about 5 s, and runs queued main-thread tasks each
		// round. On timeout it returns quietly and leaves failure to the caller's assertion.
		for(int i = 0; i < 200 && !done.getAsBoolean(); ++i) {
			Thread.sleep(25);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	static List<String> rows(HomeActivity activity) 
	{
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = activity.getListView().getAdapter();
		// A list that has no adapter yet gives an empty result.
		for(int i = 0; adapter != null && i < adapter.getCount(); ++i) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			rows.add(row.get("host") + "  " + row.get("info"));
		}
		return rows;
	}
	
	static ActivityController<HomeActivity> home() throws Exception 
	{
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, RuntimeEnvironment.getApplication()
				.getPackageManager().getLaunchIntentForPackage("com.pelvalin.ovpnfinder")).setup();
		// The wait ends when either rows or an error toast appears.
		waitFor(() -> rows(home.get()).size() > 0 || ShadowToast.getLatestToast() != null);
		return home;
	}
	
	@Test
	public void start() throws Exception 
	{
		serve("/ovpn/api.php");
		rows(home().get()).forEach(System.out::println);
	}
}
