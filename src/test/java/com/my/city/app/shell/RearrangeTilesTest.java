package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.HomeSixFragment;
import com.my.city.app.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** On dashboard 6 a long press picks a tile up and a drag moves it; the moved tile opens its own section. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RearrangeTilesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer("--dashboard-type", "6");
    }

    @Test
    public void longPressAndDragMovesATileWhichThenOpensItsOwnSection() {
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, HomeSixFragment.class, 60000);
        View screen = main.getWindow().getDecorView();
        AppHost.settle(() -> AppHost.findText(screen, "Places") != null, 10000);
        View news = tile(screen, "News");
        Rect from = centreOf(news);
        Rect to = centreOf(tile(screen, "Places"));

        long down = SystemClock.uptimeMillis();
        Shell.send(main, down, MotionEvent.ACTION_DOWN, from.left, from.top);
        AppHost.settle(() -> false, 1500);
        assertTrue("a picked-up tile turns grey", news.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) news.getBackground()).getColor() == android.graphics.Color.LTGRAY);
        // a little past the other tile's centre, as a finger does
        float dx = (to.left - from.left) * 1.3f;
        float dy = (to.top - from.top) * 1.3f;
        for (int step = 1; step <= 10; step++) {
            Shell.send(main, down, MotionEvent.ACTION_MOVE, from.left + dx * step / 10, from.top + dy * step / 10);
            AppHost.settle(() -> false, 100);
        }
        Shell.send(main, down, MotionEvent.ACTION_UP, from.left + dx, from.top + dy);
        AppHost.settle(() -> false, 1500);
        assertEquals("put down, the tile is clear again", 0, ((ColorDrawable) news.getBackground()).getColor());
        assertEquals(to, centreOf(tile(screen, "News")));
        assertEquals(from, centreOf(tile(screen, "Places")));

        // the display draws a frame, which lets the drag helper drop its finished put-down animation
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(frame));
        Shell.touch(main, "News");
        assertTrue("the moved tile opens News", Shell.inSection(main, "News"));
    }

    /** The tile (grid item) that shows the text. */
    private static View tile(View screen, String text) {
        View view = AppHost.findText(screen, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The centre of the shown part of the view, as a point (left, top). */
    private static Rect centreOf(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return new Rect(shown.centerX(), shown.centerY(), shown.centerX(), shown.centerY());
    }
}
