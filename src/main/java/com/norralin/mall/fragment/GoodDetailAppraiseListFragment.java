/*
 * Shows the review summary for one product. A loader built from the Action's goods and product ids
 * yields an AppraiseModel. Its rates fill three labelled progress bars, and its counts label and
 * colour five filter radio buttons. Each button maps to an index 0–4, and setTabSelection hides
 * every list fragment already created, then adds or shows the one for that index inside
 * R.id.comment_list, so at most one is visible. The model is kept in a field because the radio
 * listener re-reads its counts on every switch, and the list fragments are created lazily, each
 * under the tag "appraise_list_" plus its index.
 */
package com.norralin.mall.fragment;

import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.CommentLoader;
import com.norralin.mall.model.Action;
import com.norralin.mall.model.AppraiseModel;
import com.norralin.mall.view.customview.RoundCornerProgressBar;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

public class GoodDetailAppraiseListFragment extends BaseLoaderFragment<AppraiseModel> {
	/**
	 * Set in onCreateResult before initView runs; initView and the radio listener parse its count
	 * strings, so it must be non-null whenever a tab is switched.
	 */
	private AppraiseModel data;
	private FragmentManager fragmentManager;
	/**
	 * One lazily created list fragment per tab: fields 1 to 5 serve indices 0 to 4, and a null
	 * field means that tab has not been opened yet by this instance.
	 */
	AppraiseListFragment listFragment1;
	AppraiseListFragment listFragment2;
	AppraiseListFragment listFragment3;
	AppraiseListFragment listFragment4;
	AppraiseListFragment listFragment5;
	/**
	 * Static handle to the R.id.high_praise layout of the latest inflated view, assigned in
	 * initView and cleared in onDestroy; being static, it is shared by every instance of this
	 * class.
	 */
	public static RelativeLayout layou;
	private String productId;

	@Override
	protected String getRefreshType() {
		return null;
	}

	@Override
	protected BaseTaskLoader<AppraiseModel> onCreateLoader() {
		// getSerializable must return an Action: another type throws ClassCastException, and null
		// throws NullPointerException on the next call.
		Action action = (Action) getSerializable();
		

		//商品id
		String goodId = action.getGoodsId();
		
		//产品id
		String productId = action.getProductId();
		
		// The local productId shadows the field of the same name; both ids go to the loader
		// exactly as read from the Action.
		return new CommentLoader(getActivity(), goodId,productId);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<AppraiseModel> loader, AppraiseModel data) {
		// Stored first because initView and the later radio callbacks read counts and rates from
		// this field.
		this.data = data;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gooddetail_appraise_list, null);
		
		// This is the manager that hosts this fragment, not a child manager, so the tab fragments
		// are added to that same manager.
		fragmentManager = getFragmentManager();
		// A null first field means this instance has created no tabs yet, as after recreation.
		// Fragments the manager still holds under the tags appraise_list_0 to appraise_list_4 are
		// removed so they do not stay in R.id.comment_list beside the fresh ones setTabSelection
		// adds. Example: after a restore where tabs 0 and 2 had been opened, both tagged fragments
		// are found and removed here.
		if (listFragment1 == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			for (int i = 0; i < 5; i++) {
				Fragment restored = fragmentManager.findFragmentByTag("appraise_list_" + i);
				if (restored != null) {
					transaction.remove(restored);
				}
			}
			// Committing while allowing state loss avoids an exception if state was already saved,
			// but the removal may then be lost on a later restore.
			transaction.commitAllowingStateLoss();
		}
		
		initView(view);
		

		// 第一次启动时选中第0个tab
		setTabSelection(0);
		
		
		return view;
	}

	/**
	 * type is the tab index 0–4, in the radio order handled in initView; any other value only
	 * hides the opened tabs and adds nothing.
	 */
	private void setTabSelection(int type) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏所有Fragment
		hideFragments(transaction);
		// Example: the first call with 2 hides the opened tabs, creates listFragment3, puts type
		// "1" and adds it as appraise_list_2; a later call with 2 only shows it again.
		switch (type) {
		case 0:
			if (listFragment1 == null) {
				listFragment1 = new AppraiseListFragment();
				// The extra goes on the activity's shared intent, so each newly created tab
				// overwrites the previous value. The mapping is 0 to "all", 1 to "pic", 2 to "1",
				// 3 to "2" and 4 to "0", and the extra is written only when a fragment is created,
				// not when an existing one is shown again.
				getActivity().getIntent().putExtra("type", "all");
				transaction.add(R.id.comment_list, listFragment1, "appraise_list_0");
			} else {
				transaction.show(listFragment1);
			}
			break;
		case 1:
			if (listFragment2 == null) {
				listFragment2 = new AppraiseListFragment();
				getActivity().getIntent().putExtra("type", "pic");

				transaction.add(R.id.comment_list, listFragment2, "appraise_list_1");
			} else {
				transaction.show(listFragment2);
			}
			break;
		case 2:
			if (listFragment3 == null) {
				listFragment3 = new AppraiseListFragment();
				getActivity().getIntent().putExtra("type", "1");

				transaction.add(R.id.comment_list, listFragment3, "appraise_list_2");
			} else {
				transaction.show(listFragment3);
			}
			break;
		case 3:
			if (listFragment4 == null) {
				listFragment4 = new AppraiseListFragment();
				getActivity().getIntent().putExtra("type", "2");

				transaction.add(R.id.comment_list, listFragment4, "appraise_list_3");
			} else {
				transaction.show(listFragment4);
			}
			break;
		case 4:
			if (listFragment5 == null) {
				listFragment5 = new AppraiseListFragment();
				getActivity().getIntent().putExtra("type", "0");

				transaction.add(R.id.comment_list, listFragment5, "appraise_list_4");
			} else {
				transaction.show(listFragment5);
			}
			break;
		}

		// One commit carries the hides and the add or show together, so the switch is applied as a
		// single transaction.
		transaction.commitAllowingStateLoss();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so the layout set by initView is not kept after this
		// fragment is destroyed.
		layou = null;
	}

	/**
	 * Only fragments already created are hidden; null fields are skipped, so a call before any tab
	 * exists adds nothing to the transaction.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (listFragment1 != null) {
			transaction.hide(listFragment1);
		}
		if (listFragment2 != null) {
			transaction.hide(listFragment2);
		}
		if (listFragment3 != null) {
			transaction.hide(listFragment3);
		}
		if (listFragment4 != null) {
			transaction.hide(listFragment4);
		}
		if (listFragment5 != null) {
			transaction.hide(listFragment5);
		}
	}

	private void initView(View view) {
		RadioButton radioButtonAll = (RadioButton) view.findViewById(R.id.radio_all);
		// Tab 0 starts selected, so the All button starts black with white text; the other buttons
		// keep their layout text colour until the first switch.
		radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_black);
		ColorStateList csl = getResources().getColorStateList(R.color.white);
		radioButtonAll.setTextColor(csl);
		RadioButton radioButtonImage = (RadioButton) view.findViewById(R.id.radio_image);

		RadioButton radioButtonGoodPraise = (RadioButton) view.findViewById(R.id.radio_goodPraise);
		RadioButton radioButtonCenterPraise = (RadioButton) view.findViewById(R.id.radio_centerPraise);
		RadioButton radioButtonBadPraise = (RadioButton) view.findViewById(R.id.radio_badPraise);

		/* 改变控件背景 */
		if (parseInt(data.getpNum()) <= 0) {
			// Each count goes through Integer.parseInt, so it must be a decimal integer string or
			// NumberFormatException is thrown; "0" or a negative value gives gray1, so "0" turns
			// this button gray and "4" turns it pink.
			radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
		} else {
			radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_pink);
		}
		if (parseInt(data.getgNum()) <= 0) {
			radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
		} else {
			radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
		}

		if (parseInt(data.getmNum()) <= 0) {
			radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
		} else {
			radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
		}
		if (parseInt(data.getbNum()) <= 0) {
			radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
		} else {
			radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
		}
		
		
		
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// Each branch paints the checked button black with white text, repaints every other button
		// gray1 or pink from its own count, sets their text to tab_black, then switches to the
		// list with the matching index. All five are repainted because the previously checked
		// button must lose its black background.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ColorStateList csl = getResources().getColorStateList(R.color.white);
				ColorStateList tabBlack = getResources().getColorStateList(R.color.tab_black);
				if (checkedId == radioButtonAll.getId()) {
					radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_black);

					/* 改变控件背景 */
					if (parseInt(data.getpNum()) <= 0) {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getgNum()) <= 0) {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}

					if (parseInt(data.getmNum()) <= 0) {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getbNum()) <= 0) {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					
					radioButtonAll.setTextColor(csl);
					radioButtonImage.setTextColor(tabBlack);
					radioButtonGoodPraise.setTextColor(tabBlack);
					radioButtonCenterPraise.setTextColor(tabBlack);
					radioButtonBadPraise.setTextColor(tabBlack);
					setTabSelection(0);
				} else if (checkedId == radioButtonImage.getId()) {
					// From here on the All button is unselected, so its colour is judged by tNum,
					// a count the All branch itself never checks.
					radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_black);

					/* 改变控件背景 */
					if (parseInt(data.gettNum()) <= 0) {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getgNum()) <= 0) {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}

					if (parseInt(data.getmNum()) <= 0) {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getbNum()) <= 0) {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					
					radioButtonAll.setTextColor(tabBlack);
					radioButtonImage.setTextColor(csl);
					radioButtonGoodPraise.setTextColor(tabBlack);
					radioButtonCenterPraise.setTextColor(tabBlack);
					radioButtonBadPraise.setTextColor(tabBlack);
					setTabSelection(1);
				} else if (checkedId == radioButtonGoodPraise.getId()) {
					radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_black);
					/* 改变控件背景 */
					if (parseInt(data.gettNum()) <= 0) {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getpNum()) <= 0) {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}

					if (parseInt(data.getmNum()) <= 0) {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getbNum()) <= 0) {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					
					radioButtonAll.setTextColor(tabBlack);
					radioButtonImage.setTextColor(tabBlack);
					radioButtonGoodPraise.setTextColor(csl);
					radioButtonCenterPraise.setTextColor(tabBlack);
					radioButtonBadPraise.setTextColor(tabBlack);
					setTabSelection(2);
				} else if (checkedId == radioButtonCenterPraise.getId()) {
					radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_black);
					/* 改变控件背景 */
					if (parseInt(data.gettNum()) <= 0) {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}

					if (parseInt(data.getpNum()) <= 0) {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getgNum()) <= 0) {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getbNum()) <= 0) {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					radioButtonAll.setTextColor(tabBlack);
					radioButtonImage.setTextColor(tabBlack);
					radioButtonGoodPraise.setTextColor(tabBlack);
					radioButtonCenterPraise.setTextColor(csl);
					radioButtonBadPraise.setTextColor(tabBlack);
					setTabSelection(3);
				} else if (checkedId == radioButtonBadPraise.getId()) {
					radioButtonBadPraise.setBackgroundResource(R.drawable.button_cicle_corner_black);
					/* 改变控件背景 */
					if (parseInt(data.gettNum()) <= 0) {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonAll.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}

					if (parseInt(data.getpNum()) <= 0) {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonImage.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					if (parseInt(data.getgNum()) <= 0) {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonGoodPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}

					if (parseInt(data.getmNum()) <= 0) {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_gray1);
					} else {
						radioButtonCenterPraise.setBackgroundResource(R.drawable.button_cicle_corner_pink);
					}
					radioButtonAll.setTextColor(tabBlack);
					radioButtonImage.setTextColor(tabBlack);
					radioButtonGoodPraise.setTextColor(tabBlack);
					radioButtonCenterPraise.setTextColor(tabBlack);
					radioButtonBadPraise.setTextColor(csl);
					setTabSelection(4);
				}
			}
		});
		// Published through the static field for use outside this fragment; onDestroy resets it to
		// null.
		layou = (RelativeLayout) view.findViewById(R.id.high_praise);
		TextView good_percent = (TextView) view.findViewById(R.id.good_percent);
		TextView tv_high_praise = (TextView) view.findViewById(R.id.tv_high_praise);
		TextView tv_center_praise = (TextView) view.findViewById(R.id.tv_center_praise);
		TextView tv_bad_praise = (TextView) view.findViewById(R.id.tv_bad_praise);
		RoundCornerProgressBar high = (RoundCornerProgressBar) view.findViewById(R.id.progress_horizontal);
		RoundCornerProgressBar center = (RoundCornerProgressBar) view.findViewById(R.id.center_progress_horizontal);
		RoundCornerProgressBar bad = (RoundCornerProgressBar) view.findViewById(R.id.bad_progress_horizontal);

		// The good rate fills two labels through different templates, while the middle and bad
		// rates fill one label each.
		good_percent.setText(replace(R.string.good_text1, data.getGoodRate()));
		tv_high_praise.setText(replace(R.string.good_text2, data.getGoodRate()));
		tv_center_praise.setText(replace(R.string.good_text3, data.getMiddleRate()));
		tv_bad_praise.setText(replace(R.string.good_text4, data.getBadRate()));
		// Rates are parsed as whole numbers, so "95" sets 95, while "95.5" or null throws
		// NumberFormatException.
		high.setProgress(Integer.parseInt(data.getGoodRate()));
		center.setProgress(Integer.parseInt(data.getMiddleRate()));
		bad.setProgress(Integer.parseInt(data.getBadRate()));
		// The button labels show the same counts that chose their backgrounds, with tNum on the
		// All button.
		radioButtonAll.setText(replace(R.string.good_text9, data.gettNum()));
		radioButtonImage.setText(replace(R.string.good_text5, data.getpNum()));
		radioButtonGoodPraise.setText(replace(R.string.good_text6, data.getgNum()));
		radioButtonCenterPraise.setText(replace(R.string.good_text7, data.getmNum()));
		radioButtonBadPraise.setText(replace(R.string.good_text8, data.getbNum()));

	}

	/**
	 * Thin wrapper over Integer.parseInt with no trimming or default, so blank, null or
	 * non-numeric counts throw.
	 */
	private int parseInt(String content) {
		return Integer.parseInt(content);
	}

	private String replace(int paramInt, String value) {
		// Replaces every literal "{0}" in the resource text with value, so a template "{0}
		// reviews" with value "12" becomes "12 reviews". A template without {0} comes back
		// unchanged, a null value throws NullPointerException, and the fragment must be attached
		// for getActivity to return the activity.
		return getActivity().getResources().getString(paramInt).replace("{0}", value);
	}
}
