/*
 * Callback whose single method, onSave, receives an image path string.
 */
package com.evrenor.mistudy.view.widget.ar;

public interface ARShareListener {

    void onSave(String imgPath);
}
