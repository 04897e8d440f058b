/*
 * Edits an existing review, reusing the parent form. It loads the earlier review, pre-fills grade
 * and text from it and posts to a modify endpoint.
 */
package com.norralin.mall.view.activity.gooddetail;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norralin.mall.R;
import com.norralin.mall.loader.GoodAppiaiseLookLoader;
import com.norralin.mall.model.CommentUser;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

/**
 * 修改评价：以原评分和内容为初始值重新提交
 */
public class GoodAppraiseModifyActivity extends GoodAppraiseActivity {

    @Override
    protected BaseTaskLoader<CommentUser> onCreateLoader() {
        mItemId = getIntent().getStringExtra("flat");
        // Uses the same loader as the add screen so the current review is available to prefill.
        return new GoodAppiaiseLookLoader(this, mItemId);
    }

    @Override
    protected void initComment(View view, CommentUser data) {
        // With no loaded review the form stays blank, just as on a first review.
        if (data.getComment() != null) {
            // The reverse of the parent's submit mapping: "2" checks middle, "0" checks bad, and
            // any other value, including null, checks good.
            String grade = data.getComment().getGrade();
            ((RadioGroup) view.findViewById(R.id.rg_appraise_grade)).check("2".equals(grade) ? R.id.rb_appraise_middle
                    : "0".equals(grade) ? R.id.rb_appraise_bad : R.id.rb_appraise_good);
            ((EditText) view.findViewById(R.id.et_appraise_content)).setText(data.getComment().getComment());
        }
    }

    @Override
    protected int getTitleRes() {
        // Title resource distinguishes the edit screen.
        return R.string.personal_my_btn_modefy_evaluate;
    }

    @Override
    protected String getSubmitUrl() {
        // Endpoint for saving the edited review.
        return "http://www.store.example/user/comment/modify";
    }
}
