/*
 * Carries one ad's fields as a plain Serializable bean, so a whole ad can be stored in a Bundle or
 * Intent extra as one value. Every value is kept as a String, numeric ones such as price, year and
 * count included, so readers parse and check them themselves. The only logic is get and set:
 * nothing is validated, and a field never set stays null.
 */
package com.calvefen.entity;

import java.util.List;

/**
 * One ad as the ad lists and the ad details parse it.
 */
public class CategoryWithoutFilterEntity implements java.io.Serializable {
    /**
     * The fields are package-private, so code in com.calvefen.entity can read and write them
     * without the accessors. No serialVersionUID is declared, so Java computes one from the class
     * shape, and adding, removing or retyping a field makes copies serialized before unreadable.
     */
    String id;
    String sold;
    String year;
    String ad_type;
    String price;
    String forr;
    /**
     * forr has a setter but no getter, so outside this package it can be written but not read
     * back.
     */
    String details;
    String count;
    String ph1;
    String ph2;
    String created_at;
    String with_out_flterd_bid;
    String with_out_flterd_b_name;
    String with_out_flterd_mid;
    String with_out_flterd_m_name;
    /**
     * Like forr, image_id can only be set from outside this package; images is a separate field
     * with both accessors.
     */
    String image_id;
    /**
     * For the ad to serialize, the List placed here must itself be serializable, as ArrayList is.
     * setImages stores the caller's list as given, so later changes to that list show through
     * getImages.
     */
    List<String> images;
    String color;
    String country;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setForr(String forr) {
        this.forr = forr;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPh1() {
        return ph1;
    }

    public void setPh1(String ph1) {
        this.ph1 = ph1;
    }

    public String getPh2() {
        return ph2;
    }

    public void setPh2(String ph2) {
        this.ph2 = ph2;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getWith_out_flterd_bid() {
        return with_out_flterd_bid;
    }

    public void setWith_out_flterd_bid(String with_out_flterd_bid) {
        this.with_out_flterd_bid = with_out_flterd_bid;
    }

    public String getWith_out_flterd_b_name() {
        return with_out_flterd_b_name;
    }

    public void setWith_out_flterd_b_name(String with_out_flterd_b_name) {
        this.with_out_flterd_b_name = with_out_flterd_b_name;
    }

    public String getWith_out_flterd_mid() {
        return with_out_flterd_mid;
    }

    public void setWith_out_flterd_mid(String with_out_flterd_mid) {
        this.with_out_flterd_mid = with_out_flterd_mid;
    }

    public String getWith_out_flterd_m_name() {
        return with_out_flterd_m_name;
    }

    public void setWith_out_flterd_m_name(String with_out_flterd_m_name) {
        this.with_out_flterd_m_name = with_out_flterd_m_name;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
