/*
 * Empty placeholder class with no fields or methods.
 */
package com.renrivex.vpin.base.picture;

public class GridAdapter {
}
