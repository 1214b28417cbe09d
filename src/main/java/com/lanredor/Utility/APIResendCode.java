/*
 * URL-encodes the number, so a + becomes %2B, before appending it as mobile.
 */
package com.lanredor.Utility;

import java.net.URLEncoder;

public class APIResendCode {

	public static String getVerify(String mobileNo) throws Exception {
		return APIGetTest.getAtm(AppConstants.URL_ResendCode + "mobile=" + URLEncoder.encode(mobileNo, "UTF-8"));
	}
}
