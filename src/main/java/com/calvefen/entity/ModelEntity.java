/*
 * Holds one model's id and name as strings through plain getters and setters, with no checks;
 * unset values stay null.
 */
package com.calvefen.entity;

public class ModelEntity {
    String model_id;
    String model_name;

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }
}
