/*
 * Shows the detail screen for one map hotspot. onCreateView loads every hotspot of a place map
 * from the local database and finds the one whose id matches the fragment argument. onViewCreated
 * then binds the views, and setData fills in the title, the header image and the HTML description.
 * currIndex is the shared cursor that setData, the prev/next arrows and the gallery launcher all
 * read. Pulling the header image far enough shows a release hint, and releasing opens
 * ImageGallery. The description WebView is rebuilt for each hotspot and follows the fragment's
 * pause, resume and destroy-view lifecycle.
 */
package com.my.city.app.common.placehotspot;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.R;
import com.my.city.app.animation.BackAnimimation;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HotSpotDetailFr extends Fragment implements OnClickListener {
    private View screenView;
    private LinearLayout llWithoutImage, ll_noResult;
    private CustomTextView tv_wo_Title;
    private RelativeLayout rlWithImage;
    private ImageView place_iv_icon, iv_shadow;
    private WebView place_web;
    /**
     * Index into hotspots of the hotspot on screen; it stays -1 until onCreateView finds a
     * matching id, and -1 makes the fragment leave.
     */
    private int currIndex = -1;
    private String hotspot_id, placeMap_server_id;
    private List<Map_Hotspot> hotspots = new ArrayList<Map_Hotspot>();
    private RelativeLayout rl_topDetails, rlMainContainer, rl_webParent;
    private LayoutParams webLayoutParams;
    /**
     * Header height in pixels, set by setData, used by onScroll as the baseline for the stretch
     * percentage.
     */
    private int initialHeight;
    private CustomTextView tv_releaseView, tv_w_Title;
    /**
     * Feeds touch events to MyGestureDetector, whose onScroll keeps the header container's height
     * in step with the image and sets isCalled once the pull passes its threshold.
     */
    GestureDetector gestureDetector = new GestureDetector(
            new MyGestureDetector());
    // Springs the header back on release; opens the gallery when it was pulled far enough
    View.OnTouchListener gestureListener = new View.OnTouchListener() {
        // Set again for every event, true only when that event is ACTION_UP, so nothing carries
        // over between touches.
        boolean detectMove;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            detectMove = event.getAction() == MotionEvent.ACTION_UP;
            if (!gestureDetector.onTouchEvent(event) && detectMove) {
                // Runs when the detector did not handle the release, with the 200dp header height
                // in pixels; at density 2.0 that is 400.
                BackAnimimation animation = new BackAnimimation(rl_topDetails,
                        (int) (200 * Global.density), false);
                animation.setDuration(300);
                rl_topDetails.startAnimation(animation);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Both conditions are set by onScroll once the pull crosses its threshold, so
                    // an ordinary release does not open the gallery.
                    if (tv_releaseView.getVisibility() == View.VISIBLE
                            && isCalled) {

                        showImageViewer(currIndex);
                    }

                    break;
                default:
                    break;
            }

            return gestureDetector.onTouchEvent(event);
        }
    };
    /**
     * One-shot latch so the release hint is shown once per pull; setData and onResume clear it.
     */
    private boolean isCalled = false;
    private ImageView ivPrev, ivNext;
    private ViewPager placePager;
    private ParallaxScrollView parallaxScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle extras = getArguments();
        // Missing arguments fall back to empty strings, which can match no hotspot id, so the
        // screen then backs out below.
        hotspot_id = extras.getString("Map_Hotspot_id", "");
        placeMap_server_id = extras.getString("PlaceMap_server_Id", "");
        String selectQuery = "";
        // Narrows the shared hotspot query to rows whose reference is 'hotspot'.
        selectQuery = DBParser.getMapHotSpot_Some + "AND "
                + "hotspot_reference" + " = 'hotspot'";
        // Puts the place map server id into the format placeholder of the base query.
        selectQuery = String.format(selectQuery, placeMap_server_id);
        DBParser db = new DBParser(
                UILApplication.application.dbHelper.getReadableDatabase());
        hotspots = db.getMap_HotSpot(selectQuery);

        // A simulated back press leaves the screen when nothing was loaded, and no layout is
        // inflated.
        if (hotspots == null || hotspots.size() == 0) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            return null;
        }
        // Matches ids case-insensitively, and the first match wins if ids repeat.
        for (int i = 0; i < hotspots.size(); i++) {
            if (hotspots.get(i).getId().equalsIgnoreCase(hotspot_id)) {
                currIndex = i;
                break;
            }
        }
        // The same exit as for an empty result. Returning null means onViewCreated is never
        // called, so initComponent and setData never run without data.
        if (currIndex == -1) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            return null;
        }
        screenView = inflater.inflate(R.layout.fragment_hotspot_detail,
                container, false);
        return screenView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenView = view;
        initComponent();
        setData();
    }

    private void initComponent() {
        rlMainContainer = (RelativeLayout) screenView
                .findViewById(R.id.hotspot_mainContainer);
        parallaxScrollView = (ParallaxScrollView) screenView.findViewById(R.id.placeScrollview);
        llWithoutImage = (LinearLayout) screenView
                .findViewById(R.id.ll_withoutImage);
        tv_wo_Title = (CustomTextView) screenView.findViewById(R.id.tv_wo_title);
        rlWithImage = (RelativeLayout) screenView.findViewById(R.id.rl_withImage);
        place_iv_icon = (ImageView) screenView.findViewById(R.id.place_iv_icon);
        rl_topDetails = (RelativeLayout) screenView
                .findViewById(R.id.rl_topDetail);
        iv_shadow = (ImageView) screenView.findViewById(R.id.place_img_shadow);
        tv_releaseView = (CustomTextView) screenView
                .findViewById(R.id.tv_release2View);
        tv_w_Title = (CustomTextView) screenView
                .findViewById(R.id.tv_w_title);
        rl_webParent = (RelativeLayout) screenView
                .findViewById(R.id.rl_webParent);
        ll_noResult = (LinearLayout) screenView
                .findViewById(R.id.ll_noResult);
        // One shared params object, reused for every WebView that setData creates.
        webLayoutParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_releaseView.setTextColor(Constants.topBar_Color);

        ivNext = (ImageView) screenView.findViewById(R.id.place_iv_next);
        ivPrev = (ImageView) screenView.findViewById(R.id.place_iv_prev);
        this.ivPrev.setOnClickListener(this);
        this.ivNext.setOnClickListener(this);
        // Hides the arrows at the ends of the list; with a single hotspot both are hidden.
        if (currIndex == 0) {
            this.ivPrev.setVisibility(View.INVISIBLE);
        }
        if (currIndex == hotspots.size() - 1) {
            this.ivNext.setVisibility(View.INVISIBLE);
        }
    }

    private void setData() {
        // Clears any pull state left from the previous hotspot before new content is shown.
        isCalled = false;
        tv_releaseView.setVisibility(View.GONE);
        // Converts 200dp to pixels; at density 1.5 that gives 300.
        initialHeight = (int) (200 * Global.density);
        // Resets the header and image heights, undoing any stretch left by an earlier pull.
        rl_topDetails.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
        place_iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_shadow
                .getLayoutParams();
        layoutParams.height = (int) (200 * Global.density);
        iv_shadow.setLayoutParams(layoutParams);
        // With no image, the text-only layout is used and the touch and click listeners are
        // removed, so neither the pull gesture nor the gallery is reachable.
        if (hotspots.get(currIndex).getImage()
                .equalsIgnoreCase("")) {
            llWithoutImage.setVisibility(View.VISIBLE);
            rlWithImage.setVisibility(View.GONE);
            parallaxScrollView.setOnTouchListener(null);
            iv_shadow.setOnTouchListener(null);
            iv_shadow.setOnClickListener(null);
            tv_wo_Title.setText(hotspots.get(currIndex).getTitle()
                    .toString());
        } else {
            rlWithImage.setVisibility(View.VISIBLE);
            llWithoutImage.setVisibility(View.GONE);
            tv_w_Title.setText(hotspots.get(currIndex).getTitle()
                    .toString());

            iv_shadow.setOnClickListener(this);
            // The image field holds comma-separated URLs and only the first is used for the
            // header; "a,b" loads "a".
            String[] results = hotspots.get(currIndex).getImage().split(",");
            if (!results[0].equalsIgnoreCase("")) {
                // A shared placeholder bitmap is used when one exists, otherwise the bundled
                // no_image drawable.
                if (Constants.urlPlaceholder != null) {
                    Picasso.with(getActivity())
                            .load(results[0])
                            .placeholder(
                                    new BitmapDrawable(getResources(), Constants.urlPlaceholder))
                            .into(place_iv_icon, new Callback() {
                                // Registers the image with the parallax view again once loading
                                // ends, whether it succeeded or failed.
                                @Override
                                public void onSuccess() {
                                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                                }

                                @Override
                                public void onError() {
                                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                                }
                            });
                } else {
                    Picasso.with(getActivity()).load(results[0]).placeholder(R.drawable.no_image).into(place_iv_icon, new Callback() {
                        @Override
                        public void onSuccess() {
                            parallaxScrollView.setImageViewToParallax(place_iv_icon);
                        }

                        @Override
                        public void onError() {
                            parallaxScrollView.setImageViewToParallax(place_iv_icon);
                        }
                    });
                }
            } else {
                // The first URL is empty (for example ",b"), so the shared placeholder is shown if
                // there is one; otherwise the image view keeps whatever it held.
                if (Constants.urlPlaceholder != null) {
                    place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
                    parallaxScrollView.setImageViewToParallax(place_iv_icon);
                }
            }
            // Registers the image at once too, before any async load ends, so the parallax and
            // pull gesture work during loading.
            parallaxScrollView.setImageViewToParallax(place_iv_icon);
            parallaxScrollView.setOnTouchListener(gestureListener);
        }

        // Removes and destroys the old WebView before building a new one, so moving between
        // hotspots does not stack views in rl_webParent.
        if (place_web != null) {
            rl_webParent.removeView(place_web);
            place_web.destroy();
        }

        FragmentActivity act = getActivity();
        place_web = new WebView(act);
        place_web.setBackgroundColor(Color.WHITE);
        place_web.setPadding((int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density));
        place_web.setLayoutParams(webLayoutParams);
        place_web.getSettings().setJavaScriptEnabled(true);
        place_web.getSettings().setPluginState(WebSettings.PluginState.ON);
        place_web.setWebChromeClient(new WebChromeClient());
        String description = hotspots.get(currIndex).getDescription();
        if (!description.equalsIgnoreCase("")) {
            String data = "";
            // Iframe content on API 21 or later passes true to Functions.getHtmlData; everything
            // else passes false.
            if (description.toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21) {
                data = Functions.getHtmlData(description.toString(), true);
            } else {
                data = Functions.getHtmlData(description.toString(), false);
            }
            // The HTML is loaded with a null base URL and no history URL.
            place_web.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        } else {
            // An empty description clears the page and shows the no-result panel instead.
            place_web.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        rl_webParent.addView(place_web);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_img_shadow:
                showImageViewer(currIndex);
                break;
            case R.id.place_iv_next:
                // The index is advanced before the bounds check. With 3 hotspots at index 1, next
                // moves to 2, setData runs, and 2 >= 2 hides the next arrow.
                currIndex++;
                if (currIndex < hotspots.size()) {
                    this.ivPrev.setVisibility(View.VISIBLE);
                    this.ivNext.setVisibility(View.VISIBLE);
                    setData();
                    if (currIndex >= hotspots.size() - 1) {
                        this.ivNext.setVisibility(View.INVISIBLE);
                    }
                }
                // Scrolls back to the top so the new hotspot starts at its header.
                parallaxScrollView.fullScroll(ParallaxScrollView.FOCUS_UP);
                parallaxScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.place_iv_prev:
                // Mirrors next: going from index 1 to 0 reloads and then hides the prev arrow.
                currIndex--;
                if (currIndex >= 0) {
                    this.ivPrev.setVisibility(View.VISIBLE);
                    this.ivNext.setVisibility(View.VISIBLE);
                    setData();
                    if (currIndex <= 0) {
                        this.ivPrev.setVisibility(View.INVISIBLE);
                    }
                }
                parallaxScrollView.fullScroll(ParallaxScrollView.FOCUS_UP);
                parallaxScrollView.smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Passes every comma-separated image URL, the title, the parent name, an empty date and the
     * description to ImageGallery as extras.
     */
    public void showImageViewer(int objectPos) {
        Intent intent = new Intent(getActivity(), ImageGallery.class);
        Bundle objBundle = new Bundle();
        String[] results = hotspots.get(objectPos).getImage().toString().split(",");
        objBundle.putStringArray("IMG_URLS", results);
        objBundle.putString("CONTENT_NAME", hotspots.get(objectPos).getTitle());
        objBundle.putString("PARENT_NAME", Constants.parent_name);
        objBundle.putString("DATE_DETAIL", "");
        objBundle.putString("OTHER_DETAIL", hotspots.get(objectPos).getDescription());
        intent.putExtras(objBundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {

        // Keeps the WebView's own pause and resume in step with the fragment.
        if (place_web != null) {
            place_web.onResume();
        }
        super.onResume();
        // Clears the hint on return, for example from the gallery, so a stale state cannot open it
        // again on the next release.
        isCalled = false;
        if (tv_releaseView != null) {
            tv_releaseView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (place_web != null) {
            place_web.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches and destroys the WebView with the view hierarchy. Nulling it makes onResume,
        // onPause and the next setData skip the old one.
        if (place_web != null) {
            rl_webParent.removeView(place_web);
            place_web.destroy();
            place_web = null;
        }
        super.onDestroyView();
    }

    /**
     * Gesture callbacks for the header pull. Only onScroll changes state; the single-tap callback
     * reports taps as unhandled.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Returning false reports the tap as unhandled, so the touch listener still runs the
            // snap-back animation on release.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            RelativeLayout.LayoutParams img_Params = (LayoutParams) place_iv_icon
                    .getLayoutParams();
            LayoutParams containerParams = (LayoutParams) rl_topDetails
                    .getLayoutParams();
            // Copies the image's current height onto the header container so the container grows
            // with the image.
            containerParams.height = img_Params.height;
            rl_topDetails.setLayoutParams(containerParams);

            // Percentage the header image has been stretched beyond its initial height
            float inc = (float) (img_Params.height - initialHeight)
                    / (float) initialHeight * 100;
            // The threshold is compared against the percentage and scales with density. At density
            // 2.0 it is 60, so an initial height of 400 px must reach 640 px (60%); a height of
            // 560 px gives 40 and falls short.
            int distance = (int) (30 * Global.density);

            // Below the threshold nothing changes, and the hint stays as it was.
            if (inc < distance) {
            } else {
                // After the threshold is crossed the hint is shown once, and it stays up until
                // setData or onResume resets it.
                if (!isCalled) {
                    isCalled = true;
                    tv_releaseView.setVisibility(View.VISIBLE);
                }
            }

            // The parent's default result is false, so scrolls are reported as unhandled to the
            // touch listener.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

}
