/*
 * Lists string resources as checkboxes and allows only one choice. currentIndex marks the chosen
 * row. getView checks and disables that row and resets all others. A click moves the choice and
 * redraws the list. setChooseInfo can preselect a row by its text.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.norralin.mall.R;

public class ComplaintAdapt extends BaseAdapter {
	private Activity mActivity;
	/**
	 * String resource ids; getItem resolves each one to text on demand.
	 */
	private int[] questionList;
	private String chooseInfo = null;
	/**
	 * -1 means nothing is chosen, so no row matches and none is checked.
	 */
	private int currentIndex = -1;
	private int lastIndex = -1;
	

	public ComplaintAdapt(Activity activity,int[] questionList) {
		super();
		this.mActivity = activity;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		return questionList.length;
	}

	@Override
	public String getItem(int position) {
		return mActivity.getResources().getString(questionList[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//检查convertView是否为空，如果为空就调用inflate方法创建
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_compaint_question,null);
		} 
		final int i = position;
		CheckBox tv_compaint_info = (CheckBox) view
				.findViewById(R.id.cb_compaint_info);
	    tv_compaint_info.setText(getItem(position));
	    // Both branches set checked and enabled, since a recycled view may still carry another
	    // row's state.
	    if(currentIndex == i){
	    	tv_compaint_info.setChecked(true);
	    	// Disabling the chosen box keeps a tap from unchecking it.
	    	tv_compaint_info.setEnabled(false);
	    }else{
	    	tv_compaint_info.setChecked(false);
	    	tv_compaint_info.setEnabled(true);
	    }
	    tv_compaint_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentIndex != i){
					lastIndex = currentIndex;
					currentIndex = i;
					((CheckBox)v).setEnabled(false);
					// setChooseInfo looks the text up again and sets currentIndex to the first row
					// with equal text, so of two identical questions the first is marked.
					setChooseInfo(getItem(i));
					// Redraws all rows so the previously chosen box comes back unchecked and
					// enabled.
					notifyDataSetChanged();
				}
			}
		});
	    if(currentIndex == i){
	    }
		return view;
	}


	public String getChooseInfo() {
		return chooseInfo;
	}


	public void setChooseInfo(String chooseInfo) {
		this.chooseInfo = chooseInfo;
		// A null text, or one that matches no row, leaves currentIndex unchanged.
		if(chooseInfo !=null){
			for(int i = 0; i < questionList.length; i ++){
				if(chooseInfo.equals(getItem(i))){
					lastIndex = currentIndex;
					currentIndex = i;
					return;
				}
			}
		}
	}

}
