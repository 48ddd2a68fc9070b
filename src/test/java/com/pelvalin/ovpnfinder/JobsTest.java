/*
 * Robolectric tests that run the app against a local ApiServer through Start's helpers. They check
 * the filtered server list, the settings screen and the remote config values.
 */
package com.pelvalin.ovpnfinder;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.preference.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	@Test
	public void serverListShowsSavedFilterAndSortOrLoadingFailed() throws Exception 
	{
		Start.serve("/ovpn/api.php");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putString("filter_protocol_list", "UDP").putString("sort_list", "ping").commit();
		// Only UDP servers pass, in rising ping order: ZZ (10) comes before JP (90). The country
		// filter stays at its default, ALL.
		assertEquals(asList("zz.example  ZZ UDP, speed 100, ping 10", "jp.example  JP UDP, speed 800, ping 90"), Start.rows(Start.home().get()));
		
		// A fresh server whose URL path is not the API path answers 404, and the test expects a
		// failure toast.
		Start.serve("/");
		Start.home();
		assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void settingsFillCountriesAndChangeTheList() throws Exception 
	{
		Start.serve("/ovpn/api.php");
		var home = Start.home();
		Shadows.shadowOf(home.get()).clickMenuItem(0);
		// The intent started by the menu click is reused to build the settings activity, and
		// pausing home lets it resume later.
		var settings = Robolectric.buildActivity(SettingsActivity.class, 
				Shadows.shadowOf(home.pause().get()).getNextStartedActivity()).setup();
		var fragment = (SettingsFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
		var country = (ListPreference) fragment.findPreference("filter_country_list");
		Start.waitFor(() -> country.getEntries() != null);
		// Entries follow the server's order of descending speed, and ZZ yields no entry.
		assertEquals(asList("All", "United States", "Japan", "Germany"), asList(country.getEntries()));
		assertEquals(asList("All", "Speed"), asList(country.getSummary(), fragment.findPreference("sort_list").getSummary()));
		
		country.setValue("JP");
		assertEquals("Japan", country.getSummary());
		settings.pause();
		// Resuming home after settings is paused should reload the list filtered to JP.
		home.resume();
		Start.waitFor(() -> Start.rows(home.get()).size() == 1);
		assertEquals(asList("jp.example  JP UDP, speed 800, ping 90"), Start.rows(home.get()));
		
		settings.destroy();
		// A reply that arrives after the settings activity is destroyed must not throw; the test
		// passes if this call returns.
		new CountryListResponseHandler(fragment).onSuccess(200, null, new org.json.JSONArray());
	}
	
	@Test
	public void remoteConfigTakesParametersThatParse() 
	{
		var app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("umeng_online_config", 0).edit().putString("UM_Param_urlAPI", "http://localhost/")
			.putString("UM_Param_InterstitialInterval", "often").putString("UM_Param_freeToUseFilter", "true").commit();
		AppConfig.loadRemoteConfig(app);
		assertEquals("http://localhost/", AppConfig.apiUrl);
		// The unparsable "often" is expected to leave the interval at 3, while "true" parses.
		assertEquals(3, AppConfig.interstitialInterval);
		assertTrue(AppConfig.freeToUseFilter);
	}
}
