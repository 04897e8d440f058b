/*
 * Dialog that shows a list of named menu entries and holds them in data. Each mutator changes the
 * list and then notifies the adapter, so the ListView refreshes right away. Tapping a row runs
 * that entry's listener and then dismisses the dialog. Subclasses can override getItemView to
 * change how rows are built.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.mall.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends  BaseDialog{
	private BaseAdapter adapter;
	private ListView lv;
	protected List<Menu> data = new ArrayList<ListDialog.Menu>();
	
	public ListDialog(Context context) {
		super(context);
		initView();
	}
	
	public ListDialog(Context context,int theme) {
		super(context,theme);
		initView();
	}
	
	public ListDialog(Context context,boolean cancelable,OnCancelListener cancelListener) {
		super(context,cancelable,cancelListener);
		initView();
	}
	
	/**
	 * Every constructor calls this, so lv and adapter exist before any add, remove or setSelection
	 * call.
	 */
	private void initView(){
		setContentView(R.layout.app_list_dialog);
		lv = (ListView) findViewById(R.id.list_dialog_lv);
		adapter = new DialogAdapter();
		lv.setAdapter(adapter);
	}
	
	public void setSelection(int position){
		lv.setSelection(position);
	}
	
	public void add(Menu menu){
		data.add(menu);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The location must lie between 0 and the current size, as List.add requires.
	 */
	public void add(int location,Menu menu){
		data.add(location, menu);
		adapter.notifyDataSetChanged();
	}
	
	public void add(String name,View.OnClickListener clickListener){
		data.add(new Menu(name,clickListener));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Every entry with a matching name is removed. The i-- re-checks the element that shifted into
	 * slot i. A null name removes nothing.
	 */
	public void remove(String name){
		for(int i = 0;i < data.size();i++){
			Menu menu = data.get(i);
			if(name != null && name.equals(menu.name)){
				data.remove(i);
				i--;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	public void clear(){
		data.clear();
		adapter.notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	private class DialogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}
		
	}
	
	/**
	 * An existing convertView is reused. A new row is inflated only when none is passed. The click
	 * handler is replaced on every bind, so a recycled row acts for its current entry.
	 */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if(convertView != null){
			v = convertView;
		}else{
			v = LayoutInflater.from(getContext()).inflate(R.layout.app_list_dialog_item, null);
		}
		final Menu menu = data.get(position);
		TextView nameTV = (TextView) v.findViewById(R.id.name_tv);
		nameTV.setText(menu.name);
		v.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An entry with a null listener ignores taps and leaves the dialog open.
				if(menu.clickListener != null){
					menu.clickListener.onClick(v);
					ListDialog.this.dismiss();
				}
			}
		});
		return v;
	}

	public static class Menu {
		public String name;
		public View.OnClickListener clickListener;
		public Menu(String name,View.OnClickListener clickListener){
			this.name = name;
			this.clickListener = clickListener;
		}
	}
}
