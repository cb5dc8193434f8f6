/*
 * Robolectric example that opens the gift window for a player and prints each listed gift, and it
 * also supplies the helpers GiftWindowTest imports. open sets the shared player and game id, then
 * creates and shows the window and waits for queued background work. rows asks the list's adapter
 * for a fresh view of every row.
 */
package com.valnonor.sdk.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.gift.FloatWindowManager;
import com.valnonor.sdk.gift.GiftWindow;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class GiftExample {
    @Test
    public void showGifts() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        for (View row : rows(open(game, "player1"))) {
            TextView button = (TextView) find(row, "item_gift_fuzhi");
            // The action label is printed from its text once set, otherwise from its hint, which
            // shows before any code exists.
            System.out.println(text(row, "item_gift_name") + "  " + text(row, "item_gift_surplus")
                    + "  [" + (button.getText().length() > 0 ? button.getText() : button.getHint()) + "]");
        }
    }

    public static LinearLayout open(Activity game, String player) throws InterruptedException {
        // Set before the window is created and shown, so any request it starts carries this player
        // and game.
        ValnonorSDKAppService.userInfo.subUsername = player;
        ValnonorSDKAppService.gameId = "1001";
        LinearLayout window = GiftWindow.create(game);
        FloatWindowManager.show(game, window);
        finishTasks();
        return window;
    }

    public static void finishTasks() throws InterruptedException {
        // Queues a marker on the serial AsyncTask executor. That executor starts each task only
        // after the previous one ends, so the marker running means earlier queued tasks are done.
        // The main looper is idled only after that, so their results are delivered; idling first
        // could miss them.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        shadowOf(getMainLooper()).idle();
    }

    public static List<View> rows(LinearLayout window) {
        ListView list = (ListView) find(window, "gift_list");
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds a new row each call, so each view reflects the adapter's
            // current data.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    public static View find(View parent, String id) {
        // Ids are resolved through the parent's context, so an unknown name finds nothing and
        // returns null.
        return parent.findViewById(MResource.getIdByName(parent.getContext(), "", id));
    }

    public static String text(View parent, String id) {
        return ((TextView) find(parent, id)).getText().toString();
    }
}
