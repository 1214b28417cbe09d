/*
 * Holds one country's id, code and name as strings with plain accessors; nothing is checked, and
 * any field never set stays null.
 */
package com.calvefen.entity;

public class CountryEntity {
    /**
     * Package-private, so classes in this package can also use the fields directly.
     */
    String country_id;
    String country_code;
    String country_name;

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
