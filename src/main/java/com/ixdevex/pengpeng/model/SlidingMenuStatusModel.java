/*
 * Declares an empty model class with no fields or methods.
 */
package com.ixdevex.pengpeng.model;

public class SlidingMenuStatusModel{

}
