/*
 * Edits one delivery address held in mBean. onCreateView fills the form from it, the area dialogs
 * and the save button write back into it, and AddressManageTask sends it with an action code: "2"
 * for a new address, "1" for an update and "0" for delete. Province, city and district data lives
 * in the shared BaseNetController.mProvinceDatas. ProvinceGetTask is started to fill it whenever
 * it is null, and the area picker walks that tree one level per dialog.
 */
package com.norralin.mall.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.AddressBean;
import com.norralin.mall.model.ProvinceModel;
import com.norralin.mall.task.AddressManageTask;
import com.norralin.mall.task.ProvinceGetTask;
import com.norralin.mall.view.activity.BaseActivity;

import java.util.List;

/**
 * 收货地址编辑：带AddressBean时修改(可删除)，否则新增
 */
public class AddressDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Address being edited. It is never null after onCreateView, because a blank one is created
     * when no serializable argument is given.
     */
    private AddressBean mBean;
    private boolean isNew;
    private EditText nameEditText, phoneEditText, detailEditText, postcodeEditText;
    private TextView areaTextView;
    private CheckBox defaultCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_detail, null);
        mBean = (AddressBean) getSerializable();
        // isNew decides both whether the delete action is shown and which action code the save
        // button sends.
        isNew = mBean == null;
        if (isNew) {
            mBean = new AddressBean();
            // "-1" marks that no district has been chosen yet. The area picker sets it back to
            // this whenever a province or city is picked.
            mBean.setDistrict_id("-1");
        }
        ((TextView) view.findViewById(R.id.tvGenericSecondTopToolbar)).setText(R.string.personal_my_order_address);
        view.findViewById(R.id.ivGenericSecondTopToolbar).setOnClickListener(this);
        TextView deleteTextView = (TextView) view.findViewById(R.id.tvGenericSecondTopToolbarRight);
        if (!isNew) {
            deleteTextView.setText(R.string.tv_delivery_address_delete);
            deleteTextView.setVisibility(View.VISIBLE);
            deleteTextView.setOnClickListener(this);
        }
        nameEditText = (EditText) view.findViewById(R.id.et_receiver_name);
        phoneEditText = (EditText) view.findViewById(R.id.et_receiver_phone);
        areaTextView = (TextView) view.findViewById(R.id.tv_receiver_area);
        detailEditText = (EditText) view.findViewById(R.id.et_address_detail);
        postcodeEditText = (EditText) view.findViewById(R.id.et_receiver_postcode);
        defaultCheckBox = (CheckBox) view.findViewById(R.id.cb_default_address);
        nameEditText.setText(mBean.getReceiverName());
        phoneEditText.setText(mBean.getReceiverPhoneNumber());
        areaTextView.setText(mBean.getAddress());
        detailEditText.setText(mBean.getAddress_detail());
        postcodeEditText.setText(mBean.getReceiverPostcode());
        // Status "1" means the default address; any other value, including null, leaves the box
        // unchecked.
        defaultCheckBox.setChecked("1".equals(mBean.getStatus()));
        areaTextView.setOnClickListener(this);
        view.findViewById(R.id.btn_save_address).setOnClickListener(this);
        // 省市区数据只加载一次
        if (BaseNetController.mProvinceDatas == null) {
            // The area click handler also starts this task if the data is still null when the user
            // taps the area field.
            new ProvinceGetTask((BaseActivity) getActivity()).execute();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivGenericSecondTopToolbar:
                // 与返回键相同，地址列表页据此不关闭
                getActivity().setResult(9000);
                getActivity().finish();
                break;
            case R.id.tvGenericSecondTopToolbarRight:
                // Delete sends the bean as it was loaded, not the edited form values, together
                // with action code "0".
                new AddressManageTask(this, "0", mBean).execute();
                break;
            case R.id.tv_receiver_area:
                if (BaseNetController.mProvinceDatas == null) {
                    // While the data is missing, this branch only starts the fetch and does not
                    // open the picker itself.
                    new ProvinceGetTask((BaseActivity) getActivity()).execute();
                } else {
                    chooseArea(BaseNetController.mProvinceDatas, 0, "");
                }
                break;
            case R.id.btn_save_address:
                // Text fields are copied into mBean only on save. The area ids and the area text
                // were already written by the picker.
                mBean.setReceiverName(nameEditText.getText().toString().trim());
                mBean.setReceiverPhoneNumber(phoneEditText.getText().toString().trim());
                mBean.setAddress_detail(detailEditText.getText().toString().trim());
                mBean.setReceiverPostcode(postcodeEditText.getText().toString().trim());
                // Stored as "1" or "0", the same values checked when the form was filled.
                mBean.setStatus(defaultCheckBox.isChecked() ? "1" : "0");
                new AddressManageTask(this, isNew ? "2" : "1", mBean).execute();
                break;
            default:
                break;
        }
    }

    /**
     * 依次选择省(level 0)、市(1)、区(2)，没有下一级时结束
     */
    private void chooseArea(final List<ProvinceModel> list, final int level, final String prefix) {
        // Dialog labels follow list order, so the clicked index "which" maps straight back into
        // the same list.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProvinceModel model = list.get(which);
                // prefix builds up the chosen names. Choosing "A", then "B", then "C" shows "A",
                // then "AB", then "ABC" as the area.
                String area = prefix + model.getName();
                if (level == 0) {
                    // Choosing a province clears city and district, so an earlier lower-level
                    // choice cannot stay attached to the new province.
                    mBean.setProvince_id(model.getArea_no());
                    mBean.setCity_id(null);
                    mBean.setDistrict_id("-1");
                } else if (level == 1) {
                    mBean.setCity_id(model.getArea_no());
                    mBean.setDistrict_id("-1");
                } else {
                    mBean.setDistrict_id(model.getArea_no());
                }
                mBean.setAddress(area);
                areaTextView.setText(area);
                // The next dialog opens only below district level and only when the chosen entry
                // has children. Otherwise the current choice is final, so a province with an empty
                // or null city list stops at the province.
                if (level < 2 && model.getCityList() != null && model.getCityList().size() > 0) {
                    chooseArea(model.getCityList(), level + 1, area);
                }
            }
        }).show();
    }

    @Override
    protected String getRefreshType() {
        return null;
    }
}
