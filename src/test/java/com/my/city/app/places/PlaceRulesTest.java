package com.my.city.app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.AppHost;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The places' rules: a place without description, the Hotspots button, call, photos, PDF and web content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        // A park with no description.
        AppHost.adminRecords("places", "[{\"place_id\":\"3104\",\"category_id\":\"31\",\"menu_id\":\"103\",\"sort_order\":\"4\","
                + "\"place_title\":\"Old Mill Site\",\"address\":\"2 Mill Lane\"}]");
    }

    @Test
    public void placeRulesDescriptionHotspotButtonCallPhotosAndPdf() throws Exception {
        MainActivity main = Screen.launchTo("Places");
        AppHost.tapText(main, "Places");
        AppHost.waitForScreen(main, CommonFragment.class, 20000);

        // A place with no description and no map that opens directly: the tap does nothing.
        AppHost.tapText(main, "Old Mill Site");
        AppHost.settle(() -> false, 1000);
        assertTrue(String.valueOf(AppHost.current(main)), AppHost.current(main) instanceof CommonFragment);

        // A place with a hotspot map shows Hotspots instead of Map; Call dials; the header photo opens the gallery.
        AppHost.tapText(main, "Riverside Park");
        PlaceDetailFragment detail = AppHost.waitForScreen(main, PlaceDetailFragment.class, 10000);
        List<String> texts = AppHost.visibleTexts(detail.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Riverside Park", "6am - 10pm", "7am - 10pm", "Call", "Hotspots")));
        assertTrue(texts.toString(), !texts.contains("Map"));
        AppHost.tapText(detail.getView(), "Call");
        Intent call = Screen.nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555-0120", call.getDataString());
        detail.getView().findViewById(R.id.place_img_shadow).performClick();
        Intent gallery = Screen.nextStarted();
        assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getStringArrayExtra("IMG_URLS").length);
        AppHost.pressBack(main);

        // Display type 6: the place's own content only; a PDF goes to the PDF viewer, a web page to the web view.
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        AppHost.tapText(Screen.page(main, 1), "Historic Depot");
        detail = AppHost.waitForScreen(main, PlaceDetailFragment.class, 10000);
        View page = detail.getView();
        assertTrue("PDF shown", AppHost.settle(() -> page.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 15000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pdf_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.placeScrollview).getVisibility());
        assertNull(AppHost.findText(page, "Historic Depot"));

        // A place with a website opens it in the in-app browser.
        AppHost.pressBack(main);
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        AppHost.tapText(Screen.page(main, 1), "Clock Tower");
        detail = AppHost.waitForScreen(main, PlaceDetailFragment.class, 10000);
        AppHost.tapText(detail.getView(), "Website");
        Intent web = Screen.nextStarted();
        assertNotNull(web);
        assertEquals(Fragment_WebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("param_URL"), web.getStringExtra("param_URL").endsWith("/page/welcome.html"));
    }
}
