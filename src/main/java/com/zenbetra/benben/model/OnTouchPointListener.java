/*
 * Callback interface that receives the x and y coordinates of a touch point.
 */
package com.zenbetra.benben.model;

public interface OnTouchPointListener {
    void onTouchPoint(float x, float y);
}
