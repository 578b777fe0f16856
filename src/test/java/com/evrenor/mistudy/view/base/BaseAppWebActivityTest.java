/*
 * Opens the web screen on a page address and checks that the copy choice in its more menu puts
 * that address on the clipboard.
 */
package com.evrenor.mistudy.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.view.entry.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web page's "more" menu: the title bar's right button drops down the choices of web_more, and
 * a choice acts on the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAppWebActivityTest {

    @Test
    public void theMoreMenuCopiesThePageAddress() {
        String url = "http://127.0.0.1:9/page.html";
        // The page address reaches the screen through the h5_url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("h5_url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        View more = web.findViewById(R.id.iv_right_btn);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // The menu is a PopupWindow, which the application's shadow tracks rather than the
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = popup.getContentView().findViewById(R.id.lv_prompt);
        assertEquals(4, choices.getCount());
        // Position 2 is the copy choice, and the looper run lets the popup dismiss before it is
        // checked.
        choices.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();

        assertFalse(popup.isShowing());
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item must hold exactly the address the screen was opened with.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
