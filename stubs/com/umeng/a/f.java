// Stand-in for the analytics SDK's online parameters, set in the SharedPreferences file umeng_online_config
package com.umeng.a;

import android.content.Context;

public class f
{
	public static String b(Context context, String key) 
	{
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, null);
	}
}
