/*
 * Single-method callback through which a color value is passed as an int.
 */
package com.melnevel.connect.utils;

public interface OnColorChangedListener
{
    void colorChanged(int color);

}
