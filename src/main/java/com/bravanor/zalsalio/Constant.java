/*
 * Holds the string constants for GCM registration: the sender id, a registration action name and a
 * key for the registration id.
 */
package com.bravanor.zalsalio;

public class Constant {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String REGISTER_ACTION = "GcmRegister";
	public static final String REGISTRATION_ID = "GcmId";
}
