/*
 * Collects endpoint addresses as string constants; two already carry a locale=ar query, so callers
 * add further parameters with "&".
 */
package com.lanredor.Utility;

public class Apis {
    public static final String Registration = "http://devserver.example/api/users";
    public static final String Terms_service = "http://devserver.example/api/settings?locale=ar";
    public static final String Terms_policy = "http://devserver.example/api/settings";
    public static final String GetCountry = "http://devserver.example/api/countries?locale=ar";

}
