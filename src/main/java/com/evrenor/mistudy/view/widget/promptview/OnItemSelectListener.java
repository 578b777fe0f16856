/*
 * Both prompt views use this callback to report a tapped item.
 */
package com.evrenor.mistudy.view.widget.promptview;

/**
 * Choice made in a prompt list: the group (0 for a plain list), the item in that group and its text.
 */
public interface OnItemSelectListener {
    void onItemClick(int outGroupPosition, int inGroupPosition, CharSequence selectedText);
}
