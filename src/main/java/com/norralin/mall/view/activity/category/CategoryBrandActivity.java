/*
 * Puts one fragment, built by FragmentFactory from an Action typed "CategoryBrandFragment", into
 * the brand container.
 */
package com.norralin.mall.view.activity.category;

import android.os.Bundle;

import com.norralin.mall.R;
import com.norralin.mall.fragment.FragmentFactory;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.BaseActivity;

public class CategoryBrandActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_brand);
		
		// Only on a fresh start, because after recreation the fragment manager restores the
		// fragment and adding it again would duplicate it.
		if (savedInstanceState == null) {
			Action action = new Action();
			action.setType("CategoryBrandFragment");
			getSupportFragmentManager().beginTransaction().add(R.id.ll_category_brand,
					FragmentFactory.createFragment(action)).commit();
		}
		
	}
}
