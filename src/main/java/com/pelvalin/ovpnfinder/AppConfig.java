/*
 * Holds app-wide settings as mutable static fields with built-in defaults. loadRemoteConfig
 * replaces a field only when the value found under its "UM_Param_" key is non-empty. Code that
 * reads a field, such as apiUrl in SettingsFragment, sees the default until loadRemoteConfig has
 * run.
 */
package com.pelvalin.ovpnfinder;

import android.content.Context;

public class AppConfig {
	public static boolean enabled = false;
	public static String admobBannerId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String admobInterstitialId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	public static String apiUrl = "http://app-host.example/ovpn/api.php", 
			downloadUrl = "http://app-host.example/ovpn/redirect/download.php", 
			aboutUrl = null, helpUrl = null;
	public static String proLink = "market://details?id=com.open.vpn.finder";
	public static String feedbackEmail = "support@mail.example";
	public static String feedbackSubject = "[OVPNFinder-Android] Feedback";
	public static int interstitialInterval = 3;
	public static int freeTryCount = 2;
	public static boolean freeToUseFilter = false;
	
	/**
	 * Returns the string from com.umeng.a.f.b for the key, or val when that result is null or
	 * empty, so a missing remote value leaves the current setting unchanged.
	 */
	private static String getConfigValue(Context context, String val, String key) 
	{
		String res = com.umeng.a.f.b(context, key);
		return res != null && !res.equals("") ? res : val;
	}
	
	public static void loadRemoteConfig(Context context) 
	{		
		proLink = getConfigValue(context, proLink, "UM_Param_proLink");
		feedbackEmail = getConfigValue(context, feedbackEmail, "UM_Param_feedbackEmail");
		
		admobBannerId = getConfigValue(context, admobBannerId, "UM_Param_AdmobBannerId");
		admobInterstitialId = getConfigValue(context, admobInterstitialId, "UM_Param_AdmobInterstitialId");
		
		apiUrl = getConfigValue(context, apiUrl, "UM_Param_urlAPI");
		downloadUrl = getConfigValue(context, downloadUrl, "UM_Param_urlDownloadOpenVPN");
		
		aboutUrl = getConfigValue(context, aboutUrl, "UM_Param_urlAbout");
		helpUrl = getConfigValue(context, helpUrl, "UM_Param_urlHelp");
		
		String str;
		
		// Numeric settings pass a string default. If the text cannot be parsed, the catch leaves
		// the field at its previous value.
		str = getConfigValue(context, "3", "UM_Param_InterstitialInterval");
		try {
			interstitialInterval = Integer.parseInt(str);
		} catch (Exception e) {}
		
		str = getConfigValue(context, "2", "UM_Param_freeTryCount");
		try {
			freeTryCount = Integer.parseInt(str);
		} catch (Exception e) {}
		
		// Boolean.parseBoolean yields true only for "true" in any letter case, so the "0" default
		// and any other text give false.
		str = getConfigValue(context, "0", "UM_Param_freeToUseFilter");
		try {
			freeToUseFilter = Boolean.parseBoolean(str);
		} catch (Exception e) {}
		
	}
}
