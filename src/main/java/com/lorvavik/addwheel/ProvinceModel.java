package com.lorvavik.addwheel;

/**
 * A province of the address wheel. RecAdapter only declares a list of these and never reads one.
 */
public class ProvinceModel {
}
