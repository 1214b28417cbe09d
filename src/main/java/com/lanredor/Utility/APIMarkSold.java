/*
 * Appends the token unencoded straight after url, which must end in ? or &.
 */
package com.lanredor.Utility;

public class APIMarkSold {

	public static String getVerify(String url, String token) throws Exception {
		return APIGetTest.getAtm(url + "auth_token=" + token);
	}
}
