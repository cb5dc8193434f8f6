/*
 * Robolectric tests of the gift window against a local gift server, started once per class as a
 * separate Java process. The server keeps received gifts across tests, so each test uses its own
 * player name to avoid seeing another test's codes. openTab and receive pair every click with
 * finishTasks so each step sees the finished request.
 */
package com.valnonor.sdk.gift;

import static com.valnonor.sdk.example.GiftExample.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.DensityUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftWindowTest {
    private static Process server;
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        // Launches the server source file with the running JDK's java; the relative path needs the
        // project root as working directory.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GiftServer.java").start();
        // Blocks until the process writes its first output byte, which serves as the ready signal
        // before any test sends requests.
        server.getInputStream().read();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private LinearLayout openTab(String player, String tab) throws InterruptedException {
        LinearLayout window = open(game, player);
        find(window, tab).performClick();
        finishTasks();
        return window;
    }

    private View receive(String player, String tab, int position) throws InterruptedException {
        LinearLayout window = openTab(player, tab);
        // rows builds new views on every call, so the clicked row goes stale; re-reading after the
        // wait returns the updated row.
        find(rows(window).get(position), "item_gift_fuzhi").performClick();
        finishTasks();
        return rows(window).get(position);
    }

    @Test
    public void opensWithTabOneGifts() throws Exception {
        List<View> rows = rows(open(game, "opener"));
        assertEquals(2, rows.size());
        assertEquals("Starter pack", text(rows.get(0), "item_gift_name"));
        assertEquals("80%", text(rows.get(0), "item_gift_surplus"));
        assertEquals("领取", ((TextView) find(rows.get(0), "item_gift_fuzhi")).getHint());
        assertEquals(View.GONE, find(rows.get(0), "tv_vip").getVisibility());
        // Compared through dip2px so the width check holds at any screen density.
        assertEquals(DensityUtil.dip2px(game, 60), find(rows.get(1), "tv_vip").getLayoutParams().width);
    }

    @Test
    public void switchingTabRecoloursAndListsItsGifts() throws Exception {
        LinearLayout window = openTab("switcher", "gift_tab_3");
        find(rows(window).get(0), "item_gift_fuzhi").performClick();
        find(window, "gift_tab_1").performClick();
        find(window, "gift_tab_2").performClick();
        finishTasks();
        assertEquals(0xFFFFFFFF, ((TextView) find(window, "gift_tab_2")).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) find(window, "gift_tab_1")).getCurrentTextColor());
        List<View> rows = rows(window);
        assertEquals(2, rows.size());
        assertEquals("Event pack", text(rows.get(0), "item_gift_name"));
        assertEquals(DensityUtil.dip2px(game, 70), find(rows.get(0), "tv_vip").getLayoutParams().width);
    }

    @Test
    public void backAndCloseTakeWindowsOff() throws Exception {
        LinearLayout first = open(game, "closer");
        LinearLayout second = open(game, "closer");
        // back pops only the top window, and close removes whatever remains; a view taken off the
        // window manager has no parent.
        find(second, "back").performClick();
        assertNull(second.getParent());
        assertNotNull(first.getParent());
        find(first, "close").performClick();
        assertNull(first.getParent());
    }

    @Test
    public void receivingShowsCodeAndStaysReceived() throws Exception {
        View received = receive("receiver", "gift_tab_3", 0);
        String code = text(received, "code");
        assertEquals(8, code.length());
        assertEquals("复制", text(received, "item_gift_fuzhi"));
        // Reopening the tab fetches the list again, so the same code showing proves it was kept by
        // the server, not only by the row.
        assertEquals(code, text(rows(openTab("receiver", "gift_tab_3")).get(0), "code"));
    }

    @Test
    public void receivingNoneLeftToastsReasonAndKeepsRow() throws Exception {
        // The second row on tab 2 has none left, so the refusal reason appears as a toast and the
        // code stays hidden.
        View soldOut = receive("late", "gift_tab_2", 1);
        assertEquals("none left", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find(soldOut, "code").getVisibility());
    }

    @Test
    public void copyPutsCodeOnClipboard() throws Exception {
        View received = receive("copier", "gift_tab_3", 0);
        // A second click on the same row, now showing its code, copies that code.
        find(received, "item_gift_fuzhi").performClick();
        ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
        assertEquals(text(received, "code"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
    }
}
