/*
 * Lets the user view and edit their personal profile: gender, birthday, profession, income and
 * followed categories. The base load activity runs PersonalModefyLoader, and onCreateResult keeps
 * the loaded PersonalModel and fills the form from it. Tapping a row opens a PopWindowManage
 * picker that receives this activity as its PublicMethod. The set* methods update both the visible
 * label and the field that Save later sends. Save starts SavePersonalInfoTask with those fields,
 * but only when at least one followed category is chosen.
 */
package com.norralin.mall.view.activity.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.open.utils.Util;
import com.norralin.mall.R;
import com.norralin.mall.loader.PersonalModefyLoader;
import com.norralin.mall.model.FieldOneModel;
import com.norralin.mall.model.PersonalModel;
import com.norralin.mall.model.PublicMethod;
import com.norralin.mall.task.SavePersonalInfoTask;
import com.norralin.mall.view.activity.BaseLoadActivity;
import com.norralin.mall.view.customview.PopWindowManage;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;
import com.wowpower.tools.view.customview.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalInfoModefyActivity extends BaseLoadActivity<PersonalModel> implements View.OnClickListener,
		PublicMethod {
	/**
	 * Holds the display text (男, 女, 保密, or any other non-empty value unchanged), not the raw code.
	 */
	private String sex;
	/**
	 * Text in yyyy-MM-dd form once known; it stays null until a stored birthday or a picked date
	 * arrives.
	 */
	private String birthday;
	private TextView tv_go_set_change_sex;
	private TextView tv_go_set_change_date;
	private TextView tv_go_set_change_work;
	private TextView tv_go_set_change_money;
	private TextView tv_go_set_change_type;
	private PersonalModel data;
	/**
	 * Starts as an empty model so the save task never gets null; setProfession only swaps in a
	 * non-empty replacement.
	 */
	private FieldOneModel profession = new FieldOneModel();
	private FieldOneModel income = new FieldOneModel();
	/**
	 * Kept as a single instance that setFollow refills, because the same list is handed to the
	 * follow picker and the save task.
	 */
	private List<FieldOneModel> followList = new ArrayList<FieldOneModel>();
	private SimpleDateFormat format;

	private void initView(View view) {
		ImageView ivGenericSecondTopToolbar = (ImageView) view
				.findViewById(R.id.ivGenericSecondTopToolbar);
		ivGenericSecondTopToolbar.setOnClickListener(this);
		TextView tvGenericSecondTopToolbar = (TextView) view
				.findViewById(R.id.tvGenericSecondTopToolbar);
		tvGenericSecondTopToolbar.setText("个人资料");
		TextView tvGenericSecondTopToolbarRight = (TextView) view
				.findViewById(R.id.tvGenericSecondTopToolbarRight);
		tvGenericSecondTopToolbarRight.setText("保存");
		tvGenericSecondTopToolbarRight.setVisibility(View.VISIBLE);
		tvGenericSecondTopToolbarRight.setOnClickListener(this);
		format = new SimpleDateFormat("yyyy-MM-dd");
		// 性别
		RelativeLayout rl_change_sex = (RelativeLayout) view.findViewById(R.id.rl_change_sex);
		tv_go_set_change_sex = (TextView) view.findViewById(R.id.tv_go_set_change_sex);
		// 出生年月
		RelativeLayout rl_change_date = (RelativeLayout) view.findViewById(R.id.rl_change_date);
		tv_go_set_change_date = (TextView) view.findViewById(R.id.tv_go_set_change_date);
		// 职业
		RelativeLayout rl_change_work = (RelativeLayout) view.findViewById(R.id.rl_change_work);
		tv_go_set_change_work = (TextView) view.findViewById(R.id.tv_go_set_change_work);
		// 收入
		RelativeLayout rl_change_money = (RelativeLayout) view.findViewById(R.id.rl_change_money);
		tv_go_set_change_money = (TextView) view.findViewById(R.id.tv_go_set_change_money);
		// 关注品类
		RelativeLayout rl_change_type = (RelativeLayout) view.findViewById(R.id.rl_change_type);
		tv_go_set_change_type = (TextView) view.findViewById(R.id.tv_go_set_change_type);

		rl_change_sex.setOnClickListener(this);

		// A birthday row only accepts clicks while no birthday is stored. A stored one is shown
		// read-only with its arrow icon hidden.
		if (Util.isEmpty(data.getProfile().getBirthday())) {
			rl_change_date.setOnClickListener(this);
		} else {
			// The stored birthday must be numeric epoch milliseconds; it is formatted in the
			// device's time zone.
			tv_go_set_change_date.setText(format.format(new Date(Long.parseLong(data.getProfile()
					.getBirthday()))));
			// Read back from the label so the value has the same yyyy-MM-dd shape as a date
			// supplied through setBirthday.
			birthday = tv_go_set_change_date.getText().toString();
			view.findViewById(R.id.iv_set_change_date).setVisibility(View.GONE);
		}

		setSex(data.getProfile().getGender());
		if (!Util.isEmpty(data.getProfile().getProfession())) {
			profession.setValue(data.getProfile().getProfession());
		}
		setProfession(profession);

		if (!Util.isEmpty(data.getProfile().getIncome())) {
			income.setValue(data.getProfile().getIncome());
		}
		setIncome(income);

		List<FieldOneModel> list = new ArrayList<FieldOneModel>();
		if (!Util.isEmpty(data.getProfile().getFollow())) {
			// Followed categories are stored slash-separated, so "A/B" becomes two models with
			// values "A" and "B". An empty value gives an empty list, which blanks the label and
			// clears followList.
			String strarray[] = data.getProfile().getFollow().split("/");
			for (int i = 0; i < strarray.length; i++) {
				FieldOneModel model = new FieldOneModel();
				model.setValue(strarray[i]);
				list.add(model);
			}
		}
		setFollow(list);

		rl_change_work.setOnClickListener(this);
		rl_change_money.setOnClickListener(this);
		rl_change_type.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every picker case builds a fresh PopWindowManage that gets this activity both as context
		// and as the callback target for the set* methods.
		final int tag = v.getId();
		PopWindowManage windowManage;
		switch (tag) {
		// 关于性别的标签
		case R.id.rl_change_sex:
			windowManage = new PopWindowManage(this, this);
			windowManage.showSex(sex);
			break;
		// 关于出生年月的标签
		case R.id.rl_change_date:
			windowManage = new PopWindowManage(this, this);
			windowManage.showBirthday();
			break;
		// 关于职业的标签
		case R.id.rl_change_work:
			windowManage = new PopWindowManage(this, this);
			windowManage.showProfession(data.getFieldList().getProfession(), profession);
			break;
		// 关于收入的标签
		case R.id.rl_change_money:
			windowManage = new PopWindowManage(this, this);
			windowManage.income(data.getFieldList().getIncome(), income);
			break;
		// 关于关注的类型的标签
		case R.id.rl_change_type:
			windowManage = new PopWindowManage(this, this);
			windowManage.showFollow(data.getFieldList().getFollow(), followList);
			break;
		case R.id.ivGenericSecondTopToolbar:
			// 关闭
			finish();
			break;
		case R.id.tvGenericSecondTopToolbarRight:
			// 保存
			if (followList.size() <= 0) {
				ToastManager.showShort(this, "至少选择一项关注的品类");

			} else {
				new SavePersonalInfoTask(this, sex, birthday, profession, income, followList, true)
						.execute();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void setSex(String sex) {
		// A null or empty value is ignored, leaving the previous label and field unchanged. Codes
		// M, W and O are mapped to display text, and any other value is shown and kept as given.
		if (!Util.isEmpty(sex)) {
			if (sex.equals("M")) {
				sex = "男";
			} else if (sex.equals("W")) {
				sex = "女";
			} else if (sex.equals("O")) {

				sex = "保密";
			}
			tv_go_set_change_sex.setText(sex);
			this.sex = sex;
		}

	}

	@Override
	public void setBirthday(String date) {
		tv_go_set_change_date.setText(date);
		birthday = date;
	}

	@Override
	public void setProfession(FieldOneModel profession) {
		// A model with an empty value is ignored, so the label and field keep what they held
		// before.
		if (profession != null && !Util.isEmpty(profession.getValue())) {
			tv_go_set_change_work.setText(profession.getValue());
			this.profession = profession;
		}
	}

	@Override
	public void setIncome(FieldOneModel income) {
		if (income != null && !Util.isEmpty(income.getValue())) {

			tv_go_set_change_money.setText(income.getValue());
			this.income = income;
		}
	}

	@Override
	public void setFollow(List<FieldOneModel> follow) {
		if (follow != null) {
			String str = "";
			// Joins the values with "/", so [A, B, C] is shown as "A/B/C", the same form initView
			// splits apart.
			for (int i = 0; i < follow.size(); i++) {
				if (i == 0) {
					str = follow.get(i).getValue();
				} else {
					str = str + "/" + follow.get(i).getValue();
				}
			}
			tv_go_set_change_type.setText(str);
			// Contents are copied into the existing list instead of replacing the reference,
			// keeping the instance shared with the picker and save task.
			followList.clear();
			followList.addAll(follow);
		}
	}

	@Override
	protected BaseTaskLoader<PersonalModel> onCreateLoader() {
		return new PersonalModefyLoader(this, this);
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<PersonalModel> loader, PersonalModel data) {
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_personal_info_modefy, null);
		// The data must be stored before initView, which reads the profile and field lists from
		// it.
		this.data = data;
		initView(view);
		return view;
	}

	@Override
	public void orderStart() {

	}

	@Override
	public void setSureOnlisten() {
	}

	@Override
	public void setCancleListen() {
	}

}
