/*
 * Checks the complaint screen reached from settings. fillComplaint opens it through
 * VersionUpdateTest.openSettings, ticks the second of six question types and types a description,
 * and the two tests then submit the form with and without text. A filled form must post the
 * description, the type's label and the phone, show a success dialog and close the screen on
 * confirm. An empty description must stop at a toast with no request.
 */
package com.norralin.mall.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.mall.App;
import com.norralin.mall.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 投诉与反馈 (ComplaintActivity) opened from 设置. */
public class ComplaintTest extends App {

    /** Opens the complaint screen, picks the second question type and types the description. */
    private Activity fillComplaint(String description) throws Exception {
        Activity settings = VersionUpdateTest.openSettings();
        settings.findViewById(R.id.rlPersonalSettingComplaint).performClick();
        Activity complaint = App.next(settings);
        ViewGroup questions = (ViewGroup) complaint.findViewById(R.id.mv_question);
        // The list must hold exactly six types, so index 1 below is the second one, which the
        // submit test expects to be sent as its label rather than as an index.
        assertEquals(6, questions.getChildCount());
        questions.getChildAt(1).findViewById(R.id.cb_compaint_info).performClick();
        ((EditText) complaint.findViewById(R.id.et_compaint_text)).setText(description);
        return complaint;
    }

    @Test
    public void sendsTheChosenTypeDescriptionAndPhone() throws Exception {
        Activity complaint = fillComplaint("快递三天没有更新");
        // The counter shows the description length: the eight characters typed give "8".
        assertEquals("8", ((TextView) complaint.findViewById(R.id.tv_num)).getText().toString());
        ViewGroup questions = (ViewGroup) complaint.findViewById(R.id.mv_question);
        assertTrue(((CheckBox) questions.getChildAt(1).findViewById(R.id.cb_compaint_info)).isChecked());
        // Ticking one box must leave the first one unticked, so the types act as a single choice.
        assertFalse(((CheckBox) questions.getChildAt(0).findViewById(R.id.cb_compaint_info)).isChecked());
        ((EditText) complaint.findViewById(R.id.et_phone)).setText("13900000000");
        complaint.findViewById(R.id.tv_submit).performClick();
        // The success dialog comes after the request, so this polls until a dialog with a confirm
        // button exists before any check runs.
        App.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.findViewById(R.id.tv_sure) != null;
        });
        assertTrue(App.sent(), App.sent("POST /feedback/save", "description=快递三天没有更新", "feedbackType=物流配送问题",
                "mobileNumber=13900000000"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void sendingWithNoDescriptionAsksForOne() throws Exception {
        Activity complaint = fillComplaint("");
        complaint.findViewById(R.id.tv_submit).performClick();
        App.settle();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        assertFalse(App.sent("/feedback/save"));
        assertFalse(complaint.isFinishing());
    }
}
