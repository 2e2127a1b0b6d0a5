/*
 * Reads the launching intent's extras into a trimmed list of photo URLs and a set of caption
 * strings, and writes each caption through setCaption. It then hands the URL list to an inline
 * PagerAdapter that builds one ImageView per page and loads its photo with Picasso. A page-change
 * listener keeps the "n / total" counter in step with swipes. The counter is also set once after
 * the start page is chosen, because that first position is set directly rather than reached by a
 * swipe. The close button finishes the activity.
 */
package com.my.city.ImageGallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery of photos that swipes between the URLs in IMG_URLS. The title bar shows
 * PARENT_NAME; CONTENT_NAME, DATE_DETAIL and OTHER_DETAIL (HTML) are the captions, each hidden
 * when empty. IMG_POSITION picks the first photo shown.
 */
public class ImageGallery extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);

		// A missing extras bundle is replaced by an empty one, so every lookup below returns its
		// default instead of failing on null.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		final List<String> urls = new ArrayList<String>();
		String[] given = extras.getStringArray("IMG_URLS");
		if (given != null) {
			// Null, empty and blank entries are dropped, and the others are trimmed, so {" a ",
			// "", null} becomes the single URL "a". Page indices and the counter count only the
			// kept URLs.
			for (String url : given) {
				if (url != null && url.trim().length() > 0) {
					urls.add(url.trim());
				}
			}
		}

		((CustomTextView) findViewById(R.id.gallery_tv_title)).setText(extras.getString("PARENT_NAME", ""));
		setCaption(R.id.gallery_tv_name, extras.getString("CONTENT_NAME", ""));
		setCaption(R.id.gallery_tv_date, extras.getString("DATE_DETAIL", ""));
		String detail = extras.getString("OTHER_DETAIL", "");
		CustomTextView detailView = setCaption(R.id.gallery_tv_detail, detail);
		// setCaption has already set the raw text and chosen visibility from it. This overwrites
		// the text with the HTML-rendered form, while visibility still follows the raw string.
		detailView.setText(Html.fromHtml(detail == null ? "" : detail));
		detailView.setMovementMethod(new ScrollingMovementMethod());

		findViewById(R.id.gallery_bt_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final CustomTextView count = (CustomTextView) findViewById(R.id.gallery_tv_count);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView that is added to the container and returned as the
				// page key. That is why isViewFromObject compares by identity and destroyItem
				// removes that same object.
				ImageView imageView = new ImageView(ImageGallery.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Picasso.with(ImageGallery.this).load(urls.get(position)).placeholder(R.drawable.no_image).into(imageView);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: position 0 of 5 URLs shows "1 / 5".
				count.setText((position + 1) + " / " + urls.size());
			}
		});

		// Clamps the requested page into the list. With 3 URLs, IMG_POSITION 7 gives min(7, 2) =
		// 2, and -1 gives max(0, -1) = 0. With no URLs, min gives -1 and max lifts it to 0.
		int start = Math.max(0, Math.min(extras.getInt("IMG_POSITION", 0), urls.size() - 1));
		pager.setCurrentItem(start);
		// An empty list shows "0 / 0" rather than "1 / 0".
		count.setText(urls.isEmpty() ? "0 / 0" : (start + 1) + " / " + urls.size());
	}

	/**
	 * Sets the text, hides the view when the text is null or only whitespace, and returns the view
	 * so the caller can change it further, as is done for the HTML detail.
	 */
	private CustomTextView setCaption(int id, String text) {
		CustomTextView view = (CustomTextView) findViewById(id);
		view.setText(text);
		view.setVisibility(text == null || text.trim().length() == 0 ? View.GONE : View.VISIBLE);
		return view;
	}
}
