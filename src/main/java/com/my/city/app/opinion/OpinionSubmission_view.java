/*
 * One form posts either a new opinion or a comment, chosen by the "opinion_id" argument. An empty
 * id shows the opinion fields and a pager of backgrounds, and a non-empty id shows only the
 * comment box. submit checks the fields, builds the multipart body and posts it to the comment or
 * opinion endpoint. On success, a new opinion sets Constants.canGetOpinions, so the list fetches
 * again, and the form pops the back stack to return to the screen that opened it. The date fields
 * open DatePickerFragment, which writes the picked date back as yyyy-MM-dd text.
 */
package com.my.city.app.opinion;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionBackground;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.jetbrains.annotations.Nullable;

/**
 * Posts a new opinion to the open OPINION menu, or, when the arguments carry "opinion_id", a
 * comment on that opinion. Name and email start from the saved login.
 */
public class OpinionSubmission_view extends Fragment implements View.OnClickListener {

    /** The chosen background in the pager (set by BackgroundPagerAdapter), null when none. */
    public View selectedBackground;

    /**
     * Kept from onViewCreated so setBackgrounds can find the pager.
     */
    private View view;
    /**
     * Empty means a new opinion; any text means a comment on that opinion.
     */
    private String opinionId = "";
    /**
     * The same list is handed to the pager adapter, and getSelectedBackgroundUrl scans it for the
     * chosen entry.
     */
    private List<OpinionBackground> backgrounds = new ArrayList<OpinionBackground>();
    private EditText edt_title, edt_description, edt_reason, edt_dateStart, edt_dateEnd;
    private EditText edt_comment, edt_userName, edt_userEmail;
    private ImageView iv_bgPreview;
    /**
     * True while a post runs; submit taps are ignored until its answer arrives.
     */
    private boolean isApiCalling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_opinion_submission, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        if (getArguments() != null) {
            opinionId = getArguments().getString("opinion_id", "");
        }
        // The mode is fixed here and read again in submit from the same field.
        boolean isComment = opinionId.length() > 0;
        MainActivity.actionbar_tv_title.setText(getString(isComment ? R.string.opinion_post_comment : R.string.opinion_new));

        edt_title = (EditText) view.findViewById(R.id.edt_title);
        edt_description = (EditText) view.findViewById(R.id.edt_description);
        edt_reason = (EditText) view.findViewById(R.id.edt_reason);
        edt_dateStart = (EditText) view.findViewById(R.id.edt_dateStart);
        edt_dateEnd = (EditText) view.findViewById(R.id.edt_dateEnd);
        edt_comment = (EditText) view.findViewById(R.id.edt_comment);
        edt_userName = (EditText) view.findViewById(R.id.edt_userName);
        edt_userEmail = (EditText) view.findViewById(R.id.edt_userEmail);
        iv_bgPreview = (ImageView) view.findViewById(R.id.iv_bgPreview);

        AppPreference preference = AppPreference.getInstance(getActivity());
        // First and last name are joined by a space and then trimmed, so "Ana" with no last name
        // gives "Ana", not "Ana ".
        edt_userName.setText((preference.getFirstName() + " " + preference.getLastName()).trim());
        edt_userEmail.setText(preference.getEmail());

        // Only one group shows: the opinion fields or the comment box.
        view.findViewById(R.id.ll_opinionFields).setVisibility(isComment ? View.GONE : View.VISIBLE);
        edt_comment.setVisibility(isComment ? View.VISIBLE : View.GONE);
        edt_dateStart.setOnClickListener(this);
        edt_dateEnd.setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        // The background pager is built only in opinion mode; a comment never sends a background.
        if (!isComment) {
            setBackgrounds();
        }
    }

    /** Backgrounds already used by the stored opinions; three plain colours when there are none. */
    private void setBackgrounds() {
        List<Opinion> opinions = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                .getOpinions(DBParser.getOpinion_All, 0, 0);
        List<String> urls = new ArrayList<String>();
        for (Opinion opinion : opinions) {
            // URLs are trimmed and duplicates dropped, so three opinions sharing one picture give
            // a single entry.
            String url = opinion.getBackgroundUrl().trim();
            if (url.length() > 0 && !urls.contains(url)) {
                urls.add(url);
                backgrounds.add(new OpinionBackground(url, false));
            }
        }
        // With no stored URLs the pager gets three entries with an empty URL, and choosing one
        // sends "".
        if (backgrounds.size() == 0) {
            for (int i = 0; i < 3; i++) {
                backgrounds.add(new OpinionBackground("", false));
            }
        }

        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_backgrounds);
        // Fits three thumbnails across the screen less 24 dp: at 1080 px and density 3 this is
        // (1080 − 72) / 3 = 336 px each, with a pager 346 px high.
        int width = (getResources().getDisplayMetrics().widthPixels - (int) (24 * getResources().getDisplayMetrics().density)) / 3;
        pager.getLayoutParams().height = width + 10;
        pager.setAdapter(new BackgroundPagerAdapter(this, backgrounds, width));
    }

    /** Called by BackgroundPagerAdapter whenever the choice changes: the preview shows it. */
    public void backgroundSelected() {
        if (selectedBackground instanceof ImageView && ((ImageView) selectedBackground).getDrawable() != null) {
            iv_bgPreview.setImageDrawable(((ImageView) selectedBackground).getDrawable());
            iv_bgPreview.setVisibility(View.VISIBLE);
        } else {
            iv_bgPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first entry marked selected, or "" when nothing is chosen.
     */
    private String getSelectedBackgroundUrl() {
        for (OpinionBackground background : backgrounds) {
            if (background.isSelected()) {
                return background.getUrl();
            }
        }
        return "";
    }

    /**
     * Date fields open a picker; submit runs only when no post is in progress, after the keyboard
     * is hidden.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edt_dateStart || v.getId() == R.id.edt_dateEnd) {
            showDatePicker((EditText) v);
        } else if (v.getId() == R.id.btn_submit && !isApiCalling) {
            Functions.hideKeyboard(getActivity(), v);
            submit();
        }
    }

    /** Opens the picker on the field's date (yyyy-MM-dd), or today when it is empty. */
    private void showDatePicker(EditText editText) {
        // "2018-03-05" splits into three parts; any other text, including an empty field (one
        // part), falls back to today.
        String[] date = editText.getText().toString().trim().split("-");
        if (date.length != 3) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months run from 0, so 1 is added to match the picker's 1-to-12 input.
            date = new String[]{"" + calendar.get(Calendar.YEAR), "" + (calendar.get(Calendar.MONTH) + 1),
                    "" + calendar.get(Calendar.DAY_OF_MONTH)};
        }
        // A null listener makes the picker write the picked date into this field.
        new DatePickerFragment(editText, date[0], date[1], date[2], null)
                .show(getActivity().getSupportFragmentManager(), "Choose Date");
    }

    /**
     * Checks the fields in order: comment text in comment mode, title and description in opinion
     * mode, then an email that is optional but must be valid when given. The reason and both dates
     * may be left empty.
     */
    private void submit() {
        final boolean isComment = opinionId.length() > 0;
        String userEmail = edt_userEmail.getText().toString().trim();
        if (isComment && edt_comment.getText().toString().trim().length() == 0) {
            Functions.showToast(getActivity(), getString(R.string.opinion_comment_required));
            return;
        }
        if (!isComment && (edt_title.getText().toString().trim().length() == 0
                || edt_description.getText().toString().trim().length() == 0)) {
            Functions.showToast(getActivity(), getString(R.string.opinion_title_required));
            return;
        }
        if (userEmail.length() > 0 && !Functions.validateEmail(userEmail)) {
            Functions.showToast(getActivity(), getString(R.string.opinion_email_invalid));
            return;
        }

        MultipartEntity parameters = new MultipartEntity();
        try {
            parameters.addPart("city_id", new StringBody(Utils.city_UDID));
            parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
            parameters.addPart("api_version", new StringBody("3.7"));
            if (isComment) {
                parameters.addPart("opinion_id", new StringBody(opinionId));
                // Free text goes as UTF-8; dates, email, ids and the background URL are sent
                // without an explicit charset.
                parameters.addPart("comment", new StringBody(edt_comment.getText().toString().trim(), Charset.forName("UTF-8")));
            } else {
                parameters.addPart("menu_id", new StringBody(Constants.parent_id));
                parameters.addPart("title", new StringBody(edt_title.getText().toString().trim(), Charset.forName("UTF-8")));
                parameters.addPart("description", new StringBody(edt_description.getText().toString().trim(), Charset.forName("UTF-8")));
                parameters.addPart("reason_for_listing", new StringBody(edt_reason.getText().toString().trim(), Charset.forName("UTF-8")));
                parameters.addPart("date_start", new StringBody(edt_dateStart.getText().toString().trim()));
                parameters.addPart("date_end", new StringBody(edt_dateEnd.getText().toString().trim()));
                parameters.addPart("background_url", new StringBody(getSelectedBackgroundUrl()));
            }
            parameters.addPart("user_name", new StringBody(edt_userName.getText().toString().trim(), Charset.forName("UTF-8")));
            parameters.addPart("user_email", new StringBody(userEmail));
        } catch (UnsupportedEncodingException e1) {
        }

        // The endpoint follows the mode; each has its own parser in the callback.
        Connection connection = new Connection(isComment ? Utils.ADD_COMMENT_API : Utils.SUBMIT_OPINION_API, parameters) {
            @Override
            protected void onPostExecute(String result) {
                // An empty answer counts as failure without calling either parser.
                boolean done = false;
                if (result != null && result.length() > 0) {
                    // A comment's answer rewrites the opinion and its comments in the tables; a new
                    // opinion shows once the list is fetched again.
                    done = isComment ? UILApplication.application.responseParser.parse_addComment(result)
                            : UILApplication.application.responseParser.parse_submitOpinion(result);
                }
                super.onPostExecute(result);
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
                // On failure the form stays open so the user can try again; the toast uses
                // MainActivity.instance because this fragment may already be detached.
                if (!done) {
                    Functions.showToast(MainActivity.instance, MainActivity.instance.getString(R.string.opinion_failed));
                    return;
                }
                if (!isComment) {
                    // Makes the list fetch page 0 the next time it is created, so the new opinion
                    // can appear.
                    Constants.canGetOpinions = true;
                }
                Functions.showToast(MainActivity.instance, MainActivity.instance.getString(
                        isComment ? R.string.opinion_comment_added : R.string.opinion_submitted));
                if (isAdded()) {
                    // Returns to whichever screen added this form to the back stack, the list or
                    // the single opinion, and only while still attached.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        };

        // Offline, no request is made and isApiCalling stays false.
        if (Constants.isOnline(getActivity())) {
            MainActivity.showProgressDialog();
            isApiCalling = true;
            connection.execute();
        } else {
            Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
        }
    }

    /**
     * Date picker opened on a year, a month (1 to 12) and a day given as text. The chosen date
     * goes to the listener, or, without one, into the text view as yyyy-MM-dd.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Receives the picker's values unchanged, with the month counted from 0.
         */
        public interface OnDateSet {
            void onDateSet(DatePicker view, int year, int month, int day);
        }

        private TextView textView;
        private String year, month, day;
        private OnDateSet onDateSet;

        /**
         * The framework needs a no-argument constructor to recreate the dialog. With it the fields
         * are null, so in onCreateDialog the first trim throws and today's date is kept.
         */
        public DatePickerFragment() {
        }

        public DatePickerFragment(TextView textView, String year, String month, String day, OnDateSet onDateSet) {
            this.textView = textView;
            this.year = year;
            this.month = month;
            this.day = day;
            this.onDateSet = onDateSet;
        }

        /**
         * Starts from today, then replaces the year, month and day in turn: "2018", "03", "05"
         * give 2018, 2 and 5. If a later part fails, the earlier ones stay, so "2018", "x", "05"
         * opens on 2018 with today's month and day.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR), m = calendar.get(Calendar.MONTH), d = calendar.get(Calendar.DAY_OF_MONTH);
            try {
                y = Integer.parseInt(year.trim());
                m = Integer.parseInt(month.trim()) - 1;
                d = Integer.parseInt(day.trim());
            } catch (Exception e) {
            }
            return new DatePickerDialog(getActivity(), this, y, m, d);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (onDateSet != null) {
                onDateSet.onDateSet(view, year, month, day);
            } else if (textView != null) {
                textView.setText(String.format("%04d", year) + "-" + String.format("%02d", month + 1) + "-"
                        + String.format("%02d", day));
            }
        }
    }
}
