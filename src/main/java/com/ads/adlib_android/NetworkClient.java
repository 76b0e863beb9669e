/*
 * Wraps the HTTP calls of the ad code: one GET helper and three POST helpers. Each returns the
 * response body as a stream on HTTP 200, and null on any other status or exception. Failures are
 * never thrown; they are reported through AdUtils.notifyConnectFailed with the status code or
 * exception message. Each POST helper builds a fresh DefaultHttpClient with a 30-second connect
 * and 60-second socket timeout, buffers the body, then shuts that client down.
 */
package com.ads.adlib_android;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class NetworkClient {
	private static String TAG="net";

	public static InputStream fetchUrl(String url) {
		AdUtils.logMessage("requestBody..." + url);
		InputStream inputStream = null;
		try {
			int n = url.lastIndexOf("/");
			url = url.substring(0, n) + "/"
					+ URLEncoder.encode(url.substring(n + 1));

			URL url2 = new URL(url);
			URLConnection conn = url2.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(60 * 1000);

			// Schemes other than http or https throw ClassCastException here, which the catch
			// below reports.
			HttpURLConnection connection = (HttpURLConnection) conn;
			// getResponseCode opens the connection and sends the GET before the status is known.
			int code = connection.getResponseCode();

			if (code == HttpURLConnection.HTTP_OK) {
				// This stream is not closed here; the caller reads from the live connection.
				inputStream = connection.getInputStream();
			} else {
				AdUtils.notifyConnectFailed(String.valueOf(code));
			}
		} catch (Exception e) {
			e.printStackTrace();
			AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
		}
		return inputStream;
	}

	public static InputStream postData(String url, String vars) {
		InputStream is = null;
		String TAG2="PostData(String url,String vars) ";
		AdUtils.trackEvent(TAG, TAG2);
		AdUtils.trackEvent(TAG, TAG2+"-- the url is:"+url);
		HttpParams httpParameters=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
		try {
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);

			// the body info
			if(vars!=null){
				StringEntity tmp = new StringEntity(vars, HTTP.UTF_8);
				httpPost.setEntity(tmp);
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

			}

			HttpResponse response = httpClient.execute(httpPost);
			int code = response.getStatusLine().getStatusCode();
			AdUtils.trackEvent(TAG, TAG2+" StatusCode :"+code);
			if (response.getStatusLine().getStatusCode() == 200) {
				is   = new BufferedHttpEntity(response.getEntity()).getContent();
				httpClient.getConnectionManager().shutdown();
				AdUtils.trackEvent(TAG, TAG2+" -- request success !!!!");
			}else{
				AdUtils.notifyConnectFailed(String.valueOf(response.getStatusLine().getStatusCode()));
			}
		}catch (Exception e){
			AdUtils.trackError(TAG, TAG2+"-- request is error !!!!!");
			e.printStackTrace();
			AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
		}

		return is;
	}

	public static InputStream postForm(String url,Map vars){
		String TAG2="PostData(String url,Map vars) ";
		AdUtils.trackEvent(TAG, TAG2);
		AdUtils.trackEvent(TAG, TAG2+" -- the url is:"+url);
		InputStream is = null;
		HttpParams httpParameters=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
		try {
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// the body info
			if(vars!=null){
				Set<String> keySet =vars.keySet();
				// Each value is cast to String; a non-String value throws ClassCastException, and
				// the call then returns null through the catch.
				for(String key : keySet){
					nvps.add(new BasicNameValuePair(key, (String)vars.get(key)));
					Log.i("adsdk",key+" | "+(String)vars.get(key));
				}
				// The timestamp is only logged, using hh for a 12-hour clock; it is not added to
				// the form.
				long RQ = System.currentTimeMillis();
				Date date = new Date(RQ);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				Log.i("adsdk","rq:"+df.format(date));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));
			}
			// Without vars no entity was set, so the POST goes out with an empty body.
			HttpResponse response = httpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == 200){
				AdUtils.trackInfo(TAG, TAG2+" -- request success !!!!");
				is   = new BufferedHttpEntity(response.getEntity()).getContent();
				httpClient.getConnectionManager().shutdown();
			}else{
				AdUtils.notifyConnectFailed(String.valueOf(response.getStatusLine().getStatusCode()));
			}
		}catch (Exception e){
			AdUtils.trackError(TAG, "request error !!!!!");
			e.printStackTrace();
			AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
		}
		return is;
	}

	public static InputStream postFormWithListener(String url,String vars,Map bundle,final PostDataListener listener) {
		String TAG2="PostData(String url,Map vars,PostDataListener listener) ";
		AdUtils.trackEvent(TAG, TAG2);
		AdUtils.trackEvent(TAG, TAG2+" -- the url is:"+url);
		InputStream is =null;
		HttpParams httpParameters=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
		try {
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			// the body info
			if(vars!=null){
				StringEntity tmp = new StringEntity(vars, HTTP.UTF_8);
				httpPost.setEntity(tmp);
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				}
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				AdUtils.trackEvent(TAG, TAG2+" -- request success !!!!");
				is   = new BufferedHttpEntity(response.getEntity()).getContent();
				httpClient.getConnectionManager().shutdown();
				// After a successful post the listener gets the bundle's pkgName, adid and
				// downloaduri values. The bundle is read only here, so it may be null when
				// listener is null.
				if(listener!=null){
					listener.onDeleteInstallsoft((String)bundle.get("pkgName"),(String)bundle.get("adid"),(String)bundle.get("downloaduri"));
					}
				
				}
						
			else{
				// A non-200 status does not call listener.reset; only an exception does.
				AdUtils.notifyConnectFailed(String.valueOf(response.getStatusLine().getStatusCode()));
				}

		}catch (Exception e){
			AdUtils.trackError(TAG, "request error !!!!!");
			e.printStackTrace();
			AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
			// reset runs for any exception in the try, including one thrown by onDeleteInstallsoft
			// itself.
			if(listener!=null)
			    listener.reset();
		}

		return is;
	}

}
