/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.ixdevex.pplib.config;

public class APIConfigs {

}
