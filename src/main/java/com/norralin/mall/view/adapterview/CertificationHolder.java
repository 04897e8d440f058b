/*
 * Renders one identity-certification row for a list adapter and runs the row's two network
 * actions. onCreateView inflates and binds a fresh row and stores its views in a ViewHolder tag.
 * onUpdateView rebinds a recycled row from that tag, so both methods must keep the same six-view
 * order. A row whose status is "1" is drawn as selected; any other row gets a checkbox click that
 * starts ModefyDefault, and every row's delete area opens a confirmation dialog carrying a
 * DeleteInfo task. Both tasks show a cancelable progress dialog, post the row's id, and on resCode
 * "1" broadcast a "CertificationListFragment" intent.
 */
package com.norralin.mall.view.adapterview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norralin.mall.R;
import com.norralin.mall.loader.BaseNetController;
import com.norralin.mall.model.CertificationModel;
import com.norralin.mall.util.DialogUtils;
import com.wowpower.tools.util.AsyncWeakTask;
import com.norralin.mall.util.CodeException;
import com.wowpower.tools.view.adapterview.DataHolder;
import com.wowpower.tools.view.adapterview.ViewHolder;
import com.wowpower.tools.view.customview.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationHolder extends DataHolder {

    /**
     * Number of certifications, supplied by the caller. When it is above one, the delete dialog
     * uses the certification_delete_title1 message instead of certification_delete_title.
     */
    private int num;

    public CertificationHolder(Object data,
                               DisplayImageOptions[] displayImageOptions, int num) {
        super(data, displayImageOptions);
        this.num = num;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(final Context context, int position, Object data) {
        // The adapter's data must be a CertificationModel, or this cast throws ClassCastException.
        // A null status would also fail the equals call below with a NullPointerException.
        final CertificationModel certificationModel = (CertificationModel) data;

        View view = LayoutInflater.from(context).inflate(
                R.layout.item_certification, null);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_certifity_card = (TextView) view.findViewById(R.id.tv_certifity_card);
        TextView tv_certifity_num = (TextView) view.findViewById(R.id.tv_certifity_num);
        ImageView iv_certification_default = (ImageView) view.findViewById(R.id.iv_certification_default);
        TextView tv_certify_default = (TextView) view.findViewById(R.id.tv_certify_default);
        LinearLayout ll_delete_bg = (LinearLayout) view.findViewById(R.id.ll_delete_bg);
        tv_name.setText(certificationModel.getName());
        tv_certifity_num.setText(certificationModel.getIdNumber());

        // The first color is used for the selected row and the second for every other row.
        // getColorStateList(int) is the deprecated single-argument form, which is why the method
        // suppresses deprecation.
        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.font_color_14_black);
        ColorStateList colorStateList1 = context.getResources().getColorStateList(R.color.main_tab_text_color);

        // Only an unselected row gets a checkbox listener. Tapping the checkbox of a status "1"
        // row therefore does nothing.
        if (certificationModel.getStatus().equals("1")) {
            tv_name.setTextColor(colorStateList);
            tv_certifity_card.setTextColor(colorStateList);
            tv_certifity_num.setTextColor(colorStateList);
            iv_certification_default.setBackgroundResource(R.drawable.checkbox_selected_icon);
            tv_certify_default.setTextColor(colorStateList);
        } else {
            tv_name.setTextColor(colorStateList1);
            tv_certifity_card.setTextColor(colorStateList1);
            tv_certifity_num.setTextColor(colorStateList1);
            iv_certification_default.setBackgroundResource(R.drawable.checkbox_icon);
            tv_certify_default.setTextColor(colorStateList1);
            iv_certification_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the set-default request for this row's id. The Context captured from
                    // onCreateView also hosts the task's progress dialog.
                    new ModefyDefault(context, certificationModel.getId()).execute();
                }
            });
        }

        ll_delete_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id;
                // For example, num 3 picks certification_delete_title1, while num 1 or 0 picks
                // certification_delete_title.
                if (num > 1) {
                    id = R.string.certification_delete_title1;
                } else {
                    id = R.string.certification_delete_title;
                }
                // The context must be an Activity or this cast throws. The DeleteInfo task is only
                // handed to the dialog helper here; it is not started in this method.
                DialogUtils.getInstance(context).showGenericDialog((Activity) context, new DeleteInfo(context, certificationModel.getId()), context.getString(id));
            }
        });

        // The argument order fixes the indices read back in onUpdateView: 0 name, 1 card label, 2
        // number, 3 checkbox, 4 checkbox label, 5 delete area.
        ViewHolder viewHolder = new ViewHolder(tv_name, tv_certifity_card, tv_certifity_num, iv_certification_default,
                tv_certify_default, ll_delete_bg);
        view.setTag(viewHolder);
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        final CertificationModel certificationModel = (CertificationModel) data;

        // Relies on the tag set in onCreateView. A view inflated some other way has no ViewHolder
        // tag, and the casts below would fail.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        TextView tv_name = (TextView) viewHolder.getParams()[0];
        TextView tv_certifity_card = (TextView) viewHolder.getParams()[1];
        TextView tv_certifity_num = (TextView) viewHolder.getParams()[2];
        ImageView iv_certification_default = (ImageView) viewHolder.getParams()[3];
        TextView tv_certify_default = (TextView) viewHolder.getParams()[4];
        LinearLayout ll_delete_bg = (LinearLayout) viewHolder.getParams()[5];
        // A recycled view may still carry the set-default listener of a previously bound
        // unselected row. Clearing it first stops a selected row from sending a request for a
        // stale id.
        iv_certification_default.setOnClickListener(null);

        tv_name.setText(certificationModel.getName());
        tv_certifity_num.setText(certificationModel.getIdNumber());

        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.font_color_14_black);
        ColorStateList colorStateList1 = context.getResources().getColorStateList(R.color.main_tab_text_color);

        if (certificationModel.getStatus().equals("1")) {
            tv_name.setTextColor(colorStateList);
            tv_certifity_card.setTextColor(colorStateList);
            tv_certifity_num.setTextColor(colorStateList);
            iv_certification_default.setBackgroundResource(R.drawable.checkbox_selected_icon);
            tv_certify_default.setTextColor(colorStateList);
        } else {
            tv_name.setTextColor(colorStateList1);
            tv_certifity_card.setTextColor(colorStateList1);
            tv_certifity_num.setTextColor(colorStateList1);
            iv_certification_default.setBackgroundResource(R.drawable.checkbox_icon);
            tv_certify_default.setTextColor(colorStateList1);
            iv_certification_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ModefyDefault(context, certificationModel.getId()).execute();
                }
            });
        }

        // Replaces any earlier delete listener, so the dialog targets the model currently bound to
        // this view rather than one bound before recycling.
        ll_delete_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id;
                if (num > 1) {
                    id = R.string.certification_delete_title1;
                } else {
                    id = R.string.certification_delete_title;
                }
                DialogUtils.getInstance(context).showGenericDialog((Activity) context, new DeleteInfo(context, certificationModel.getId()), context.getString(id));
            }
        });
    }

    /**
     * Deletes one certification by id. isCancelled is set only when the user dismisses the
     * progress dialog, after which any result or error is dropped without feedback.
     */
    public class DeleteInfo extends AsyncWeakTask<Object, Integer, Object> {
        private Context context;
        private String idNum;
        boolean isCancelled = false;
        private ProgressDialog pDialog;

        public DeleteInfo(Context context, String idNum) {
            super();
            this.context = context;
            this.idNum = idNum;
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
            // The dialog is indeterminate and cancelable, so back or an outside tap dismisses it
            // and trips the listener below. Nothing here stops the request itself; only its
            // outcome is ignored.
            pDialog = ProgressDialog.show(context, "提示", "删除中...", true, true);
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCancelled = true;
                }
            });
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            Map<String, String> fileParams = new HashMap<String, String>();
            fileParams.put("id", idNum);

            // The id is the only form parameter. The returned object is turned into text with
            // String.valueOf in onPostExecute.
            return BaseNetController.request("http://www.mall.example/member/certification/delById", null, null, fileParams);
        }

        @Override
        protected void onPostExecute(final Object[] params, Object obj) {
            if (!isCancelled) {
                // The listener is removed before the task's own dismiss. Without this, closing the
                // dialog here would mark the task cancelled.
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();

                if (obj != null) {
                    String rsp = String.valueOf(obj);
                    try {
                        JSONObject jsonObject = new JSONObject(rsp);
                        // getString throws JSONException when resCode is missing, and that is
                        // caught below like a malformed body. Any code other than "1" only closes
                        // the dialog.
                        String resCode = jsonObject.getString("resCode");
                        if (resCode.equals("1")) {
                            // No extras are attached; the action string alone identifies the event
                            // to whatever receives the broadcast.
                            Intent intent = new Intent("CertificationListFragment");
                            context.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onException(final Object[] params, Exception e) {
            if (!isCancelled) {
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();

                // Only a CodeException with a non-empty detail message produces a toast. Any other
                // exception just closes the dialog.
                if (e instanceof CodeException) {
                    String resMsg = ((CodeException) e).getDetailMessage();
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastManager.showLong(context, resMsg);
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as DeleteInfo but calls the set-default endpoint. A success sends the
     * same broadcast action, so a receiver cannot tell a delete from a default change.
     */
    public class ModefyDefault extends AsyncWeakTask<Object, Object, Object> {
        private Context context;
        private String idNum;
        boolean isCancelled = false;
        private ProgressDialog pDialog;

        public ModefyDefault(Context context, String idNum) {
            super();
            this.context = context;
            this.idNum = idNum;
        }

        @Override
        protected void onPreExecute(Object[] objs) {
            super.onPreExecute(objs);
            // Same cancelable dialog pattern: a dismissal by the user sets isCancelled, so a later
            // response or error is ignored.
            pDialog = ProgressDialog.show(context, "提示", "设置中...", true, true);
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCancelled = true;
                }
            });
        }

        @Override
        protected Object doInBackgroundImpl(Object... params) throws Exception {
            Map<String, String> fileParams = new HashMap<String, String>();
            fileParams.put("id", idNum);

            return BaseNetController.request("http://www.mall.example/member/certification/setDefault", null, null, fileParams);
        }

        @Override
        protected void onPostExecute(final Object[] params, Object obj) {
            if (!isCancelled) {
                // Detaching the listener first keeps this programmatic dismiss from setting
                // isCancelled.
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();

                if (obj != null) {
                    String rsp = String.valueOf(obj);
                    try {
                        JSONObject jsonObject = new JSONObject(rsp);
                        String resCode = jsonObject.getString("resCode");
                        // Only resCode "1" triggers the refresh broadcast; other codes leave the
                        // list as it is.
                        if (resCode.equals("1")) {
                            Intent intent = new Intent("CertificationListFragment");
                            context.sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onException(final Object[] params, Exception e) {
            if (!isCancelled) {
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();

                // As in DeleteInfo, only a CodeException with a non-empty detail message is
                // reported to the user.
                if (e instanceof CodeException) {
                    String resMsg = ((CodeException) e).getDetailMessage();
                    if (!TextUtils.isEmpty(resMsg)) {
                        ToastManager.showLong(context, resMsg);
                    }
                }
            }
        }
    }
}
