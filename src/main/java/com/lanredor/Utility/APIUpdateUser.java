/*
 * Updates a user's profile by sending a PATCH whose JSON body wraps name, email, mobile and
 * country_id inside a "user" object, with a token in the query string, and returns the response
 * body as text. A separate instance method POSTs an arbitrary JSON object to a fixed users
 * endpoint and hands back the unread HttpResponse.
 */
package com.lanredor.Utility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class APIUpdateUser {
  private static final String LOG_TAG = "APIGetPubs";

  public static String update(String usename, String email, String mobile, String countyId,
      String token) throws Exception {
    BufferedReader in = null;
    String contentType="application/json";
    HttpClient httpClient = new DefaultHttpClient();
    // The token is concatenated without URL encoding after the prefix's "?", so it must contain no
    // characters that need escaping.
    HttpPatch request =
        new HttpPatch(AppConstants.URL_UpdateUser + "auth_token=" + token);
    request.setHeader("Content-Type", contentType);
    request.setHeader("Accept", "application/json");
    request.setHeader("Accept-Charset", "utf-8");
    request.setHeader("mehtod", "Patch");
    request.setHeader("Postman-Token", "e10cbf1e-fb1d-6646-708a-06ced56fa9f4");
    
		JSONObject body =new JSONObject();
		JSONObject user=new JSONObject();
		try {
			// org.json's put with a null value removes the key, so any null argument is left out
			// of the body rather than sent as null.
			user.put("name", usename);
			user.put("email", email);
			user.put("mobile", mobile);
			user.put("country_id", countyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the user fields are sent wrapped in a "user" object
		try {
			Log.d(" whthout header",""+user.toString());
			body.put("user", user);
			Log.d("send request json frormate", ""+body.toString());
			StringEntity stringEntity = new StringEntity(body.toString(),"UTF-8");
			
			request.setEntity(stringEntity);
			HttpResponse response = httpClient.execute(request);
			// The response is read with the platform default charset and returned whatever its
			// status code; only transport failures throw.
			in=	new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String NL = System.getProperty("line.separator");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();

			Log.v(LOG_TAG, "Pubs Response is ::::" + sb.toString());
			return sb.toString();
			} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "Exception :" + e.getMessage());
					e.printStackTrace();
				}
			}
			// Shutting down the connection manager in finally means each call uses a fresh client,
			// and that client is released even when execute throws.
			httpClient.getConnectionManager().shutdown();
		}
	}
  /**
   * The caller receives the response unread and is responsible for consuming its entity.
   */
  public HttpResponse request(JSONObject request) throws ClientProtocolException, IOException, IllegalStateException, JSONException
  {
      HttpClient httpclient = new DefaultHttpClient();
      HttpPost httppost = new HttpPost("http://motorsmarket.example/api/users");

      StringEntity entity = new StringEntity(request.toString(),"UTF-8");
      entity.setContentType("application/json");

      httppost.setHeader("Content-Type", "application/json");
      httppost.setHeader("Accept", "application/json");

      httppost.setEntity(entity);

     return httpclient.execute(httppost);
  }
}
