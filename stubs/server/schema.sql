-- Schema of the city database the app downloads (see SERVER-API.md section 2.3).
-- Column names are read case-sensitively by the app. Every text column defaults to '' so that
-- rows the stand-in inserts (or the app inserts from record updates) never hold NULL.
CREATE TABLE business (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '',
  business_address TEXT DEFAULT '', business_category_name TEXT DEFAULT '', business_description TEXT DEFAULT '',
  business_display_type TEXT DEFAULT '1', business_email TEXT DEFAULT '', business_id TEXT DEFAULT '',
  business_is_featured TEXT DEFAULT 'no', business_is_new TEXT DEFAULT 'no', business_local_deal TEXT DEFAULT 'NO',
  business_local_deal_description TEXT DEFAULT '', business_name TEXT DEFAULT '', business_openhours TEXT DEFAULT '',
  business_phone TEXT DEFAULT '', business_sub_category TEXT DEFAULT '', business_thumb TEXT DEFAULT '',
  business_website TEXT DEFAULT '', category_id TEXT DEFAULT '', latitude TEXT DEFAULT '0', longitude TEXT DEFAULT '0',
  menu_id TEXT DEFAULT '', business_custom_url TEXT DEFAULT '', business_custom_url_button_title TEXT DEFAULT '',
  business_custom_url_device_id_needed TEXT DEFAULT 'no', business_custom_url_navigation_type TEXT DEFAULT 'COMPLETE',
  business_custom_url_open_external TEXT DEFAULT 'no');
CREATE TABLE category (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', display_type TEXT DEFAULT '1',
  cat_id TEXT DEFAULT '', menu_id TEXT DEFAULT '', name TEXT DEFAULT '', sort_order TEXT DEFAULT '0', image_url TEXT DEFAULT '');
CREATE TABLE city_hall (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', category_id TEXT DEFAULT '',
  cityhall_category_display_type TEXT DEFAULT '1', cityhall_category_order TEXT DEFAULT '0', cityhall_description TEXT DEFAULT '',
  cityhall_email TEXT DEFAULT '', cityhall_fb TEXT DEFAULT '', cityhall_id TEXT DEFAULT '', cityhall_insta TEXT DEFAULT '',
  cityhall_linkdin TEXT DEFAULT '', cityhall_name TEXT DEFAULT '', cityhall_phone TEXT DEFAULT '',
  cityhall_sort_order TEXT DEFAULT '0', cityhall_thumb TEXT DEFAULT '', cityhall_title TEXT DEFAULT '',
  cityhall_twitter TEXT DEFAULT '', cityhall_website TEXT DEFAULT '', menu_id TEXT DEFAULT '', sort_order TEXT DEFAULT '0',
  web_view_type TEXT DEFAULT 'html');
CREATE TABLE config_city (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', city_info TEXT DEFAULT '',
  dashboard_info TEXT DEFAULT '', weather_info TEXT DEFAULT '', restricted_access TEXT DEFAULT '');
CREATE TABLE report (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', report_id TEXT DEFAULT '',
  report_Category TEXT DEFAULT '', report_SubCategory TEXT DEFAULT '', report_status TEXT DEFAULT '',
  report_status_color TEXT DEFAULT '', report_lastAction_date TEXT DEFAULT '', report_description TEXT DEFAULT '',
  report_issue_type TEXT DEFAULT '', report_url TEXT DEFAULT '');
CREATE TABLE event (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', event_id TEXT DEFAULT '',
  event_pid TEXT DEFAULT '', event_title TEXT DEFAULT '', event_description TEXT DEFAULT '', event_venue TEXT DEFAULT '',
  event_startdate TEXT DEFAULT '', event_startdate_timestamp TEXT DEFAULT '', event_enddate TEXT DEFAULT '',
  event_starttime TEXT DEFAULT '', event_endtime TEXT DEFAULT '', menu_id TEXT DEFAULT '');
CREATE TABLE menu (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', cache TEXT DEFAULT 'no',
  dashboard_type TEXT DEFAULT '1', display_on_dashboard TEXT DEFAULT 'no', display_on_menu TEXT DEFAULT 'yes',
  menu_item_category_id TEXT DEFAULT '0', menu_item_detail_id TEXT DEFAULT '0', menu_item_details TEXT DEFAULT '',
  menu_item_html_content TEXT DEFAULT '', menu_item_icon TEXT DEFAULT '', menu_item_id TEXT DEFAULT '',
  menu_item_name TEXT DEFAULT '', menu_item_parent_id TEXT DEFAULT '0', menu_item_sort_order TEXT DEFAULT '0',
  menu_item_subtype TEXT DEFAULT 'SECTION', menu_item_type TEXT DEFAULT '', menu_item_url TEXT DEFAULT '',
  navigation_type TEXT DEFAULT 'COMPLETE', open_external_browser TEXT DEFAULT 'no', show_alert TEXT DEFAULT 'no',
  sidemenu_icon TEXT DEFAULT '', menu_item_bgcolor TEXT DEFAULT '', menu_item_app_url TEXT DEFAULT '',
  ios_url TEXT DEFAULT '', ios_app_url TEXT DEFAULT '', android_url TEXT DEFAULT '', android_app_url TEXT DEFAULT '',
  device_id_needed TEXT DEFAULT 'no', rai_kml_url TEXT DEFAULT '', show_post_comments TEXT DEFAULT 'yes',
  show_view_comments TEXT DEFAULT 'yes', show_list_category TEXT DEFAULT 'yes', icon_background_image TEXT DEFAULT '',
  location_in_city_mandatory TEXT DEFAULT 'no', restrict_user_location_by_kml TEXT DEFAULT 'no',
  business_category_bg TEXT DEFAULT '', enable_all_issues TEXT DEFAULT 'no', rai_default_screen TEXT DEFAULT '',
  menu_cat_display_type TEXT DEFAULT '', default_city TEXT DEFAULT '', default_state TEXT DEFAULT '',
  enable_custom_bg TEXT DEFAULT 'no', menu_header_name TEXT DEFAULT 'MAIN MENU');
CREATE TABLE news (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', category_id TEXT DEFAULT '',
  menu_id TEXT DEFAULT '', news_category TEXT DEFAULT '', news_category_order TEXT DEFAULT '0', news_date TEXT DEFAULT '',
  news_description TEXT DEFAULT '', news_display_type TEXT DEFAULT '1', news_id TEXT DEFAULT '', news_order TEXT DEFAULT '0',
  news_image TEXT DEFAULT 'null', news_thumb TEXT DEFAULT 'null', news_title TEXT DEFAULT '', news_type TEXT DEFAULT 'text',
  sort_order TEXT DEFAULT '0', youtube_url TEXT DEFAULT '');
CREATE TABLE news_feed_menu (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '',
  menu_item_category_id TEXT DEFAULT '0', menu_item_detail_id TEXT DEFAULT '0', menu_item_details TEXT DEFAULT '',
  menu_item_icon TEXT DEFAULT '', menu_item_id TEXT DEFAULT '', menu_item_name TEXT DEFAULT '',
  menu_item_parent_id TEXT DEFAULT '0', menu_item_sort_order TEXT DEFAULT '0', menu_item_type TEXT DEFAULT '',
  menu_item_url TEXT DEFAULT '');
CREATE TABLE opinion (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', background_thumb TEXT DEFAULT '',
  background_url TEXT DEFAULT '', comments_has_more TEXT DEFAULT 'no', date_end TEXT DEFAULT '', date_start TEXT DEFAULT '',
  description TEXT DEFAULT '', opinion_id TEXT DEFAULT '', reason_for_listing TEXT DEFAULT '', sort_order TEXT DEFAULT '0',
  title TEXT DEFAULT '', total_comments TEXT DEFAULT '0', total_dislikes TEXT DEFAULT '0', total_likes TEXT DEFAULT '0',
  user_email TEXT DEFAULT '', user_like TEXT DEFAULT 'nothing', user_name TEXT DEFAULT '', view_all_comments TEXT DEFAULT 'yes');
CREATE TABLE opinion_comment (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', date_display TEXT DEFAULT '',
  comment_id TEXT DEFAULT '', ref_id TEXT DEFAULT '', ref_type TEXT DEFAULT 'opinion', timestamp TEXT DEFAULT '',
  title TEXT DEFAULT '', user_likes TEXT DEFAULT 'nothing', user_name TEXT DEFAULT '');
CREATE TABLE places (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', address TEXT DEFAULT '',
  category_id TEXT DEFAULT '', city TEXT DEFAULT '', latitude TEXT DEFAULT '0', longitude TEXT DEFAULT '0',
  menu_id TEXT DEFAULT '', place_category_order TEXT DEFAULT '0', place_description TEXT DEFAULT '',
  place_display_type TEXT DEFAULT '2', place_id TEXT DEFAULT '', place_kml TEXT DEFAULT '', place_openhours TEXT DEFAULT '',
  place_phone TEXT DEFAULT '', place_sort_order TEXT DEFAULT '0', place_thumb TEXT DEFAULT '', place_title TEXT DEFAULT '',
  place_website TEXT DEFAULT '', sort_order TEXT DEFAULT '0', state TEXT DEFAULT '', weekdays TEXT DEFAULT '',
  weekend TEXT DEFAULT '', zip TEXT DEFAULT '', web_view_type TEXT DEFAULT 'html');
CREATE TABLE rai_category (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', autoresponse_text TEXT DEFAULT '',
  category_image TEXT DEFAULT '', disclaimer_phone TEXT DEFAULT '', disclaimer_text TEXT DEFAULT '',
  disclaimer_title TEXT DEFAULT '', disclosure TEXT DEFAULT '', enable_disclaimer TEXT DEFAULT 'no', cat_id TEXT DEFAULT '',
  location_required TEXT DEFAULT 'yes', menu_id TEXT DEFAULT '', name TEXT DEFAULT '', type TEXT DEFAULT 'standard',
  disclaimer_url TEXT DEFAULT '', form_data TEXT DEFAULT '', allow_multiple_subtypes TEXT DEFAULT 'no');
CREATE TABLE rai_subcategory (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', category_id TEXT DEFAULT '',
  subCat_id TEXT DEFAULT '', name TEXT DEFAULT '', image TEXT DEFAULT '', cat_order TEXT DEFAULT '0', type TEXT DEFAULT '',
  autoresponse_text TEXT DEFAULT '', menu_id TEXT DEFAULT '');
CREATE TABLE subcategory (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', category_id TEXT DEFAULT '',
  display TEXT DEFAULT '1', cat_id TEXT DEFAULT '', media_type TEXT DEFAULT '', menu_id TEXT DEFAULT '', name TEXT DEFAULT '',
  social_media_news TEXT DEFAULT 'no', sort_order TEXT DEFAULT '0');
CREATE TABLE car_detail (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', make TEXT DEFAULT '',
  models TEXT DEFAULT '', colors TEXT DEFAULT '');
CREATE TABLE inspection (Id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', cat_id TEXT DEFAULT '',
  name TEXT DEFAULT '');
CREATE TABLE place_map (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', city_id TEXT DEFAULT '',
  image TEXT DEFAULT '', open_directly TEXT DEFAULT 'no', open_as TEXT DEFAULT 'map', place_id TEXT DEFAULT '',
  pdf_url TEXT DEFAULT '', map_in_bg TEXT DEFAULT 'no', show_hotspot_pin TEXT DEFAULT 'yes', map_type TEXT DEFAULT 'kml');
CREATE TABLE map_hotspot (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', city_id TEXT DEFAULT '',
  title TEXT DEFAULT '', description TEXT DEFAULT '', image TEXT DEFAULT '', latitude TEXT DEFAULT '0',
  longitude TEXT DEFAULT '0', map_id TEXT DEFAULT '', xpos TEXT DEFAULT '0', ypos TEXT DEFAULT '0', width TEXT DEFAULT '0',
  height TEXT DEFAULT '0', hotspot_reference TEXT DEFAULT 'hotspot', pin_icon TEXT DEFAULT '');
CREATE TABLE opinion_settings (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', city_id TEXT DEFAULT '',
  menu_id TEXT DEFAULT '', show_post_comments TEXT DEFAULT 'yes', show_view_comments TEXT DEFAULT 'yes');
CREATE TABLE html_tabs (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', city_id TEXT DEFAULT '',
  title TEXT DEFAULT '', menu_id TEXT DEFAULT '', url TEXT DEFAULT '', ios_app_url TEXT DEFAULT '', ios_url TEXT DEFAULT '',
  android_app_url TEXT DEFAULT '', android_url TEXT DEFAULT '', html TEXT DEFAULT '', form_url TEXT DEFAULT '',
  open_external_browser TEXT DEFAULT 'no', is_cache TEXT DEFAULT 'no', navigation_type TEXT DEFAULT 'COMPLETE',
  show_alert TEXT DEFAULT 'no', device_id_needed TEXT DEFAULT 'no', sort_order TEXT DEFAULT '0', status TEXT DEFAULT 'active',
  icon TEXT DEFAULT '');
CREATE TABLE notice_bulletin (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', category_id TEXT DEFAULT '',
  city_id TEXT DEFAULT '', menu_id TEXT DEFAULT '', title TEXT DEFAULT '', title_placeholder TEXT DEFAULT '',
  subtitle TEXT DEFAULT '', subtitle_placeholder TEXT DEFAULT '', html_short_description TEXT DEFAULT '',
  html_description TEXT DEFAULT '', sort_order TEXT DEFAULT '0', date_timestamp INTEGER DEFAULT 0, notice_id TEXT DEFAULT '');
CREATE TABLE notice_bulletin_category (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '',
  city_id TEXT DEFAULT '', menu_id TEXT DEFAULT '', name TEXT DEFAULT '', sort_order TEXT DEFAULT '0',
  notice_cat_id TEXT DEFAULT '', show_categories_in_segment TEXT DEFAULT 'no');
CREATE TABLE people_objects (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', city_id TEXT DEFAULT '',
  menu_id TEXT DEFAULT '', name TEXT DEFAULT '', image TEXT DEFAULT '', age TEXT DEFAULT '', gender TEXT DEFAULT '',
  race TEXT DEFAULT '', body TEXT DEFAULT '', show_argb TEXT DEFAULT 'no', sort_order TEXT DEFAULT '0',
  people_id TEXT DEFAULT '');
CREATE TABLE people_objects_details (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', po_id TEXT DEFAULT '',
  city_id TEXT DEFAULT '', name TEXT DEFAULT '', description TEXT DEFAULT '', sort_order TEXT DEFAULT '0');
CREATE TABLE inspection_details (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', cat_id TEXT DEFAULT '',
  permit_type TEXT DEFAULT '', inspection_code TEXT DEFAULT '');
CREATE TABLE US_states (id INTEGER PRIMARY KEY, server_id TEXT DEFAULT '', state_short TEXT DEFAULT '',
  state_long TEXT DEFAULT '');
CREATE TABLE CALENDAR (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT DEFAULT '', menu_id TEXT DEFAULT '',
  calendar_type TEXT DEFAULT 'event', startdate TEXT DEFAULT '', enddate TEXT DEFAULT '', title TEXT DEFAULT '',
  description TEXT DEFAULT '', venue TEXT DEFAULT '', image TEXT DEFAULT '', starttime TEXT DEFAULT '',
  endtime TEXT DEFAULT '', rec_type TEXT DEFAULT '', iteration_enddate TEXT DEFAULT '', event_length TEXT DEFAULT '',
  addedon TEXT DEFAULT '', updatedon TEXT DEFAULT '', event_id TEXT DEFAULT '', event_pid TEXT DEFAULT '0',
  address TEXT DEFAULT '', latitude TEXT DEFAULT '0', longitude TEXT DEFAULT '0', cityhash_id TEXT DEFAULT '');
