/*
 * Provides two static helpers that each issue a GET to a caller-supplied URL and return the body
 * as text, with the platform separator appended after every line read. The two methods share
 * identical logic and differ only by name. Neither encodes the URL, so callers must pass a fully
 * built, already-encoded address.
 */
package com.lanredor.Utility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class APIGetTest {

  private static final String LOG_TAG = "ApiGetClick";

  public static String getAtm(String urll) throws Exception {
    BufferedReader in = null;
    StringBuilder responseBuilder = new StringBuilder();
    try {

      // A malformed URL throws MalformedURLException before anything is opened, and an HTTP error
      // status makes getInputStream throw IOException; both propagate to the caller.
      URL url = new URL(urll);
      URLConnection conn = url.openConnection();
      HttpURLConnection httpConn = (HttpURLConnection) conn;
      in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
      String NL = System.getProperty("line.separator");
      String line;
      while ((line = in.readLine()) != null) {
        responseBuilder.append(line + NL);
      }
      in.close();
      Log.v(LOG_TAG, "Response is ::::" + responseBuilder.toString());
      return responseBuilder.toString();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Log.e(LOG_TAG, "Exception :" + e.getMessage());
          e.printStackTrace();
        }
      }
    }
  }

  public static String getParse(String _url) throws Exception {
    BufferedReader in = null;
    StringBuilder responseBuilder = new StringBuilder();
    try {

      URL url = new URL(_url);
      URLConnection conn = url.openConnection();
      HttpURLConnection httpConn = (HttpURLConnection) conn;
      in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
      String NL = System.getProperty("line.separator");
      String line;
      while ((line = in.readLine()) != null) {
        responseBuilder.append(line + NL);
      }
      in.close();
      Log.v(LOG_TAG, "Response is ::::" + responseBuilder.toString());
      return responseBuilder.toString();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Log.e(LOG_TAG, "Exception :" + e.getMessage());
          e.printStackTrace();
        }
      }
    }
  }
}
