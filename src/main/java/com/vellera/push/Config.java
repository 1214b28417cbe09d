/*
 * Holds push-messaging settings as interface constants: a registration-sharing server URL, a
 * project id string and the "message" payload key.
 */
package com.vellera.push;

public interface Config {

    // used to share GCM regId with application server - using php app server
    static final String APP_SERVER_URL = "http://192.168.1.17/gcm/gcm.php?shareRegId=1";

    // Google Project Number
    static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
    static final String MESSAGE_KEY = "message";

}
