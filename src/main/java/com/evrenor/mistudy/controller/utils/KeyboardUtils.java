/*
 * Opens and closes the soft keyboard through the system InputMethodManager, and both methods
 * return without doing anything when given a null argument.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类
 * 
 */
public class KeyboardUtils {
    
    public static void showKeyboard(Context context){
        if(context==null){
            return ;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // This toggles rather than only showing, so calling it while the keyboard is already open
        // can close it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 2);  
    }
    
    public static void hideKeyboard(Context context, EditText editText) {
        if(context==null || editText==null){
            return ;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // The EditText only supplies the window token that names which window's keyboard to hide.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
    }
}
