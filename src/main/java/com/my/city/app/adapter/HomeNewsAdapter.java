/*
 * Supplies ViewPager pages from a list of NewsFeedMenu items, one inflated view per item. Each
 * page is added to the container in instantiateItem and returned as its own key. isViewFromObject
 * matches a page by identity, and destroyItem removes it from the container again. Each page's
 * click listener forwards the item's name and index to the owning fragment.
 */
package com.my.city.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.city.app.HomeFourFragment;
import com.my.city.app.R;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.utils.Constants;

import java.util.List;

/**
 * News ticker of dashboard 4: one headline per page. Tapping a headline opens it through
 * HomeFourFragment.menuClick as a news feed item.
 */
public class HomeNewsAdapter extends PagerAdapter {

    private final HomeFourFragment fragment;
    private final List<NewsFeedMenu> newsFeeds;

    public HomeNewsAdapter(HomeFourFragment fragment, List<NewsFeedMenu> newsFeeds) {
        this.fragment = fragment;
        this.newsFeeds = newsFeeds;
    }

    @Override
    public int getCount() {
        // The pager shows as many pages as the list holds; an empty list gives no pages.
        return newsFeeds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity is the
        // whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(container.getContext())
                .inflate(R.layout.lyt_home_news_item, container, false);
        TextView title = (TextView) page.findViewById(R.id.newsTitleTxt);
        title.setText(newsFeeds.get(position).getmenu_item_name());
        title.setTextColor(Constants.newsFeedFontColor);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time by the page's index, so the list must still
                // hold that index when the page is tapped.
                fragment.menuClick(newsFeeds.get(position).getmenu_item_name(), position, true);
            }
        });
        // ViewPager expects instantiateItem to add the page to the container itself before
        // returning it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
