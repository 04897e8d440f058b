/*
 * Pairs a user profile with three option lists, for profession, income and follow, held in the
 * nested FieldModel.
 */
package com.norralin.mall.model;

import java.util.ArrayList;

//"profession" :  ,   职业 1产品 2运营 3设计 4技术    5销售 6市场 7人事 8行政 9客服 10物流 11人文 12其他  "follow" : ,  7星座：1(白羊座),2(金牛座),3(双子座),4(巨蟹座),5(狮子座),6(处女座),7(天秤座),8(天蝎座),9(射手座),10(摩羯座),11(水瓶座),12(双鱼座)
//"income" : ,    月收入0-1000   2-2000   3-5000   4-8000  5-10000  6-20000  7-20000以上
public class PersonalModel {
	/**
	 * Both fields are null until set; nothing here links profile values to the option lists.
	 */
	private UserLoginBean profile;
	private FieldModel fieldList;

	public UserLoginBean getProfile() {
		return profile;
	}

	public void setProfile(UserLoginBean profile) {
		this.profile = profile;
	}

	public FieldModel getFieldList() {
		return fieldList;
	}

	public void setFieldList(FieldModel fieldList) {
		this.fieldList = fieldList;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing PersonalModel instance; each list
	 * is an ArrayList of FieldOneModel and is null until set.
	 */
	public class FieldModel {
		private ArrayList<FieldOneModel> profession;
		private ArrayList<FieldOneModel> income;
		private ArrayList<FieldOneModel> follow;

		public ArrayList<FieldOneModel> getProfession() {
			return profession;
		}

		public void setProfession(ArrayList<FieldOneModel> profession) {
			this.profession = profession;
		}

		public ArrayList<FieldOneModel> getIncome() {
			return income;
		}

		public void setIncome(ArrayList<FieldOneModel> income) {
			this.income = income;
		}

		public ArrayList<FieldOneModel> getFollow() {
			return follow;
		}

		public void setFollow(ArrayList<FieldOneModel> follow) {
			this.follow = follow;
		}
	}
}
