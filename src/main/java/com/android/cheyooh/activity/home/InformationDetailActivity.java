/*
 * Shows the id and comment count passed in the Intent, marks the article as read and hands the
 * same count back.
 */
package com.android.cheyooh.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.cheyooh.database.ReadNewsDatabase;
import com.android.cheyooh.fragment.home.NewFragment;
import com.android.cheyooh.tb.R;

/**
 * 资讯详情页: 显示传入的资讯 id 和评论数, 记为已读
 */
public class InformationDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String id = intent.getStringExtra(NewFragment.EXTRA_INFO_ID);
        String comments = intent.getStringExtra(NewFragment.EXTRA_COMMENT_SIZE);
        TextView tv = new TextView(this);
        // Missing extras are shown as empty text rather than "null".
        tv.setText(getString(R.string.news_detail_text, id == null ? "" : id, comments == null ? "" : comments));
        setContentView(tv);

        // The article is marked read as soon as the page opens. The result set just after is
        // delivered whenever this page closes.
        ReadNewsDatabase.newInstance(this).markRead(id);
        // 评论数未变, 原样带回列表
        setResult(RESULT_OK, new Intent().putExtra(NewFragment.EXTRA_COMMENT_SIZE, comments));
    }
}
