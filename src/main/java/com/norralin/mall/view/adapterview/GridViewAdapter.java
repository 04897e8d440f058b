/*
 * Binds a list of Category entries to grid cells, each showing an image and a name, and routes
 * taps by category level. Each bind first shows default_icon, then asks the Universal Image Loader
 * to fetch the category's image path; AnimateFirstDisplayListener runs a fade-in only the first
 * time each URI finishes loading. A tap on a level-3 category opens GoodsSalesNumberActivity with
 * the category id and name. Other levels go through IndexFragment.jumpPage with the category's app
 * type, parameter and title.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norralin.mall.R;
import com.norralin.mall.Utilities;
import com.norralin.mall.fragment.IndexFragment;
import com.norralin.mall.model.Category;
import com.norralin.mall.view.activity.category.GoodsSalesNumberActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Held by reference; getCount reads its size on each call.
	 */
	private List<Category> list = null;
    private ListView lv ;
	
	//处理热门焦点图片http请求显示
	private DisplayImageOptions mDefalutNoRoundAdvImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_icon, true,false); 
    
	public GridViewAdapter(Context context,List<Category> list,ListView lv)
	{
		this.mContext = context;
		this.list = list;
		this.lv=lv;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}
	
	@Override
	public Object getItem(int position)
	{
	    return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * One listener instance serves every cell, and the URIs it has faded in are kept in a static
	 * list.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private Map<String, Bitmap> map = new HashMap<String, Bitmap>();
	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup)
	{
		ViewHolder viewHolder = null;
		// Children are cached in a ViewHolder on the tag, so recycled cells skip the lookups but
		// must be fully rebound below.
		if(contentView == null)
		{
			contentView = View.inflate(mContext, R.layout.activity_right_category_grid, null);
			viewHolder = new ViewHolder();
			
			viewHolder.list_category_ivpicUrl = (ImageView) contentView.findViewById(R.id.list_category_ivpicUrl);
			viewHolder.list_category_tvname = (TextView) contentView.findViewById(R.id.list_category_tvname);
			viewHolder.gridRelativeLayout=(RelativeLayout)contentView.findViewById(R.id.rl_grid);
			contentView.setTag(viewHolder);	
			
		}else
		{
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// 加载图片
		String str = list.get(position).getImagePath();
		// The image path is also stored as the view's tag a few steps further on.
		viewHolder.list_category_ivpicUrl.setContentDescription(str);
		InputStream is = mContext.getResources().openRawResource(R.drawable.default_icon);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 10;
		@SuppressWarnings("unused")
		Bitmap bitmap = BitmapFactory.decodeStream(is, null,options);
		try
		{
			is.close();
		} catch (IOException e)
		{
		}
		// Resetting to the placeholder first keeps a recycled cell from showing the previous
		// category's picture while the new one loads.
		viewHolder.list_category_ivpicUrl.setImageResource(R.drawable.default_icon);
		
		// 进行图片的异步加载
		viewHolder.list_category_ivpicUrl.setTag(str);		
		ImageLoader imageLoader = ImageLoader.getInstance();
		lv.getFirstVisiblePosition();
	    int end = lv.getLastVisiblePosition();
	      
	      
	    if (end >= getCount()) {
	        end = getCount() - 1;
	     }
	    	imageLoader.displayImage(str,viewHolder.list_category_ivpicUrl,mDefalutNoRoundAdvImageOptions,animateFirstListener);
		// The listener is reattached on every bind so that the captured position matches the row
		// this recycled view now shows.
		viewHolder.gridRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//区分是多级的还是三级别的跳转方式
				int cateLevel = list.get(position).getCateLevel();
				String appApiType = list.get(position).getAppApiType();//点击进入的跳转方式
				String appTitle =  list.get(position).getAppTitle();//跳转后的页面标题
				String appApiParam= list.get(position).getAppApiParam();//跳转后的页面参数
				// Level 3 uses the category's own id and name; every other level relies on the
				// appApiType, appApiParam and appTitle fields.
				if(cateLevel == 3){
					String cateId = list.get(position).getId();
			        String titleName = list.get(position).getName();
			        Intent intent = new Intent(mContext, GoodsSalesNumberActivity.class);
			        // Without an id the activity is still started, just with no extras.
			        if (cateId != null){
			            intent.putExtra("categoryId", cateId);
			            intent.putExtra("titleName", titleName);
			        }
			        mContext.startActivity(intent);
				}else{
					IndexFragment.jumpPage(mContext, appApiType, appApiParam, appTitle);
				}

			}
		});		
		viewHolder.list_category_tvname.setText(list.get(position).getName());
		return contentView;
	}
	
	
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so one list is shared by every listener instance. It is synchronized, and it
         * grows by one entry per distinct URI; nothing here removes entries.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // A null bitmap is skipped and its URI is not recorded.
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    // The fade runs only on the first completed load of a URI; later loads of the
                    // same URI, e.g. when scrolling back, appear without it.
                    FadeInBitmapDisplayer.animate(imageView, 0);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
	
	
	static class ViewHolder
	{
		ImageView list_category_ivpicUrl;
		TextView list_category_tvname;
		RelativeLayout gridRelativeLayout;
	}
}
