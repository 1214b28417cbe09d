/*
 * Holds a brand's brand_id and brand_namme as mutable strings with plain getters and setters; both
 * stay null until set.
 */
package com.calvefen.entity;

public class BrandEntity {
    String brand_id;
    String brand_namme;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_namme() {
        return brand_namme;
    }

    public void setBrand_namme(String brand_namme) {
        this.brand_namme = brand_namme;
    }
}
