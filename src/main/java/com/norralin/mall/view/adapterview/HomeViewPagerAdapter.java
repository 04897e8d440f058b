/*
 * Feeds a ViewPager from a fixed list of ImageViews, reporting 100 times the list size as the page
 * count so swiping appears to loop, with each page mapped to an image by modulo. Because one
 * ImageView serves many pages, owners records which page last attached each view.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norralin.mall.view.activity.category.ImagePagerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页轮播图片
 */
public class HomeViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<ImageView> ivlist;
	private final Map<View, Integer> owners = new HashMap<View, Integer>();

	public HomeViewPagerAdapter(Context context, List<ImageView> viewlist) {
		mContext = context;
		ivlist = viewlist;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int page = position;
		// With 3 images, page 4 gives index 1; an empty list reports count 0, so no page is
		// requested.
		position %= ivlist.size();
		int realPosition = position;
		View view = ivlist.get(position);
		// A View can have only one parent, so it is detached from the page that held it before.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		owners.put(view, page);
		container.addView(ivlist.get(position), 0);
		if (position < 0) {
			realPosition = position + ivlist.size();
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String[] thumbnailUrls = { "http://res.shop.example/pimages//sale/2016-01/20160104093155510.jpg",
						"http://res.shop.example/pimages//sale/2016-01/20160104093155510.jpg",
						"http://res.shop.example/pimages//sale/2016-01/20160104093155510.jpg" };

				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				// Opens the image pager at index 1 over a fixed three-URL array, whichever page
				// was tapped.
				intent.putExtra("image_index", 1);
				intent.putExtra("images", thumbnailUrls);
				mContext.startActivity(intent);

			}
		});

		return ivlist.get(realPosition);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int page = position;
		position %= ivlist.size();
		int realPosition = position;
		if (position < 0) {
			realPosition = position + ivlist.size();
		}
		ImageView view = ivlist.get(realPosition);
		Integer owner = owners.get(view);
		// Skips removal when a newer page re-attached this view, e.g. pages 1 and 4 share image 1
		// of 3.
		if (owner == null || owner == page) {
			container.removeView(view);
			owners.remove(view);
		}
	}

	@Override
	public int getCount() {
		return ivlist.size() * 100;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
