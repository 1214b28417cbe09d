/*
 * Declares a class with no fields, constructors or methods beyond those inherited from Object.
 */
package com.calvefen.entity;

public class NewAdsEntity {
}
