/*
 * Intercepts every link tapped in a WebView and sends it somewhere else. URLs ending in the
 * #mycivic marker open in the app's browser screen, titled with a category or menu name read from
 * the local database; all other URLs go to Functions.openWebURL. The parentId and isCalendar given
 * at construction decide which table that title comes from.
 */
package com.my.city.app.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.city.app.MainActivity;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.database.DBParser;

import java.util.List;

public class MyWebViewClient extends WebViewClient {

	private String parentId = "";
	private String categoryName = "";
	private boolean isCalendar = false;
	private static final String redirectionLink = "#mycivic";

	public MyWebViewClient() {
		categoryName = "";
	}

	public MyWebViewClient(String parentId, boolean isCategory) {
		this.parentId = parentId;
		categoryName = "";
		isCalendar = isCategory;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.endsWith(redirectionLink)) {
			Constants.navigationType = -1;
			Constants.navigationType = 0;
			// With an empty parentId no lookup runs and the title stays empty.
			if ((parentId != null) && !parentId.equalsIgnoreCase("")) {
				try {
					if (!isCalendar) {
						DBParser db = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
						// A parentId that matches subcategories resolves to the category of the
						// first match; otherwise it is looked up as a category id itself.
						List<SubCategory> subcat_lists = db.getSubCategory(String.format(DBParser.getSubCategory_Specific, parentId));
						if (subcat_lists != null && subcat_lists.size() > 0) {
							db = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
							List<Category> cat_lists = db.getCategory(String.format(DBParser.getCategory_Specific, subcat_lists.get(0).getSubCategory_cat_id()));
							categoryName = cat_lists.get(0).getCategory_name();
						} else {
							db = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
							List<Category> cat_lists = db.getCategory(String.format(DBParser.getCategory_Specific, parentId));
							categoryName = cat_lists.get(0).getCategory_name();
						}
					} else {
						DBParser db = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
						// Quotes are doubled so the id stays inside the SQL string literal
						List<Menus> cat_lists = db.getMenu("SELECT * FROM menu where menu_item_id = '" + parentId.replace("'", "''") + "'");
						categoryName = cat_lists.get(0).getmenu_item_name();
					}
				} catch (Exception e) {
					// An empty result list makes get(0) throw, which ends here and leaves the
					// title blank.
					categoryName = "";
				}
			}

			Functions.openBrowser_Act(MainActivity.instance, url.replace(redirectionLink, ""), categoryName, "");
		} else {
			Functions.openWebURL(MainActivity.instance, url, false);
		}

		// Returning true keeps the WebView from loading any URL itself.
		return true;
	}
}
