/*
 * Adds a follow-up to an existing review, reusing the parent form. It loads the earlier review,
 * hides the grade choice, shows the first review text and posts to a different endpoint.
 */
package com.norralin.mall.view.activity.gooddetail;

import android.view.View;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.loader.GoodAppiaiseLookLoader;
import com.norralin.mall.model.CommentUser;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

/**
 * 追加评价：显示首次评价内容，填写追加的评价和图片
 */
public class GoodAppraiseAddActivity extends GoodAppraiseActivity {

    @Override
    protected BaseTaskLoader<CommentUser> onCreateLoader() {
        mItemId = getIntent().getStringExtra("flat");
        // Loads the existing review for the same "flat" item id instead of the blank one.
        return new GoodAppiaiseLookLoader(this, mItemId);
    }

    @Override
    protected void initComment(View view, CommentUser data) {
        // Grade is not chosen again when adding to a review.
        view.findViewById(R.id.rg_appraise_grade).setVisibility(View.GONE);
        // The earlier text is shown only when the loaded data holds a review; otherwise the view
        // keeps its layout default.
        if (data.getComment() != null) {
            TextView tvFirst = (TextView) view.findViewById(R.id.tv_appraise_first);
            tvFirst.setText(data.getComment().getComment());
            tvFirst.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.personal_my_add_evaluate;
    }

    @Override
    protected String getSubmitUrl() {
        return "http://www.store.example/user/comment/append";
    }
}
