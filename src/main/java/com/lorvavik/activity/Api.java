/*
 * An empty interface in this package that declares no methods.
 */
package com.lorvavik.activity;

public interface Api {

}
