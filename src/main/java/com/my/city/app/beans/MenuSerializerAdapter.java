/*
 * Gson serializer that turns a Menus object into a JSON object by copying selected values one by
 * one under fixed keys. It runs once registered with a Gson builder for Menus. Only the keys
 * listed here are written, so a value added to Menus reaches the output only after a matching line
 * is added.
 */
package com.my.city.app.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MenuSerializerAdapter implements JsonSerializer<Menus>{

	 @Override
     public JsonElement serialize(Menus m,
        Type typeOfSrc,
        JsonSerializationContext context) {

        // m must not be null, or the first getter call throws NullPointerException. Keys appear in
        // the order of these calls, because JsonObject keeps insertion order. A null value is
        // written as JSON null rather than left out.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", m.getId());
        jsonObject.addProperty("menu_item_id", m.getmenu_item_id());
        jsonObject.addProperty("menu_item_name", m.getmenu_item_name());
        jsonObject.addProperty("menu_item_icon", m.getmenu_item_icon());
        jsonObject.addProperty("menu_item_type", m.getmenu_item_type());
        jsonObject.addProperty("menu_item_subtype", m.getmenu_item_subtype());
        jsonObject.addProperty("menu_item_detail_id", m.getmenu_item_detail_id());
        jsonObject.addProperty("menu_item_parent_id", m.getmenu_item_parent_id());
        jsonObject.addProperty("menu_item_sort_order", m.getmenu_item_sort_order());
        jsonObject.addProperty("menu_item_details", m.getmenu_item_details());
        jsonObject.addProperty("menu_item_url", m.getMenu_item_url());
        jsonObject.addProperty("menu_item_data", m.getMenu_item_data());
        jsonObject.addProperty("show_alert", m.getShow_alert());
        jsonObject.addProperty("menu_webCatch", m.getMenu_webCatch());
        jsonObject.addProperty("menu_web_navigationType", m.getMenu_web_navigationType());
        jsonObject.addProperty("menu_web_openExternalBrowser", m.getMenu_web_openExternalBrowser());
        jsonObject.addProperty("dashboard_type", m.getDashboard_type());
        jsonObject.addProperty("sidemenu_icon", m.getSidemenu_icon());
        jsonObject.addProperty("menu_item_category_id", m.getMenu_item_category_id());
        jsonObject.addProperty("menu_item_displayOnMenu", m.getMenu_item_displayOnMenu());
        jsonObject.addProperty("menu_item_displayOnDashboard", m.getMenu_item_displayOnDashboard());
        // menu_HeaderName is read through its getter, but shortcutMenu_no on the next line is read
        // directly as a field of Menus.
        jsonObject.addProperty("menu_HeaderName", m.getMenu_HeaderName());
        jsonObject.addProperty("shortcutMenu_no", m.shortcutMenu_no);
        // server_id is written last, after the display and shortcut values, so consumers that
        // depend on key order see it at the end.
        jsonObject.addProperty("server_id", m.getServer_id());
         return jsonObject;
     }
}
