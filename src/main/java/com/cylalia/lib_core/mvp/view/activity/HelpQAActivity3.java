/*
 * Shows the answers to one help question, passed as a parcelable QuestionItem under "item", and
 * lists them with HelpAnswerAdapter3. It uses the same activity_help_qa2 layout as
 * HelpQAActivity2. HelpListActivity opens this screen for questions of type 2, and initEvents must
 * have found the views before initData2 fills them.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.HelpAnswerAdapter3;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.help.QuestionItem;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HelpQAActivity3 extends BaseActivity {
    private TextView descView;
    private RecyclerView recyclerView;

    private HelpAnswerAdapter3 adapter;
    private QuestionItem question;
    private List answers;

    /**
     * The key "item" must match the one read in initData2.
     */
    public static void start(Context context, QuestionItem item) {
        Intent i = new Intent();
        i.setClass(context, HelpQAActivity3.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_help_qa2;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i != null) {
            Bundle bundle = i.getExtras();
            if (bundle != null) {
                question = bundle.getParcelable("item");
            }
        }

        // If the extra is missing or unreadable, nothing is filled and the list stays without an
        // adapter.
        if (question != null) {
            setToolbarTitle(question.getTitle());
            descView.setText(question.getDesc());
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // The answers are copied into a new list before they are handed to the adapter.
            answers = new ArrayList<>();
            answers.addAll(question.getAnswers());

            adapter = new HelpAnswerAdapter3(context, answers);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void initEvents() {
        descView = findViewById(IdRes.tv_des);
        recyclerView = findViewById(IdRes.rcy_help);

    }
}
