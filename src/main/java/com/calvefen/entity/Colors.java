/*
 * Pairs a colour id with its display name; toString returns the name, which is null until
 * setColorName has been called.
 */
package com.calvefen.entity;

public class Colors {
    String colorId;
    String colorName;

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    // the colour pickers list String.valueOf(colour)
    @Override
    public String toString() {
        return colorName;
    }
}
