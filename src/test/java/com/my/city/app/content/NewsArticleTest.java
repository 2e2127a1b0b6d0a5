/*
 * Follows the news section using the sample city's data. An article from the first list opens a
 * detail showing its date line, its web body and a visible previous arrow, and the Social and
 * Media tabs are then opened from the pager. In the Media tab the photo grid is found among the
 * pager's pages as the grid with three columns. It must hold one cell per photo, and its second
 * cell must open the image gallery, whose counter reads 2 / 3.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.NewsDetailFragment;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** News lists by category tab and sub-category page, an article, and the photo grid's gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsArticleTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void newsListsOpenAnArticle() {
        MainActivity main = Screens.launch(HomeFragment.class);
        AppHost.openMenu(main, "News");
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Snow plan for the holidays"));
        AppHost.tapText(main, "New library hours");
        NewsDetailFragment article = AppHost.waitForScreen(main, NewsDetailFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("2026-12-14"));
        assertTrue(Screens.webContent(article.getView()).contains("opens at 9am"));
        assertEquals(View.VISIBLE, article.getView().findViewById(R.id.news_iv_prev).getVisibility());

        AppHost.back(main);
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        AppHost.tapText(main, "Social");
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Hot cocoa provided by the Maple Bakery."));

        AppHost.tapText(main, "Media");
        CommonFragment section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        GridView photos = null;
        // All held pages are searched, since the pager keeps several at once; the grid with three
        // columns is taken as the photo grid.
        for (int i = 0; i < section.mPager.getChildCount(); i++) {
            GridView grid = AppHost.find(section.mPager.getChildAt(i), GridView.class, false);
            if (grid != null && grid.getNumColumns() == 3) {
                photos = grid;
            }
        }
        assertNotNull(Screens.texts(main), photos);
        assertEquals("one cell per photo", 5, photos.getAdapter().getCount());
        // Clicks the grid's second cell; the gallery opens as its own activity, so it is followed
        // rather than waited for as a fragment.
        photos.getChildAt(1).performClick();
        ImageGallery gallery = AppHost.follow(ImageGallery.class, 10000);
        List<String> texts = AppHost.visibleTexts(gallery.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Winter Parade") && texts.contains("2 / 3"));
    }
}
