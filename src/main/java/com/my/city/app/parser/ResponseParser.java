/*
 * Turns server JSON responses into beans, stored rows, preferences and UI calls. Report and
 * opinion responses are written through ActiveAndroid and DBParser, while the reported-issue, ONP
 * and inspection parsers only return lists. parse_NewBaseAPI drives version checks and then either
 * a full database download or a record update. When the download finishes, insertLocalMenus,
 * downloadImages_showDashboard and updateDatabase_record run in that order. The dataArray field
 * links that base parse to the later asynchronous record update. Every parser except
 * parse_NewBaseAPI catches its own parse errors and returns a default such as false, an empty
 * string or a partial list.
 */
package com.my.city.app.parser;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.activeandroid.query.Delete;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CommendInfo;
import com.my.city.app.beans.Comment;
import com.my.city.app.beans.CrimeInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.beans.Report;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its only field is dataArray. Opinion writes lock on the instance, so callers that share one
 * parser also share those locks.
 */
public class ResponseParser {

	/**
	 * updateDatabase_record returns SUCCESS.toString() on every path, so callers compare against
	 * the string form of these values.
	 */
	public enum APIFailMSG {
		Database_Download_Fail, Database_Update_Fail, Parsing_Fail, SUCCESS
	}

	/**
	 * Records array from the most recent parse_NewBaseAPI call. Each parse resets it to null
	 * before reading response_data.data. The image task's onPostExecute reads this field rather
	 * than a captured copy, so a newer parse that finishes in between changes which records that
	 * callback applies.
	 */
	private JSONArray dataArray = null;

	/**
	 * Rebuilds the stored Report table from my_issues, dumps the response to files through
	 * Functions.response2File, may add a shortcut, and keeps the raw response in preferences. A
	 * response that is not JSON fails at the constructor, before the delete, so existing reports
	 * stay. Any later exception ends the method silently and skips the preference save.
	 */
	public void parseReport_Response(final Context mContext, String response) {
		String object = response;
		try {
			JSONObject mainObject = new JSONObject(object);
			// All stored reports are deleted once the response parses. The list is replaced, not
			// merged.
			new Delete().from(Report.class).execute();
			// optJSONArray gives null when my_issues is missing or not an array. Then only the
			// first file dump and the preference save run.
			JSONArray my_IssuesArray = mainObject.optJSONArray("my_issues");
			Functions.response2File(mContext, mainObject.toString(),
					"MY REPORT", ".txt");
			// The second dump under the name "510" and the shortcut happen only when at least one
			// issue is present.
			if ((my_IssuesArray != null) && (my_IssuesArray.length() > 0)) {
				Functions.response2File(mContext, mainObject.toString(),
						"510", ".txt");
				// arrayLength is read once. getJSONObject throws on an element that is not an
				// object, which ends the loop and skips the preference save, but the reports
				// already saved stay saved.
				for (int _cnt = 0, arrayLength = my_IssuesArray.length(); _cnt < arrayLength; _cnt++) {
					JSONObject reportContent = my_IssuesArray
							.getJSONObject(_cnt);
					Report report = new Report();
					report.setReport_id(reportContent.optString("id", ""));
					report.setReport_issue_type(reportContent.optString(
							"issue_type", ""));
					report.setReport_Category(reportContent.optString(
							"category", ""));
					report.setReport_SubCategory(reportContent.optString(
							"subcategory", ""));
					report.setReport_lastAction_date(reportContent.optString(
							"last_action_date", ""));
					report.setReport_description(reportContent.optString(
							"description", ""));
					report.setReport_status(reportContent.optString("status",
							""));
					report.setReport_url(reportContent.optString("url", ""));
					report.setReport_status_color(reportContent.optString(
							"statuscolorcode", ""));
					// Status color arrives as "r,g,b" and is stored as a packed color int
					boolean isException = false;
					// Example: "255,0,0" splits into three parts and is stored as the text of
					// Color.rgb(255,0,0), which is -65536. A value with two or four parts is
					// cleared. "255, 0, 0" also has three parts, but parseInt(" 0") throws, so
					// isException is set and the color is cleared below.
					if (!report.getReport_status_color().equalsIgnoreCase("")) {
						String[] rgb = report.getReport_status_color().split(
								",");
						if (rgb.length == 3) {
							try {
								int red = Integer.parseInt(rgb[0]), green = Integer
										.parseInt(rgb[1]), blue = Integer
										.parseInt(rgb[2]);
								report.setReport_status_color(""
										+ Color.rgb(red, green, blue));
							} catch (Exception e) {
								isException = true;
							}
						} else {
							report.setReport_status_color("");
						}
					}
					if (isException) {
						report.setReport_status_color("");
					}
					// If save throws, the color is blanked on the unsaved object and nothing is
					// retried. That report is not stored and the loop moves on to the next issue.
					try {
						report.save();
					} catch (Exception e) {
						report.setReport_status_color("");
					}
				}
				// The shortcut is added only when the menu list is loaded and the single-RAI-menu
				// flag is off.
				if ((MainActivity.all_MenuS != null)
						&& !Constants.isOnlySingleRAIMenu) {
					Functions.createShortcut(mContext, "", "MY REPORT", "",
							"", "510", "MY REPORT",
							Constants.reportIcon, "MY REPORT",
							"SECTION");
				}
			}
			// Saves the raw response string, not mainObject.toString(). This also happens when
			// my_issues is empty or missing.
			AppPreference.getInstance(mContext).save_Reports_DATA(response);
		} catch (Exception e) {
		}
	}

	/**
	 * The result depends on response_message alone. For example, {"response_message":"SUCCESS"}
	 * gives true, and {"response_code":"1"} with no message gives false.
	 */
	public boolean commonParsing(String response) {
		boolean isSuccess = false;
		String object = "";
		// Anything before the first brace is dropped. With no brace, the whole response is
		// parsed, and the JSONException catch leaves the result false.
		object = response.substring(Math.max(0, response.indexOf("{")));
		try {
			JSONObject mainObj = new JSONObject(object);
			String response_code = mainObj.optString("response_code", "");
			String response_message = mainObj.optString("response_message",
					"");
			if (response_message.equalsIgnoreCase("Success")) {
				isSuccess = true;
			}
		} catch (JSONException e) {
		}
		return isSuccess;
	}

	/**
	 * Returns true when the message is Success and response_data.opinion is a non-empty array.
	 * Nothing is stored here.
	 */
	public boolean parse_submitOpinion(String response) {
		boolean submitted = false;
		String object = "";
		// Strips leading text the same way commonParsing does, so a prefix before the JSON is
		// ignored.
		object = response.substring(Math.max(0, response.indexOf("{")));
		try {
			JSONObject mainObj = new JSONObject(object);
			String response_code = mainObj.optString("response_code", "");
			String response_message = mainObj.optString("response_message", "");
			if (response_message.equalsIgnoreCase("Success")) {
				JSONObject res_data = mainObj.optJSONObject("response_data");
				JSONArray jsonArray = res_data.optJSONArray("opinion");
				if ((jsonArray != null) && (jsonArray.length() > 0)) {
					submitted = true;
				}
			}

		} catch (JSONException e) {
		}
		return submitted;
	}

	/**
	 * Stores each object in response_data.opinion through save_Opinion. It returns the has_more
	 * text as sent, or an empty string when the message is not Success or the JSON cannot be
	 * parsed.
	 */
	public String parse_GetOpinion(String response) {
		String hasMore = "";
		String object = "";
		object = response.substring(response.indexOf("{"));
		try {
			JSONObject mainObj = new JSONObject(object);
			String response_code = mainObj.optString("response_code", "");
			String response_message = mainObj.optString("response_message", "");
			if (response_message.equalsIgnoreCase("Success")) {
				JSONObject res_data = mainObj.optJSONObject("response_data");
				// has_more is read before the opinion array, so it is returned even when no
				// opinions follow.
				hasMore = res_data.optString("has_more", "");
				JSONArray jsonArray = res_data.optJSONArray("opinion");
				if ((jsonArray != null) && (jsonArray.length() > 0)) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject opinionObject = jsonArray.optJSONObject(i);
						// optJSONObject gives null for elements that are not objects, and those
						// elements are skipped instead of ending the loop.
						if (opinionObject != null) {
							save_Opinion(opinionObject);
						}
					}
				}
			}

		} catch (JSONException e) {
		}
		return hasMore;
	}

	/**
	 * Builds an Opinion from one JSON object and replaces its stored comments with the inline
	 * comments array before saving the opinion. Missing fields become empty strings, except
	 * view_all_comments, which defaults to "yes".
	 */
	public void save_Opinion(JSONObject contentObj) {
		Opinion opinion = new Opinion();
		opinion.setOpinionId(contentObj.optString("id", ""));
		opinion.setTitle(contentObj.optString("title", ""));
		opinion.setStartDate(contentObj.optString("date_start", ""));
		opinion.setEndDate(contentObj.optString("date_end", ""));
		opinion.setDescription(contentObj.optString("description", ""));
		opinion.setUserName(contentObj.optString("user_name", ""));
		opinion.setUserEmail(contentObj.optString("user_email", ""));
		opinion.setReason(contentObj.optString("reason_for_listing", ""));
		opinion.setBackgroundThumb(contentObj.optString("background_thumb", ""));
		opinion.setBackgroundUrl(contentObj.optString("background_url", ""));
		opinion.setSortOrder(contentObj.optString("sort_order", ""));
		opinion.setTotalComments(contentObj.optString("total_comments", ""));
		opinion.setTotalLikes(contentObj.optString("total_likes", ""));
		opinion.setTotalDislikes(contentObj.optString("total_dislikes", ""));
		opinion.setHasMoreComments(contentObj.optString("comments_has_more", ""));
		opinion.setUserLike(contentObj.optString("user_like", ""));
		opinion.setView_all_comments(contentObj.optString("view_all_comments",
				"yes"));

		// Runs removeSome_OpinionComment for this opinion id before the inline comments are saved.
		// This keeps comments removed by that call from mixing with the new list. The removal sits
		// outside the synchronized block below.
		new DBParser(UILApplication.application.dbHelper.getWritableDatabase())
				.removeSome_OpinionComment(opinion.getOpinionId());
		JSONArray commentArray = contentObj.optJSONArray("comments");
		// Locks on this parser instance, so two threads sharing it cannot interleave one opinion's
		// comment saves with another's.
		synchronized (this) {
			if ((commentArray != null) && (commentArray.length() > 0)) {
				for (int i = 0; i < commentArray.length(); i++) {
					JSONObject commentObject = commentArray.optJSONObject(i);
					if (commentObject != null) {
						save_opinionComments(commentObject);
					}
				}
			}
			// The opinion row is written after its comments, inside the same lock.
			new DBParser(
					UILApplication.application.dbHelper.getWritableDatabase())
					.saveOpinion(opinion);
		}
	}

	/**
	 * id is read with optInt. A missing or non-numeric id becomes "0", a numeric string "12"
	 * becomes "12", and "12.7" becomes "12". A missing title becomes "Comment". Each call opens a
	 * new DBParser on the writable database.
	 */
	public void save_opinionComments(JSONObject commentObject) {
		OpinionComment comment = new OpinionComment();
		comment.setCmntId("" + commentObject.optInt("id", 0));
		comment.setCmntDisplayDate(commentObject.optString("date_display", ""));
		comment.setRefId(commentObject.optString("ref_id", ""));
		comment.setRefType(commentObject.optString("ref_type", ""));
		comment.setCmntTimeStamp(commentObject.optString("timestamp", ""));
		comment.setUserLikes(commentObject.optString("user_likes", ""));
		comment.setUserName(commentObject.optString("user_name", ""));
		comment.setCmnt(commentObject.optString("title", "Comment"));
		new DBParser(UILApplication.application.dbHelper.getWritableDatabase())
				.saveOpinionComments(comment);
	}

	/**
	 * Returns true as soon as the message is Success, even when no opinion follows. Each opinion
	 * in response_data.opinion is mapped with the same fields and defaults as save_Opinion. Here,
	 * though, the opinion row itself is deleted by id before the comments and the opinion are
	 * saved again.
	 */
	public boolean parse_addComment(String response) {
		boolean isSuccess = false;
		String object = "";
		object = response.substring(Math.max(0, response.indexOf("{")));
		try {
			JSONObject mainObj = new JSONObject(object);
			String response_code = mainObj.optString("response_code", "");
			String response_message = mainObj.optString("response_message", "");
			if (response_message.equalsIgnoreCase("Success")) {
				// isSuccess is set before response_data is read, so a JSONException thrown later
				// is caught and the method still returns true.
				isSuccess = true;
				JSONObject res_data = mainObj.optJSONObject("response_data");
				JSONArray jsonArray = res_data.optJSONArray("opinion");
				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject contentObj = jsonArray.optJSONObject(i);
							if (contentObj != null) {
								Opinion opinion = new Opinion();
								opinion.setOpinionId(contentObj.optString("id",
										""));
								opinion.setTitle(contentObj
										.optString("title", ""));
								opinion.setStartDate(contentObj.optString(
										"date_start", ""));
								opinion.setEndDate(contentObj.optString(
										"date_end", ""));
								opinion.setDescription(contentObj.optString(
										"description", ""));
								opinion.setUserName(contentObj.optString(
										"user_name", ""));
								opinion.setUserEmail(contentObj.optString(
										"user_email", ""));
								opinion.setReason(contentObj.optString(
										"reason_for_listing", ""));
								opinion.setBackgroundThumb(contentObj
										.optString("background_thumb", ""));
								opinion.setBackgroundUrl(contentObj.optString(
										"background_url", ""));
								opinion.setSortOrder(contentObj.optString(
										"sort_order", ""));
								opinion.setTotalComments(contentObj.optString(
										"total_comments", ""));
								opinion.setTotalLikes(contentObj.optString(
										"total_likes", ""));
								opinion.setTotalDislikes(contentObj.optString(
										"total_dislikes", ""));
								opinion.setHasMoreComments(contentObj
										.optString("comments_has_more", ""));
								opinion.setUserLike(contentObj.optString(
										"user_like", ""));
								opinion.setView_all_comments(contentObj
										.optString("view_all_comments", "yes"));

								// Deletes the stored opinion and then runs the comment removal for
								// the same id, so the saves below write this response's version of
								// both.
								new DBParser(
										UILApplication.application.dbHelper
												.getWritableDatabase())
										.removeSpecific_Opinion(opinion
												.getOpinionId());
								new DBParser(
										UILApplication.application.dbHelper
												.getWritableDatabase())
										.removeSome_OpinionComment(opinion
												.getOpinionId());
								JSONArray commentArray = contentObj
										.optJSONArray("comments");
								// Uses the same instance lock as save_Opinion, so these saves do
								// not interleave with that method's saves on a shared parser.
								synchronized (this) {
									if ((commentArray != null)
											&& (commentArray.length() > 0)) {
										for (int j = 0; j < commentArray
												.length(); j++) {
											JSONObject commentObject = commentArray
													.optJSONObject(j);
											if (commentObject != null) {
												save_opinionComments(commentObject);

											}
										}
									}
									new DBParser(
											UILApplication.application.dbHelper
													.getWritableDatabase())
											.saveOpinion(opinion);
								}
							}
						}
					}

				}

			}
		} catch (JSONException e) {
		}
		return isSuccess;
	}

	/**
	 * Saves each object in response_data.comments and returns has_more, or an empty string. Unlike
	 * save_Opinion, no stored comments are removed first.
	 */
	public String parse_getOpinionComment(String response) {
		String hasMore = "";
		String object = "";
		object = response.substring(Math.max(0, response.indexOf("{")));
		try {
			JSONObject mainObj = new JSONObject(object);
			String response_code = mainObj.optString("response_code", "");
			String response_message = mainObj.optString("response_message", "");
			if (response_message.equalsIgnoreCase("Success")) {
				JSONObject res_data = mainObj.optJSONObject("response_data");
				hasMore = res_data.optString("has_more", "");
				JSONArray jsonArray = res_data.optJSONArray("comments");
				if ((jsonArray != null) && (jsonArray.length() > 0)) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject commentObject = jsonArray.optJSONObject(i);
						if (commentObject != null) {
							save_opinionComments(commentObject);
						}
					}
				}
			}

		} catch (JSONException e) {
		}
		return hasMore;
	}

	/**
	 * Nothing happens when response_status is absent. Otherwise it may flag the database for
	 * re-download, may show the app-update dialog, then either downloads the full database or
	 * applies or defers the data records. Unlike the other parsers it lets exceptions reach the
	 * caller. That includes a JSONException for text that is not JSON and a NumberFormatException
	 * when a version field is not numeric.
	 */
	public void parse_NewBaseAPI(final Context context, String response)
			throws Exception {
		JSONObject baseObject = new JSONObject(response);

		// Base Object
		JSONObject mainObject = baseObject.optJSONObject("response_status");
		// Declared final so the download callback can capture it and store it once the download
		// succeeds.
		final String dbVersion;
		if (mainObject != null) {

			String status = mainObject.optString("response_code", "");
			String message = mainObject.optString("response_message", "");
			String currentDBUrl = mainObject.optString("current_database_url",
					"");
			final String timestamp;
			double current_api_version;
			double min_api_version;
			String ask_for_update;
			double latest_live_api_version;
			String android_url;
			dbVersion = mainObject.optString("db_version", "");

			// The first test compares two constants (3.7 >= 3.4) and is true on every call. So the
			// download flag is cleared whenever db_version differs from the stored version,
			// ignoring case, and the full-download branch below then runs when a URL is given.
			// Exceptions here, for example from toString on a null stored version, are swallowed.
			try {
				if (Double.parseDouble("3.7") >= 3.4 && !(dbVersion
								.equalsIgnoreCase(AppPreference
										.getInstance(context).getDBVersion().toString()))) {
					AppPreference.getInstance(context) .saveDBDownload_Status(false);
				}
			} catch (Exception e) {
			}

			// When response_data is missing, every field below takes its default: timestamp "0",
			// versions -1 and empty strings.
			JSONObject responseData = baseObject
					.optJSONObject("response_data");
			if (responseData != null) {
				timestamp = responseData.optString("timestamp", "0");
			} else {
				timestamp = "0";
			}

			if (responseData != null) {
				// Versions are compared as decimals, so "3.10" parses to 3.1, which is less than
				// 3.9.
				current_api_version = Double.valueOf(responseData.optString(
						"current_api_version", "-1"));
			} else {
				current_api_version = -1;
			}
			if (responseData != null) {
				min_api_version = Double.valueOf(responseData.optString(
						"min_api_version", "-1"));
			} else {
				min_api_version = -1;
			}
			if (responseData != null) {
				ask_for_update = responseData
						.optString("ask_for_update", "");
			} else {
				ask_for_update = "";
			}
			if (responseData != null) {
				latest_live_api_version = Double.valueOf(responseData
						.optString("latest_live_api_version", "-1"));
			} else {
				latest_live_api_version = -1;
			}
			if (responseData != null) {
				android_url = responseData.optString("android_url", "");
			} else {
				android_url = "";
			}
			// -1 marks a missing version. The update checks run only when all three versions are
			// present and ask_for_update is empty or yes.
			if (current_api_version != -1 && min_api_version != -1
					&& (ask_for_update.equalsIgnoreCase("") || ask_for_update.equalsIgnoreCase("yes"))
					&& latest_live_api_version != -1) {
				// Example: min 3.0, current 3.5, latest 3.8. Then 3.7 >= 3.0 and 3.8 > 3.5, so the
				// dialog shows on every such response with no stored flag. Example for the else
				// branch: min 4.0, latest 4.1, ask_for_update "yes". The dialog shows once, and
				// the saved update status blocks it on later responses.
				if (Double.parseDouble("3.7") >= min_api_version
						&& latest_live_api_version > current_api_version) {
					if(MainActivity.instance!=null){
						MainActivity.instance.showAppUpdateDialog(android_url);
					}
				} else if (Double.parseDouble("3.7") < latest_live_api_version
						&& ask_for_update.equalsIgnoreCase("yes")) {
					if (MainActivity.instance != null
							&& !AppPreference.getInstance(context)
									.getAPPUpdateStatus()) {
						AppPreference.getInstance(context)
								.saveAPPUpdateStatus(true);
						MainActivity.instance.showAppUpdateDialog(android_url);
					}

				}
			}			

			// Reset here so a response without data cannot leave the records of an earlier
			// response in place.
			dataArray = null;

			if (responseData != null) {
				// optJSONArray leaves dataArray null when data is missing or not an array, and
				// updateDatabase_record treats null as having no records.
				if (responseData.length() > 0) {
					dataArray = responseData.optJSONArray("data");
				}
			}			

			// The full download runs when a URL is present and the download flag is false, for
			// example after the db_version mismatch above. Otherwise the records path runs.
			if ((currentDBUrl.length() > 0)
					&& (AppPreference.getInstance(context)
							.getDBDownload_Status() == false)) {
				// Download Full Database
				System.out.println("Going to download database");
				final String s1 = timestamp;
				// The callback does nothing unless MainActivity.instance is set. With a valid
				// database and the download flag true, it inserts the local menus, records the new
				// db_version and starts image caching, which then applies dataArray. In any other
				// case it shows the re-call dialog and dismisses the progress dialog.
				UILApplication.application.dbHelper.getLatestDatabase(
						currentDBUrl, new Constants.OnDBDownloaded() {
							@Override
							public void OnDatabaseDownloaded() {
								if(MainActivity.instance!=null){
								if (UILApplication.application.dbHelper
										.checkDatabse()
										&& AppPreference
												.getInstance(context)
												.getDBDownload_Status()) {
									System.out
											.println("Database downloaded");

									insertLocalMenus(context);
									// The version is stored only after a successful download.
									// After a failed one the old version remains, so the mismatch
									// is found again on the next parse.
									AppPreference.getInstance(context)
											.setDBVersion(dbVersion);
									downloadImages_showDashboard(context, s1);
								} else {
									if(MainActivity.instance!=null){
									MainActivity.instance
											.showReCall_DBDialog();
									MainActivity.dismissProgressDialog();}
								}
								}
							}
						});
			} else {
				// Database exists
				if (status.equalsIgnoreCase("1")) {
					System.out
							.println("Database exist so checking for updating Records!");
					// Reached when response_code is "1". The records are applied now or deferred,
					// depending on the open screen.
					updateDatabase_record(context, timestamp, dataArray);
				} else if (status.equalsIgnoreCase("0")) {
					// When response_code is "0", the re-call dialog shows only while the download
					// flag is false. Other codes do nothing.
					if (AppPreference.getInstance(context)
							.getDBDownload_Status() == false) {
						if(MainActivity.instance!=null){
						MainActivity.instance.showReCall_DBDialog();
						}
					}
				}
			}
		}

	}

	/**
	 * Sets menu_header_name to "MY REPORT" on rows of DBParser.tableName[6] whose menu_item_type
	 * equals Functions.Trim("MY REPORT"). It then writes the shortcuts kept in preferences back
	 * into the database. It is called after a full download.
	 */
	public void insertLocalMenus(Context context) {

		System.out.println("InsertLocalMenus called");
		// **************************************************
		String sql = "UPDATE "
				+ DBParser.tableName[6]
				+ " SET menu_header_name = ? where menu_item_type = ?";
		String[] arg = new String[2];
		String strBookReq = "MY REPORT";
		arg[0] = strBookReq;
		arg[1] = Functions.Trim("MY REPORT");
		SQLiteStatement statement = UILApplication.application.dbHelper
				.getWritableDatabase().compileStatement(sql);
		// All arguments are bound as strings. The statement is closed right after execute, because
		// it is compiled on each call.
		statement.bindAllArgsAsStrings(arg);
		statement.execute();
		statement.close();
		// **************************************************

		// Insert saved shortcuts in db
		int favoriteMenu = AppPreference.getInstance(context)
				.getShortcutCounter();
		// The loop is inclusive, so a counter of 2 reads slots 0, 1 and 2. Null results are
		// skipped.
		for (int fav_cnt = 0; fav_cnt <= favoriteMenu; fav_cnt++) {
			Menus menu2 = AppPreference.getInstance(context).getShortcut(
					fav_cnt);
			if (menu2 != null) {
				new DBParser(UILApplication.application.dbHelper
						.getWritableDatabase()).saveMenu(menu2);
			}
		}

	}

	/**
	 * When records exist and the dashboard is open (current_OpenCategory is 0), they are applied
	 * on a worker thread while a progress dialog shows. The UI is then re-initialized and the
	 * timestamp saved. On any other screen, the timestamp is saved as pending and the records are
	 * written to a cache file for later. With no records, the timestamp is saved at once.
	 */
	public String updateDatabase_record(final Context context,
			final String timestamp, final JSONArray array) {

		if ((array != null) && (array.length() > 0)) {
			if (Constants.current_OpenCategory == 0) {
				// UI is on dashboard and Records needs to be updated

				System.out.println("UI is on dashboard so updating records");

				MainActivity.showProgressDialog();
				// upgradeDatabase runs off the UI thread. If it throws, the thread ends before
				// posting, so the timestamp is not saved and the next response still carries these
				// records.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Apply the records, then refresh the UI.
						UILApplication.application.dbHelper
								.upgradeDatabase(array);

						MainActivity.instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// If act_initializer fails, only the progress dialog is dismissed.
								// The timestamp below is still saved, so these records are treated
								// as applied.
								try {
									MainActivity.instance
											.act_initializer(true);
								} catch (Exception e) {
									MainActivity.dismissProgressDialog();
								}

								AppPreference.getInstance(context)
										.saveDBAPI_timestamp(timestamp);

							}
						});

						// Any deferred records file is deleted once this upgrade has run. The
						// deletion does not wait for the posted UI runnable to finish.
						Functions.removeFile(new File(
								context.getExternalCacheDir()
										+ File.separator
										+ "mycity_responses", "recordsToUpdate"));
						System.out
								.println("Record and UI is updated now Record file is Removed!");
					}
				}).start();

			} else {
				// Any other screen rather than Dashboard is opened
				// Save DB timestamp and for updating records, save those
				// records in a file and later load that record file at
				// time when Dashboard is opened.
				// Doing this so as to keep response timestamp of last
				// parsed response and later when UI is dashboard update
				// records.
				AppPreference.getInstance(context).saveDB_pendingStamp(
						timestamp);

				// Only the newest array is kept, because saveDBResponse_array deletes an earlier
				// unapplied file first.
				saveDBResponse_array(context, array);
				System.out
						.println("Saving record file for update in future!");
			}
		} else {
			// With a null or empty array there is nothing to apply, so the timestamp moves forward
			// immediately.
			AppPreference.getInstance(context).saveDBAPI_timestamp(timestamp);
			System.out.println("No records found for update");
		}

		return APIFailMSG.SUCCESS.toString();
	}

	/**
	 * Writes the array's JSON text to mycity_responses/recordsToUpdate in the external cache
	 * directory. updateDatabase_record deletes the file at that same path.
	 */
	private void saveDBResponse_array(Context context, JSONArray array) {
		File dirFile = new File(context.getExternalCacheDir(),
				"mycity_responses");
		File file = new File(dirFile, "recordsToUpdate");

		// An old file can exist only when the directory already existed, so the delete is tried
		// only in that case.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// If file already exists delete that means last record could not
		// be updated so we will save and parse the latest Records.
		else if (file.exists()) {
			file.delete();
		}

		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(new File(dirFile,
					"recordsToUpdate"));
			// getBytes uses the platform default charset, which is UTF-8 on Android. Write errors
			// are swallowed, and the partial file is then removed.
			stream.write(array.toString().getBytes());
			stream.close();
		} catch (IOException e) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
			file.delete();
		}
	}

	// Loads all dashboard images to cache and after the images are loaded
	// calls updateDatabase_record.
	private void downloadImages_showDashboard(final Context context,
			final String timestamp) {
		// Place all required urls of all icons of dashboard and load them to
		// cache.

		List<DashboardMenu> dashboardMenus = new DBParser(
				UILApplication.application.dbHelper.getReadableDatabase())
				.getDashboardMenu(DBParser.getDashBoard_All);
		// Both lists are read on the calling thread, so the background task below uses only the
		// URL strings.
		List<CityInfo> cityInfo = new DBParser(
				UILApplication.application.dbHelper.getReadableDatabase())
				.getCityInfo(MainActivity.instance);

		// Uses the first city row. An empty city table makes get(0) throw here, before the image
		// task starts.
		final String bgImgUrl = cityInfo.get(0).getBg_image();
		final List<String> urls = new ArrayList<String>();
		for (DashboardMenu menu : dashboardMenus) {
			urls.add(menu.getmenu_item_icon());
		}

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// loadImageSync blocks this background thread. A null bitmap means the load
				// failed, and then no background is saved.
				Bitmap arg0 = ImageLoader.getInstance().loadImageSync(bgImgUrl);
				if (arg0 != null) {
					Functions.save_Background(context, arg0);
				}
				// The bitmaps are discarded. Each call only fills ImageLoader's cache so the
				// dashboard icons are ready.
				for (String url : urls) {
					// Load Urls to cache
					Bitmap bmp = ImageLoader.getInstance().loadImageSync(url);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Runs on the UI thread after all loads finish. It applies whatever records the
				// latest parse_NewBaseAPI left in dataArray, then refills the dashboard from local
				// data.
				updateDatabase_record(context, timestamp, dataArray);
				MainActivity.instance.populate_4m_LocalData();

			}
		}.execute();

	}

	/**
	 * Returns the permit_type values first and the inspection_code values second, each as a string
	 * array. A missing permit_type throws before anything is added, so the list comes back empty.
	 * If only inspection_code is missing, the list holds just the permit array.
	 */
	public ArrayList<String[]> parse_InspectionDetails(String response) {

		String object = (response.substring(response.indexOf("{")));
		ArrayList<String[]> arr_String = new ArrayList<String[]>();
		try {

			JSONObject mainObj = new JSONObject(object);
			JSONArray jarrPermit = mainObj.getJSONArray("permit_type");
			String[] arrPermit = new String[jarrPermit.length()];
			for (int i = 0; i < jarrPermit.length(); i++) {
				arrPermit[i] = jarrPermit.getString(i);
			}
			arr_String.add(arrPermit);

			JSONArray jarrInspec = mainObj.getJSONArray("inspection_code");
			String[] arrInspec = new String[jarrInspec.length()];
			for (int i = 0; i < jarrInspec.length(); i++) {
				arrInspec[i] = jarrInspec.getString(i);
			}
			arr_String.add(arrInspec);

		} catch (JSONException e) {
		}
		return arr_String;
	}

	// ************** Parse ALL reports -
	// *******************************************************************************************
	public ArrayList<ReportedIssue> parse_ReportedIssues(JSONArray jsonArray) {

		// Each object in jsonArray becomes one ReportedIssue, and elements that are not objects
		// are skipped. A single outer catch wraps the whole loop. So, for example, a comment
		// element that is not an object ends parsing, and only the issues completed before it are
		// returned.
		ArrayList<ReportedIssue> arrReportedIssue = new ArrayList<ReportedIssue>();
		try {
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject contentObj = jsonArray.optJSONObject(i);
					if (contentObj != null) {
						ReportedIssue reportedIssue = new ReportedIssue();

						reportedIssue.setRai_department_id(contentObj.optString(
								"rai_department_id", ""));
						reportedIssue.setIssue_type(contentObj.optString(
								"issue_type", ""));
						reportedIssue.setIssue_type_id(contentObj.optString(
								"issue_type_id", ""));
						reportedIssue.setReport_id(contentObj.optString(
								"report_id", ""));
						reportedIssue.setIssue_name(contentObj.optString(
								"issue_name", ""));
						reportedIssue.setSubtype(contentObj.optString(
								"subtype", ""));
						reportedIssue.setIssue_description(contentObj.optString(
								"issue_description", ""));
						reportedIssue.setIssue_status(contentObj.optString(
								"issue_status", ""));
						reportedIssue
								.setIssue_status_colorcode(contentObj.optString(
										"issue_status_colorcode", ""));
						// optDouble gives 0 for dates and coordinates that are missing or not
						// numeric.
						reportedIssue.setIssue_submitted_date(contentObj
								.optDouble("issue_submitted_date", 0));
						reportedIssue.setIssue_lastupdated_date(contentObj
								.optDouble("issue_lastupdated_date", 0));
						reportedIssue.setIssue_latitude(contentObj.optDouble(
								"issue_latitude", 0));
						reportedIssue.setIssue_longitude(contentObj.optDouble(
								"issue_longitude", 0));

						reportedIssue.setIssue_address(contentObj.optString(
								"issue_address", ""));

						reportedIssue.setLight_pole_number(contentObj
								.optString("light_pole_number", ""));
						reportedIssue.setCross_street(contentObj.optString(
								"cross_street", ""));
						reportedIssue.setPlate(contentObj.optString("plate", ""));
						reportedIssue.setMake(contentObj.optString("make", ""));
						reportedIssue.setModel(contentObj.optString("model", ""));
						reportedIssue.setColor(contentObj.optString("color", ""));
						reportedIssue.setPermit_type(contentObj.optString(
								"permit_type", ""));
						reportedIssue.setPermit_no(contentObj.optString(
								"permit_no", ""));
						reportedIssue.setInspection_code(contentObj.optString(
								"inspection_code", ""));
						reportedIssue.setInspection_time(contentObj.optString(
								"inspection_time", ""));

						// Arraylist inside an objects
						// Images
						JSONArray jsonArrayIssueImage = optArray(
								contentObj, "issue_image");
						ArrayList<String> arrIssueImage = new ArrayList<String>();
						// optArray returns an empty array for a missing key, so the issue gets an
						// empty list rather than none.
						for (int j = 0; j < jsonArrayIssueImage.length(); j++) {
							arrIssueImage.add(jsonArrayIssueImage.getString(j));
						}
						reportedIssue.setIssue_image(arrIssueImage);

						// Comments
						JSONArray jsonArrayComment = optArray(
								contentObj, "comment");
						ArrayList<Comment> arrComment = new ArrayList<Comment>();
						// getJSONObject throws on an element that is not an object, which ends the
						// whole parse through the outer catch.
						for (int j = 0; j < jsonArrayComment.length(); j++) {
							JSONObject jsonComment = jsonArrayComment
									.getJSONObject(j);

							Comment comment = new Comment();
							comment.setReport_id(jsonComment.optString(
									"report_id", ""));
							comment.setStaff_name(jsonComment.optString(
									"staff_name", ""));
							comment.setAction(jsonComment.optString("action", ""));
							comment.setDetails(jsonComment.optString("details", ""));
							comment.setShow_on_app(jsonComment.optString(
									"show_on_app", ""));
							comment.setStaff_upload(jsonComment.optString(
									"staff_upload", ""));
							comment.setCustom_action(jsonComment.optString(
									"custom_action", ""));
							comment.setCustom_resolution(jsonComment.optString(
									"custom_resolution", ""));

							arrComment.add(comment);
						}
						reportedIssue.setComment(arrComment);

						// Commend Info
						JSONArray jsonArrayCommendInfo = optArray(
								contentObj, "commend_info");
						ArrayList<CommendInfo> arrCommendInfo = new ArrayList<CommendInfo>();
						for (int j = 0; j < jsonArrayCommendInfo.length(); j++) {
							CommendInfo commendInfo = new CommendInfo();

							JSONObject jsonOffender = jsonArrayCommendInfo
									.getJSONObject(j);
							commendInfo.setReport_id(jsonOffender.optString(
									"report_id", ""));
							commendInfo.setFname(jsonOffender.optString(
									"fname", ""));
							commendInfo.setLname(jsonOffender.optString(
									"lname", ""));
							commendInfo.setEmail(jsonOffender.optString(
									"email", ""));
							commendInfo.setPhone(jsonOffender.optString(
									"phone", ""));
							arrCommendInfo.add(commendInfo);
						}
						reportedIssue.setCommend_info(arrCommendInfo);

						// Crime Info

						try {
							// victim_info, offender_info and witness_info are all required. If any
							// is missing, this catch skips crime_info for this issue only, because
							// setCrime_info is reached only after all three are read.
							JSONObject jsonArrayCrimeInfo = contentObj
									.getJSONObject("crime_info");
							ArrayList<CrimeInfo> arrCrimeInfo = new ArrayList<CrimeInfo>();
							CrimeInfo crimeInfo = new CrimeInfo();

							// Victim Info
							JSONArray jsonArrayVictimInfo = jsonArrayCrimeInfo
									.getJSONArray("victim_info");
							ArrayList<Victim> arrVictim = new ArrayList<Victim>();
							for (int j = 0; j < jsonArrayVictimInfo.length(); j++) {
								Victim victim = new Victim();
								JSONObject jsonVictim = jsonArrayVictimInfo
										.getJSONObject(j);
								victim.setFname(jsonVictim.optString(
										"victim_fname", ""));
								victim.setLname(jsonVictim.optString(
										"victim_lname", ""));
								victim.setEmail(jsonVictim.optString(
										"victim_email", ""));
								victim.setVictim_info(jsonVictim.optString(
										"victim_info", ""));

								arrVictim.add(victim);
							}
							crimeInfo.setVictim_info(arrVictim);

							// Offender Info
							JSONArray jsonArrayOffenderInfo = jsonArrayCrimeInfo
									.getJSONArray("offender_info");
							ArrayList<Offender> arrOffender = new ArrayList<Offender>();
							for (int j = 0; j < jsonArrayOffenderInfo.length(); j++) {
								Offender offender = new Offender();
								JSONObject jsonOffender = jsonArrayOffenderInfo
										.getJSONObject(j);
								offender.setFname(jsonOffender.optString(
										"offender_fname", ""));
								offender.setLname(jsonOffender.optString(
										"offender_lname", ""));
								offender.setEmail(jsonOffender.optString(
										"offender_email", ""));
								offender.setPhone(jsonOffender.optString(
										"offender_phone", ""));
								arrOffender.add(offender);
							}
							crimeInfo.setOffender_info(arrOffender);

							// Witness Info
							JSONArray jsonArrayWitnessInfo = jsonArrayCrimeInfo
									.getJSONArray("witness_info");
							ArrayList<Witness> arrWitness = new ArrayList<Witness>();
							for (int j = 0; j < jsonArrayWitnessInfo.length(); j++) {
								Witness Witness = new Witness();
								JSONObject jsonOffender = jsonArrayWitnessInfo
										.getJSONObject(j);
								Witness.setFname(jsonOffender.optString(
										"witness_fname", ""));
								Witness.setLname(jsonOffender.optString(
										"witness_lname", ""));
								Witness.setEmail(jsonOffender.optString(
										"witness_email", ""));
								Witness.setPhone(jsonOffender.optString(
										"witness_phone", ""));
								arrWitness.add(Witness);
							}
							crimeInfo.setWitness_info(arrWitness);

							// One CrimeInfo per issue, wrapped in a one-element list.
							arrCrimeInfo.add(crimeInfo);

							reportedIssue.setCrime_info(arrCrimeInfo);
						} catch (Exception e) {
							System.out.println(e.getMessage());

						}

						// Form / action in data JSON
						JSONArray jsonArrayFormData = optArray(
								contentObj, "form_data");
						ArrayList<FormData> arrFormData = new ArrayList<FormData>();
						for (int j = 0; j < jsonArrayFormData.length(); j++) {
							FormData formData = new FormData();

							JSONObject jsonFormData = jsonArrayFormData
									.getJSONObject(j);
							formData.setReport_id(jsonFormData.optString(
									"report_id", ""));
							// json_string is kept as raw text and not parsed here.
							formData.setJson_string(jsonFormData.optString(
									"json_string", ""));
							arrFormData.add(formData);
						}
						reportedIssue.setForm_data(arrFormData);

						// Add report object in an arraylist
						arrReportedIssue.add(reportedIssue);
					}
				}
			}
		} catch (Exception e) {
		}

		return arrReportedIssue;
	}

	/**
	 * Returns the array for key, or a new empty array when the key is missing or not an array, so
	 * callers can loop without null checks.
	 */
	private JSONArray optArray(JSONObject obj, String key) {
		JSONArray arr = obj.optJSONArray(key);
		return arr != null ? arr : new JSONArray();
	}

	// ************** Parsing ONP assistance reports -
	// *******************************************************************************************
	public ArrayList<OnpReport> parseONPReport_Response(String response) {

		// The list sits under response_status.response_data. A missing response_status throws, and
		// the error is printed, giving an empty list. An element that is not an object stops the
		// loop, and the reports parsed before it are returned. Every field is kept as a string,
		// with an empty default.
		ArrayList<OnpReport> arr_ONPReport = new ArrayList<OnpReport>();
		try {
			JSONObject mainObject = new JSONObject(response);
			JSONArray my_IssuesArray = mainObject.getJSONObject(
					"response_status").optJSONArray("response_data");

			if ((my_IssuesArray != null) && (my_IssuesArray.length() > 0)) {

				for (int _cnt = 0, arrayLength = my_IssuesArray.length(); _cnt < arrayLength; _cnt++) {
					JSONObject reportContent = my_IssuesArray
							.getJSONObject(_cnt);

					OnpReport onpReport = new OnpReport();
					onpReport.setId(reportContent.optString("id", ""));
					onpReport.setCityhash_id(reportContent.optString(
							"cityhash_id", ""));
					onpReport.setMenu_id(reportContent.optString("menu_id", ""));
					onpReport.setRequest_source(reportContent.optString(
							"request_source", ""));
					onpReport.setEmail(reportContent.optString("email", ""));
					onpReport.setPhone(reportContent.optString("phone", ""));
					onpReport.setName(reportContent.optString("name", ""));
					onpReport.setPlate_state(reportContent.optString(
							"plate_state", ""));
					onpReport.setPlate_number(reportContent.optString(
							"plate_number", ""));
					onpReport.setVin(reportContent.optString("vin", ""));
					onpReport.setVehicle_make(reportContent.optString(
							"vehicle_make", ""));
					onpReport.setVehicle_model(reportContent.optString(
							"vehicle_model", ""));
					onpReport.setVehicle_color(reportContent.optString(
							"vehicle_color", ""));
					onpReport.setLocation(reportContent.optString("location", ""));
					onpReport.setLatitude(reportContent.optString("latitude", ""));
					onpReport.setLongitude(reportContent.optString(
							"longitude", ""));
					onpReport.setNotes(reportContent.optString("notes", ""));
					onpReport.setDate_of_request(reportContent.optString(
							"date_of_request", ""));
					onpReport.setStatus(reportContent.optString("status", ""));
					onpReport.setExemption_type(reportContent.optString(
							"exemption_type", ""));
					onpReport.setExtended_by(reportContent.optString(
							"extended_by", ""));
					onpReport.setExt_from(reportContent.optString("ext_from", ""));
					onpReport.setExt_till(reportContent.optString("ext_till", ""));
					onpReport
							.setDeviceuid(reportContent.optString("deviceuid", ""));
					onpReport.setAddedon(reportContent.optString("addedon", ""));
					onpReport.setUpdatedon(reportContent.optString("updatedon", ""));
					onpReport.setRecord_timestamp(reportContent.optString(
							"record_timestamp", ""));
					arr_ONPReport.add(onpReport);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return arr_ONPReport;

	}

}
