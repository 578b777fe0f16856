/*
 * A PopupWindow subclass that adds no members of its own.
 */
package com.evrenor.mistudy.view.widget;

import android.widget.PopupWindow;

public class WebMorePopupView extends PopupWindow {
}
