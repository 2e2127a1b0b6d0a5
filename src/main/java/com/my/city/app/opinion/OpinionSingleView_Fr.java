/*
 * Shows one stored opinion and lets the user vote on it or move on to its comments. The opinion id
 * and list position arrive as arguments, and setData reads the opinion by that id from the local
 * table each time the screen is drawn. A like or dislike posts the vote; the parsed answer updates
 * the stored opinion, and setData draws it again, so the counts and highlight come from the table.
 * The comments button replaces this screen without the back stack. The post-comment button opens
 * OpinionSubmission_view on the back stack with "opinion_id", which puts that form in comment
 * mode.
 */
package com.my.city.app.opinion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.jetbrains.annotations.Nullable;

/**
 * One opinion from the local table, with like and dislike buttons (the user's own vote is
 * marked) and, as the menu allows, buttons to read its comments and to post one.
 */
public class OpinionSingleView_Fr extends Fragment implements View.OnClickListener {

    /**
     * Kept from onViewCreated so setData can find the views again after a vote answer.
     */
    private View view;
    /**
     * Null when the id is not in the table; onClick then does nothing.
     */
    private Opinion opinion;
    private String opinionId = "";
    /**
     * -1 when no position was passed.
     */
    private int selectedPos = -1;
    /**
     * True while a vote request runs; a second tap on like or dislike is ignored until its answer
     * arrives.
     */
    private boolean isApiCalling = false;

    /**
     * Only the title is set here; the rest of the action bar stays as the list left it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        return inflater.inflate(R.layout.lyt_opinion_single_view, null);
    }

    /**
     * Listeners are attached before setData, so onClick must still check for a missing opinion.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to "" and -1, which leads setData to the not-found screen
            // unless a row has an empty id.
            opinionId = bundle.getString("selected_opinion_id", "");
            selectedPos = bundle.getInt("selected_position", -1);
        }
        // The shared Constants follow the arguments, so other opinion screens see this opinion
        // even when it was not opened from the list.
        Constants.opinionId = opinionId;
        Constants.opinionPos = selectedPos;

        view.findViewById(R.id.ll_like).setOnClickListener(this);
        view.findViewById(R.id.ll_dislike).setOnClickListener(this);
        view.findViewById(R.id.btn_comments).setOnClickListener(this);
        view.findViewById(R.id.btn_postComment).setOnClickListener(this);
        setData();
    }

    /** Reads the opinion again from the table and shows it. */
    private void setData() {
        // The id is put into the getOpinion_Specific query with String.format, and only the first
        // row is used.
        List<Opinion> list = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                .getOpinions(String.format(DBParser.getOpinion_Specific, opinionId), 0, 0);
        opinion = list.size() > 0 ? list.get(0) : null;

        CustomTextView tv_title = (CustomTextView) view.findViewById(R.id.tv_opinionTitle);
        // Without an opinion, only the not-found title stays and every action button is hidden.
        if (opinion == null) {
            tv_title.setText(getString(R.string.opinion_not_found));
            view.findViewById(R.id.ll_like).setVisibility(View.GONE);
            view.findViewById(R.id.ll_dislike).setVisibility(View.GONE);
            view.findViewById(R.id.btn_comments).setVisibility(View.GONE);
            view.findViewById(R.id.btn_postComment).setVisibility(View.GONE);
            return;
        }

        // The full background URL is used here, and the list row uses the thumbnail; a blank URL
        // falls back to the plain colour.
        OpinionMain_Fr.loadBackground((ImageView) view.findViewById(R.id.iv_opinionBg), opinion.getBackgroundUrl());
        tv_title.setText(opinion.getTitle());
        ((CustomTextView) view.findViewById(R.id.tv_opinionDate)).setText(OpinionMain_Fr.getDates(opinion));
        ((CustomTextView) view.findViewById(R.id.tv_opinionDescription)).setText(opinion.getDescription());
        ((CustomTextView) view.findViewById(R.id.tv_opinionReason)).setText(opinion.getReason());
        ((CustomTextView) view.findViewById(R.id.tv_opinionListedBy)).setText(opinion.getUserName().length() > 0
                ? getString(R.string.opinion_listed_by, opinion.getUserName()) : "");
        ((CustomTextView) view.findViewById(R.id.tv_likes)).setText(opinion.getTotalLikes());
        ((CustomTextView) view.findViewById(R.id.tv_dislikes)).setText(opinion.getTotalDislikes());

        // The user's own vote stands out: green for a like, dark for a dislike.
        ((LinearLayout) view.findViewById(R.id.ll_like)).setBackgroundResource(
                opinion.getUserLike().equalsIgnoreCase("yes") ? R.drawable.rounded_trans_green_shape
                        : R.drawable.rounded_light_grey_shape);
        ((LinearLayout) view.findViewById(R.id.ll_dislike)).setBackgroundResource(
                opinion.getUserLike().equalsIgnoreCase("no") ? R.drawable.rounded_trans_darkgrey_shape
                        : R.drawable.rounded_light_grey_shape);

        // The comments button shows the count and is visible only when the preference allows
        // viewing and the opinion's flag is anything other than "no"; an empty flag still shows
        // it.
        Button btn_comments = (Button) view.findViewById(R.id.btn_comments);
        btn_comments.setText(getString(R.string.opinion_comments, opinion.getTotalComments()));
        btn_comments.setVisibility(AppPreference.getInstance(getActivity()).getShowView_comments()
                && !opinion.getView_all_comments().equalsIgnoreCase("no") ? View.VISIBLE : View.GONE);
        // Posting is governed by the app preference alone, not by the opinion.
        view.findViewById(R.id.btn_postComment).setVisibility(
                AppPreference.getInstance(getActivity()).getShowPost_comments() ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles all four buttons; nothing runs while no opinion is loaded.
     */
    @Override
    public void onClick(View v) {
        if (opinion == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_like:
                // "1" sends a like and "0" a dislike; the same request serves both.
                sendLike("1");
                break;
            case R.id.ll_dislike:
                sendLike("0");
                break;
            // Replaces this screen without the back stack and passes the same position and id keys
            // the list used.
            case R.id.btn_comments: {
                Bundle args = new Bundle();
                args.putInt("selected_position", selectedPos);
                args.putString("selected_opinion_id", opinionId);
                Fragment fragment = new OpinionComment_Fr();
                fragment.setArguments(args);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.commit();
                break;
            }
            // The id goes under "opinion_id", the key that switches the submission form to comment
            // mode; with the back stack in place, its success pop returns here and setData runs
            // again.
            case R.id.btn_postComment: {
                Bundle args = new Bundle();
                args.putString("opinion_id", opinionId);
                Fragment fragment = new OpinionSubmission_view();
                fragment.setArguments(args);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(OpinionSingleView_Fr.class.getName());
                ft.commit();
                break;
            }
            default:
                break;
        }
    }

    /** Sends the vote ("1" like, "0" dislike); the answer rewrites the stored opinion. */
    private void sendLike(String like) {
        // Returns at once while a vote is in progress.
        if (isApiCalling) {
            return;
        }
        MultipartEntity parameters = new MultipartEntity();
        try {
            parameters.addPart("city_id", new StringBody(Utils.city_UDID));
            parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
            parameters.addPart("api_version", new StringBody("3.7"));
            parameters.addPart("opinion_id", new StringBody(opinionId));
            parameters.addPart("like", new StringBody(like));
        } catch (UnsupportedEncodingException e1) {
        }

        Connection connection = new Connection(Utils.OPINION_LIKE_API, parameters) {
            @Override
            protected void onPostExecute(String result) {
                // The vote answer is stored by parse_addComment, the same parser the comment form
                // uses; done is false for an empty or rejected answer.
                boolean done = result != null && result.length() > 0
                        && UILApplication.application.responseParser.parse_addComment(result);
                // The flag and dialog are reset before redrawing, on success and failure alike.
                super.onPostExecute(result);
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
                // setData runs even after a failure, so the screen still matches the table.
                if (isAdded()) {
                    if (!done) {
                        Functions.showToast(getActivity(), getString(R.string.opinion_failed));
                    }
                    setData();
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
}
