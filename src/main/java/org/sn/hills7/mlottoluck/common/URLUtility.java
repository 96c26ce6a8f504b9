/*
 * Builds and sends HTTP GET requests to a login/registration service, reads back text or JSON, and
 * loads text templates from app assets. readFile and sendInfo each create a fresh
 * DefaultHttpClient configured by setConnectionParams. sendLoginRegReq hands off to loginReg,
 * which puts the request type and a Gson-serialized UserInfo into the query string with
 * getEncodedURL. loginReg fetches the reply through readFile and turns it into a ServiceResponse
 * holding either an ErrorResponse or a UserInfo. Failures are logged and reported as a null or
 * empty result rather than thrown.
 */
package org.sn.hills7.mlottoluck.common;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.sn.hills7.commons.service.ErrorResponse;
import org.sn.hills7.commons.service.ServiceResponse;
import org.sn.hills7.mlottoluck.type.ServiceRequestType;
import org.sn.hills7.mlottoluck.type.TemplateType;

public class URLUtility {

	/**
	 * Form-encodes url as UTF-8, so "a b&c" becomes "a+b%26c"; null or empty input gives an empty
	 * string, and if encoding fails the input is returned unchanged.
	 */
	public static final String getEncodedURL(String url) {
		
		String retStr = "";
		
		if (LottoCommons.isEmpty(url)) {
			return retStr;
		}
		retStr = url;
		
		try {
			retStr = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return retStr;
	}
	
	/**
	 * Returns the body of a 200 response, or, when jsonParam is given, the string value of that
	 * key in the body parsed as a JSON object; any other status, any exception and an empty result
	 * all give null.
	 */
	public static final String readFile(String URL, boolean returnAsLines, String jsonParam) {
		
		String resp = null;	
		HttpGet httpget;
		URI _url;
		
		try {
			_url = new URI(URL);
			httpget = new HttpGet(_url);
			DefaultHttpClient httpclient= new DefaultHttpClient();
			setConnectionParams(httpclient);
			HttpResponse response = httpclient.execute(httpget);				
			HttpEntity httpEntity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String temp = readFileContent(httpEntity.getContent());
				if (!LottoCommons.isEmpty(jsonParam)) {
					JSONObject jsonObj = new JSONObject(temp);
					resp = jsonObj.getString(jsonParam);
				} else {
					resp = temp;
				}
			}
			// Runs for every status, so the entity is drained even when the body is not read.
			httpEntity.consumeContent();	
		} catch (Exception ex) {
			Log.d("Exception", LottoCommons.getExceptionString(ex));
		}
		
		if (resp != null && resp.length() == 0) {			
			resp = null;
		}
		
		return resp;
	}

	/**
	 * Lines are joined with no separator, so "a\nb" reads as "ab"; the reader uses the platform
	 * default charset and closes the stream when done.
	 */
	public static final String readFileContent(InputStream ins) throws IOException {
		
		BufferedReader in = new BufferedReader(new InputStreamReader(ins));
		String str;
		StringBuffer sbuff = new StringBuffer();
		
		while ( (str = in.readLine()) != null ) {
			sbuff.append(str);			
		}
		in.close();
		return sbuff.toString();
	}
	
	/**
	 * The response is neither read nor released, and errors are only logged, so callers get no
	 * signal of success or failure.
	 */
	public static final void sendInfo(String URL) {

		HttpGet httpget;
		URI _url;
		
		try {
			_url = new URI(URL);
			httpget = new HttpGet(_url);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			setConnectionParams(httpclient);
			httpclient.execute(httpget);
		} catch (Exception ex) {
			Log.d("Exception", LottoCommons.getExceptionString(ex));
		}
	}

	public static ServiceResponse sendLoginRegReq(UserInfo userInfo, ServiceRequestType requestType) {

		ServiceResponse resp = null;
		if (userInfo != null) {
			// The e-mail address always replaces the user name before sending, so the server sees
			// the e-mail as the login name.
			userInfo.setUserName(userInfo.getEmailID());
			// Any other request type, like a null userInfo, gives null without sending a request.
			if (requestType == ServiceRequestType.LOGIN || requestType == ServiceRequestType.REGISTER_LOGIN 
					|| requestType == ServiceRequestType.REGISTER
					|| requestType == ServiceRequestType.UPDATE_PROFILE) {
				resp = loginReg(userInfo, requestType);
			}
		}
		return resp;
	}

	/**
	 * Returns null when a present field has the wrong type, for example a non-numeric errorCode.
	 */
	private static ServiceResponse convertJSON2Error(JSONObject errorJO) {
		ErrorResponse error = new ErrorResponse();
		try {
			if (errorJO.has("errorCode")) { error.errorCode = errorJO.getInt("errorCode");}
			if (errorJO.has("error")) { error.error = errorJO.getString("error");}
			
			
		} catch (JSONException je) {
			Log.d("Exception", LottoCommons.getExceptionString(je));
			return null;
		}
		return new ServiceResponse(error);		
	}
	
	private static ServiceResponse convertJSON2UserInfo(JSONObject userInfoJO) {
		
		Gson gson = new Gson();
		// Gson builds the object through the no-argument constructor, so fields missing from the
		// JSON keep the constructor defaults.
		UserInfo u = gson.fromJson(userInfoJO.toString(), UserInfo.class);
		
		// A null or empty preference table from the server is replaced with the defaults, which
		// also resets appName.
		if (u.getPrefSelections() == null || u.getPrefSelections().length == 0) {
			u.setDefaultPreferences();
		}
		return new ServiceResponse(u);	
	}
	
	public static String getImagBaseURL() {
		StringBuffer url = new StringBuffer("http://www.lottoservice.example");
		url.append("/design/");
		return url.toString();
	}
	
	private static ServiceResponse loginReg(UserInfo userInfo, ServiceRequestType requestType) {
		String text;
		StringBuffer url = new StringBuffer("http://www.lottoservice.example/LoginRegisterService");
		
		// The enum name and the JSON payload are both encoded so they can travel safely inside the
		// query string.
		url.append("?requestType=" + URLUtility.getEncodedURL(requestType.name()));
		
		Gson gson = new Gson();
		
		url.append("&payload=" + URLUtility.getEncodedURL(gson.toJson(userInfo)));
		
		text = URLUtility.readFile(url.toString(), false, null);
		
		if (LottoCommons.isEmpty(text)) {
			return null;
		}
		
		JSONObject userInfoJO;
		try {
			userInfoJO = new JSONObject(text);
			
			// Only a one-key reply is decoded: {"error":{...}} gives an error response,
			// {"userInfo":{...}} gives that inner object, and any other single key is read as the
			// user itself; replies with no keys or several keys give null.
			int len = userInfoJO.length();
			if (len == 0) {
				return null;
			} 
			if (len == 1) {
				if (userInfoJO.has("error")) {
					return convertJSON2Error(userInfoJO.getJSONObject("error"));
				}
				if (userInfoJO.has("userInfo")) {
					userInfoJO = userInfoJO.getJSONObject("userInfo");
				}
				return convertJSON2UserInfo(userInfoJO);
			}
		} catch (JSONException e) {
			Log.d("Exception", LottoCommons.getExceptionString(e));
		}
		return null;
	}
	
	/**
	 * Connect and read timeouts are 50000 ms each; linger 0 and TCP no-delay off are set on the
	 * client's own parameters.
	 */
	private static void setConnectionParams(HttpClient httpClient) {
    	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
    	HttpConnectionParams.setLinger(httpClient.getParams(), 0);
    	HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
    	HttpConnectionParams.setTcpNoDelay(httpClient.getParams(), false);
	}
	
	/**
	 * Reads the asset named by the template type's description and joins its lines without
	 * separators; on failure it logs and returns whatever was read so far, possibly an empty
	 * string.
	 */
	public static String loadTemplate(Activity baseActivity, TemplateType templateType) {
		StringBuffer emailTemplateContent = new StringBuffer();
		String content;
		BufferedReader reader;
		try {
			reader = LottoCommons.getInputReader(templateType.getDescription(), null, baseActivity.getAssets());
			content = reader.readLine();
			while (content != null) {
				emailTemplateContent.append(content);
				content = reader.readLine();
			}
			reader.close();
		} catch (Exception ex) {
			Log.d("Exception", LottoCommons.getExceptionString(ex));
		}
		
		return emailTemplateContent.toString();
	}
}
