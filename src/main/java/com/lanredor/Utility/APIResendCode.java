package com.lanredor.Utility;

public class APIResendCode {

	public static String getVerify(String mobileNo) throws Exception {
		return APIGetTest.getAtm(AppConstants.URL_ResendCode + "mobile=" + mobileNo);
	}
}
