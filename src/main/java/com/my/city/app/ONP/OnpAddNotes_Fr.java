/*
 * Collects free-text notes as the last step of a report flow, merges them with identity, location
 * and vehicle fields saved earlier in AppPreference, and posts the result as an "onp_details" JSON
 * object through a Submit_FormDetail task. The reply's response_status code picks a success dialog
 * (code 1) or a failure dialog (code 0 or an unparsable reply). The dialog buttons then resend the
 * same submission, clear the shared Constants flags and saved forms before popping back, or
 * rebuild the dashboard. The timeStamp field survives a "Try again" resend, and isBtClicked lets
 * each dialog act on only its first button press.
 */
package com.my.city.app.ONP;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.my.city.app.HomeFiveFragment;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.HomeSevenFragment;
import com.my.city.app.HomeSixFragment;
import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.HomeVerticalNewFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Submit_FormDetail;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class OnpAddNotes_Fr extends Fragment implements View.OnClickListener
{

	/**
	 * Categories matching Constants.selCategory_id, loaded in init; on success the first entry's
	 * autoresponse text is the fallback message.
	 */
	private List<RaiCategory> raiCategories;

	private EditText edt_addNotes;
	private CustomTextView tv_notesLabel;
	private ImageView submitBT;

	private View v;
	/**
	 * Empty means "not yet assigned". callSubmit fills it with the current epoch milliseconds, and
	 * it is cleared after a success or when a failure dialog is closed.
	 */
	private String timeStamp = "";

	double userLat;
	double userLong;

	/**
	 * Shared by all three dialog buttons: the first press sets it, and any later press on the same
	 * dialog is ignored.
	 */
	boolean isBtClicked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root view's layout attributes are not resolved against
		// the container.
		return inflater.inflate(R.layout.onp_submit_notes, null);
	}

	@Override
	public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		v = view;
		if (getArguments() != null)
		{
			// When there are no arguments or a key is absent, the coordinates stay 0.0.
			userLat = getArguments().getDouble("userlat", 0.00);
			userLong = getArguments().getDouble("userlong", 0.00);
		}
		// init must run first because setData attaches the listener to the button that init looks
		// up.
		init();
		setData();
	}

	private void init()
	{

		edt_addNotes = (EditText) v.findViewById(R.id.edt_addNotes);
		tv_notesLabel = (CustomTextView) v.findViewById(R.id.tv_notesLbl);
		submitBT = (ImageView) v.findViewById(R.id.rai_submitBt);
		// The query is built by formatting DBParser.getRaiCategory_Some with the selected category
		// id, and it is read again each time the view is created.
		raiCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiCategories(String.format(DBParser.getRaiCategory_Some, Constants.selCategory_id));
	}

	private void setData()
	{

		submitBT.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		// Only the submit button is routed here; any other id does nothing.
		switch (v.getId())
		{
			case R.id.rai_submitBt:
				validateData();
				break;

			default:
				break;
		}
	}

	/**
	 * No field checks are made: a press goes straight to callSubmit, so empty notes are sent as an
	 * empty string.
	 */
	private void validateData()
	{
		callSubmit();
	}

	/**
	 * Also called from the failure dialog's "Try again" button. It reads location array indexes
	 * 0-3 and form array indexes 0, 1, 3, 5, 7, 9 and 10, so the saved arrays must be at least
	 * that long. Only JSONException is caught here.
	 */
	private void callSubmit()
	{

		JSONObject api_input = new JSONObject();
		try
		{
			api_input.put("cityhash_id", Utils.city_UDID);
			api_input.put("menu_id", Constants.parent_id);
			api_input.put("deviceuid", Constants.android_DeviceId);
			// Set only when empty, so a resend after a failed attempt reuses that attempt's value.
			// For example, a first try stamped 1000 is resent with 1000, not with the new clock
			// time.
			if (timeStamp.equalsIgnoreCase(""))
			{
				timeStamp = System.currentTimeMillis() + "";
			}
			api_input.put("timestamp", timeStamp);
			api_input.put("deviceuid", Constants.android_DeviceId);

			api_input.put("device_id", Constants.android_DeviceId);
			api_input.put("name", AppPreference.getInstance(getActivity()).getFirstName() + " " + AppPreference.getInstance(getActivity()).getLastName());
			api_input.put("email", AppPreference.getInstance(getActivity()).getEmail());
			api_input.put("phone", AppPreference.getInstance(getActivity()).getPhoneNumber());

			String[] locationData = AppPreference.getInstance(getActivity()).getONPLocationDATA();
			// Elements 0 and 1 are joined with a space into a single location string; elements 2
			// and 3 are sent as the latitude and longitude strings.
			api_input.put("location", locationData[0] + " " + locationData[1]);
			api_input.put("latitude", locationData[2]);
			api_input.put("longitude", locationData[3]);

			String[] onpFormDetail = AppPreference.getInstance(getActivity()).getONPFormData();
			// Each field is taken by its position in the saved form array, so these indexes must
			// match the order in which the form was stored.
			api_input.put("date_of_request", onpFormDetail[0]);
			api_input.put("vin", onpFormDetail[10]);
			api_input.put("vehicle_make", onpFormDetail[3]);
			api_input.put("plate_number", onpFormDetail[1]);
			api_input.put("request_source", "app");
			api_input.put("vehicle_model", onpFormDetail[5]);
			api_input.put("plate_state", onpFormDetail[9]);
			api_input.put("vehicle_color", onpFormDetail[7]);
			api_input.put("notes", edt_addNotes.getText().toString());

			api_input.put("api_version", 3.7);

			JSONObject finalJSON = new JSONObject();
			// Wrapped under the same "onp_details" key that is passed to Submit_FormDetail.
			finalJSON.put("onp_details", api_input);
			call_SubmitAPI(Utils.ONP_SUBMIT_API, finalJSON);

		} catch (JSONException e)
		{

			// On a build failure the message is printed, nothing is sent and no dialog appears.
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Sends the request through an anonymous Submit_FormDetail whose onPostExecute reads the
	 * reply. Every path through that handler dismisses the MainActivity progress dialog.
	 */
	private void call_SubmitAPI(String url, JSONObject jsonObject)
	{
		Submit_FormDetail asyncSubmit = new Submit_FormDetail(url, "onp_details", jsonObject)
		{
			@Override
			protected void onPostExecute(String result)
			{
				// Once the fragment is detached there is no activity to build a dialog from, so
				// the handler only finishes and dismisses progress.
				if (OnpAddNotes_Fr.this.getActivity() == null)
				{
					super.onPostExecute(result);
					MainActivity.dismissProgressDialog();
					return;
				}
				try
				{
					// The reply is expected as
					// {"response_status":{"response_code":..,"response_message":..}}. A missing
					// code counts as 0, which is failure. A body without response_status throws
					// and is shown as a failure. Codes other than 0 and 1 show no dialog.
					JSONObject resultObject = new JSONObject(result).getJSONObject("response_status");
					int status = resultObject.optInt("response_code", 0);
					String response = resultObject.optString("response_message", "");

					switch (status)
					{

						case 0:
							showSuccessDialog(false);
							// On failure, a non-empty server message is also shown as a toast over
							// the dialog.
							if (!response.equalsIgnoreCase(""))
							{
								Functions.showToast(getActivity(), response);
							}
							break;

						case 1:
							showSuccessDialog(true);
							if (response.equalsIgnoreCase(""))
							{

							}
							break;

					}

				} catch (JSONException e)
				{
					showSuccessDialog(false);
				}
				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
			}
		};
		asyncSubmit.execute("");
	}



	/**
	 * Builds a translucent dialog from rai_confirmation_dialog. On success it shows autoresponse
	 * HTML; on failure it relabels the buttons "Close" and "Try again!". Each button listener
	 * captures isSuccess, so the same buttons lead to different actions depending on the outcome.
	 */
	private void showSuccessDialog(final boolean isSuccess)
	{
		final Dialog confirmDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(R.layout.rai_confirmation_dialog);

		// Setting Dialog Title
		CustomTextView dialogHeader = (CustomTextView) confirmDialog.findViewById(R.id.dialogHeader);

		CustomTextView messageTitle = (CustomTextView) confirmDialog.findViewById(R.id.message_Title);
		messageTitle.setVisibility(View.GONE);
		WebView webView = (WebView) confirmDialog.findViewById(R.id.webview);
		CustomTextView msgBody = (CustomTextView) confirmDialog.findViewById(R.id.message_body);

		CustomTextView nagativeButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_cancel_Bt);
		CustomTextView positiveButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_new_report);
		CustomTextView finishButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_finish_Bt);

		String dialogTitle = Constants.parent_name;
		dialogHeader.setText(dialogTitle);
		dialogHeader.setSingleLine(true);

		String webViewContent = "";
		if (isSuccess)
		{
			// A success clears the stamp so the next report gets a fresh one.
			timeStamp = "";
			if (raiCategories != null && raiCategories.size() > 0)
			{
				// The subcategory's autoresponse text takes priority, and the first category entry
				// is the fallback. Both are skipped when raiCategories is null or empty, even if
				// subcategory text exists.
				if (Constants.selSubcat_autoresponse_text != null && Constants.selSubcat_autoresponse_text.length() > 0)
				{
					webViewContent = Constants.selSubcat_autoresponse_text;
				}
				else
				{
					webViewContent = raiCategories.get(0).getRai_cat_autoresponse_text().toString();
				}
			}
		}
		else
		{
			// The failure text is also wrapped and rendered as HTML in the WebView.
			webViewContent = "Alert!";
			msgBody.setText("Report Submission Failed");
			nagativeButton.setText("Close");
			positiveButton.setText("Try again!");
		}
		// Only non-empty content is wrapped by Functions.getHtmlData and loaded; otherwise the
		// WebView's visibility is left as the layout set it.
		if (webViewContent != null && webViewContent.length() > 0)
		{
			webViewContent = Functions.getHtmlData(webViewContent, false, true);
			webView.loadDataWithBaseURL(null, webViewContent, "text/html", "UTF-8", null);
			webView.setVisibility(View.VISIBLE);
		}

		// Pressing Cancel Bt
		nagativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (!isBtClicked)
				{
					isBtClicked = true;
					// After a success this button opens My Reports. After a failure it clears the
					// stamp, so a later submission starts fresh, and just closes.
					if (isSuccess)
					{
						confirmDialog.dismiss();
						goto_MyReports();
					}
					else
					{
						timeStamp = "";
						confirmDialog.dismiss();
					}
				}

			}
		});

		// Pressing New report / Try again Bt
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isBtClicked)
				{
					isBtClicked = true;
					confirmDialog.dismiss();
					// After a success it resets the flow and pops back for a new report. After a
					// failure it resends through callSubmit, keeping the earlier timestamp.
					// Exceptions during the reset are only printed, so navigation can be skipped
					// while the dialog is already gone.
					if (isSuccess)
					{
						try
						{
							removePreference_N_back();
						} catch (Exception e)
						{
							System.out.println(e.getMessage());
						}
					}
					else
					{
						callSubmit();

					}
				}

			}
		});

		// Pressing Finish Bt
		finishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isBtClicked)
				{
					// Leads to the dashboard whatever the outcome was.
					isBtClicked = true;
					confirmDialog.dismiss();
					goto_dashBoard();
				}
			}
		});

		// Reset before each show because the flag lives on the fragment. Without this, a retry's
		// dialog would ignore every press made after the first dialog was used.
		isBtClicked = false;
		confirmDialog.show();
	}

	/**
	 * Clears the report-flow Constants and every saved form, then pops one back-stack entry. It
	 * leaves Constants.selCategory unchanged.
	 */
	private void removePreference_N_back()
	{
		// Call function for remove All data from preference & on_back
		Constants.selSubcategory = -1;

		Constants.selCategory_id = "";
		Constants.selSubcategory_id = "";
		Constants.selSubcat_autoresponse_text = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";

		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";

		Constants.performOn_zero = true;
		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;
		Constants.goto_Offender = false;
		Constants.goto_Victim = false;
		Constants.goto_Witness = false;
		Constants.goto_CommendOfficer = false;
		Constants.goto_FormData = false;
		Constants.goto_OnpMyReport = false;

		// Set false along with the other flags, then set to true only after the saved forms have
		// been removed, just before the pop.
		Constants.goto_OnpHome = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		AppPreference.getInstance(getActivity()).removeOffender();
		AppPreference.getInstance(getActivity()).removeVictim();
		AppPreference.getInstance(getActivity()).removeWitness();
		AppPreference.getInstance(getActivity()).removeCommender();
		AppPreference.getInstance(getActivity()).removeFormData();
		AppPreference.getInstance(getActivity()).removeONPForm();
		Constants.goto_OnpHome = true;
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Performs the same reset as removePreference_N_back, and also clears selCategory, the
	 * category type and ids, and the list positions. It sets canCall_MyReport_Content and
	 * goto_OnpMyReport to true before popping, and passes 500 to MainActivity.hideHandler after
	 * showing the progress dialog.
	 */
	private void goto_MyReports()
	{
		// Call function for remove All data from preference & on_back
		Constants.selCategory = -1;
		Constants.selSubcategory = -1;

		Constants.selCategory_id = "";
		Constants.selSubcategory_id = "";
		Constants.selSubcat_autoresponse_text = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";

		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";

		Constants.performOn_zero = true;
		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;
		Constants.goto_Offender = false;
		Constants.goto_Victim = false;
		Constants.goto_Witness = false;
		Constants.goto_CommendOfficer = false;
		Constants.goto_FormData = false;
		Constants.goto_OnpMyReport = false;
		Constants.goto_OnpHome = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		AppPreference.getInstance(getActivity()).removeOffender();
		AppPreference.getInstance(getActivity()).removeVictim();
		AppPreference.getInstance(getActivity()).removeWitness();
		AppPreference.getInstance(getActivity()).removeCommender();
		AppPreference.getInstance(getActivity()).removeFormData();
		AppPreference.getInstance(getActivity()).removeONPForm();

		Constants.CATEGORY_TYPE = "";
		Constants.CATEGORY_TYPE_ID = "";
		Constants.ISSUE_CAT_ID = "";
		MainActivity.showProgressDialog();
		MainActivity.hideHandler(500);
		CommonFragment.selectedCategory = 0;
		CommonFragment.selectedSubCategory = 0;
		Constants.SubCat_Pos = 0;
		Constants.Cat_Pos = 0;
		Constants.businessPager_Pos = 0;
		Constants.canCall_MyReport_Content = true;
		Constants.goto_OnpMyReport = true;
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * The widest reset: it also clears the parent menu and content ids and sets CATEGORY_TYPE back
	 * to RAI_TYPE[0]. It then clears the back stack and installs the home fragment chosen by the
	 * saved dashboard type.
	 */
	private void goto_dashBoard()
	{
		// Call function for remove All data from preference & on_back
		Constants.selCategory = -1;
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";

		Constants.performOn_zero = true;
		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;
		Constants.goto_Offender = false;
		Constants.goto_Victim = false;
		Constants.goto_Witness = false;
		Constants.goto_CommendOfficer = false;
		Constants.goto_FormData = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		AppPreference.getInstance(getActivity()).removeOffender();
		AppPreference.getInstance(getActivity()).removeVictim();
		AppPreference.getInstance(getActivity()).removeWitness();
		AppPreference.getInstance(getActivity()).removeCommender();
		AppPreference.getInstance(getActivity()).removeFormData();
		AppPreference.getInstance(getActivity()).removeONPForm();

		CommonFragment.selectedCategory = 0;
		CommonFragment.selectedSubCategory = 0;
		Constants.SubCat_Pos = 0;
		Constants.Cat_Pos = 0;
		Constants.businessPager_Pos = 0;

		Constants.parent_id = "";
		Constants.parent_name = "";
		Constants.show_in_segment = false;
		Constants.subCategory_id = "";
		Constants.subCategory_name = "";
		Constants.content_id = "";
		Constants.content_name = "";
		Constants.show_list_category = true;
		Constants.enable_all_issues = false;
		Constants.isLocation_required = true;

		Constants.selSubcategory_id = "";
		Constants.selSubcat_autoresponse_text = "";

		Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
		Constants.current_OpenCategory = 0;


		// Call for dashBoard Fragment.

		MainActivity.menuSIndex = -1;

		// Uses the static MainActivity.instance rather than getActivity() for the fragment manager
		// and header views.
		final FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
		Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
		FragmentTransaction ft = fm.beginTransaction();

		int entryCount = fm.getBackStackEntryCount();
		// With entries, everything up to and including the first entry is popped; for example, 3
		// entries leave 0. With none, the plain pop has nothing to remove.
		if (entryCount > 0)
		{
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		else
		{
			fm.popBackStack();
		}

		// Types 1 to 7 each pick a home fragment and background. Any other value falls back to
		// HomeFragment with background_first, as type 1 does. Types 4 to 7 set a transparent
		// background.
		switch (AppPreference.getInstance(UILApplication.application).getDashboardType())
		{
			case 1:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
				ft.replace(R.id.content_frame, new HomeFragment());
				break;
			case 2:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_second);
				ft.replace(R.id.content_frame, new HomeVerticalFragment());
				break;
			case 3:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.full_background);
				ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
				break;
			case 4:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeFourFragment());
				break;
			case 5:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeFiveFragment());
				break;
			case 6:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeSixFragment());
				break;
			case 7:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeSevenFragment());
				break;
			default:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
				ft.replace(R.id.content_frame, new HomeFragment());
				break;
		}

		// Commits even if the activity's state has already been saved, accepting that the
		// transaction may be lost on restore.
		ft.commitAllowingStateLoss();
		ft.remove(currentFrag);
		// The pop rebuilds OnpHome_Fr on its way out; the contact prompt is re-armed only after
		// that, so it shows on the next visit instead of over the dashboard.
		fm.executePendingTransactions();
		Constants.needToShowLogIn = true;

		// The header views belong to MainActivity, so their reset runs through runOnUiThread; it
		// runs at once when already on the UI thread.
		MainActivity.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MainActivity.topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
				MainActivity.actionbar_left_phone.setVisibility(View.VISIBLE);
				Utils.setCityNumber(MainActivity.btn_city_no, true);
				MainActivity.actionbar_tv_title.setText("");
				MainActivity.instance.callHeader_HideShow();
			}
		});

	}
}
