/*
 * Reports the device and app to the login/register service. A JSON object holding the
 * manufacturer, model, OS release, package name and app version is URL-encoded into the payload
 * query parameter, and the request type is UPD_DEVICE_INFO.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;

import org.sn.hills7.mlottoluck.type.ServiceRequestType;

public class DeviceUtil {

	// tells the server which device and app version runs the app; never throws, so the splash goes on
	public static void sendDeviceInfo(Activity activity) {
		try {
			JsonObject info = new JsonObject();
			info.addProperty("manufacturer", Build.MANUFACTURER);
			info.addProperty("model", Build.MODEL);
			info.addProperty("osVersion", Build.VERSION.RELEASE);
			info.addProperty("appPackage", activity.getPackageName());
			info.addProperty("appVersion", LottoCommons.getAppVersion(activity));
			// The JSON must be URL-encoded because its braces, quotes and any spaces would
			// otherwise break the query string.
			URLUtility.sendInfo("http://www.lottoservice.example/LoginRegisterService?requestType="
					+ ServiceRequestType.UPD_DEVICE_INFO.name() + "&payload=" + URLUtility.getEncodedURL(info.toString()));
		} catch (Throwable ex) {
			Log.d("Exception", LottoCommons.getExceptionString(ex));
		}
	}
}
