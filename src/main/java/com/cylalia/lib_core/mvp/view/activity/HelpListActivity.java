/*
 * Shows one help topic: a HelpItem arrives as a parcelable under "item" and supplies the toolbar
 * title, the description and a list of questions. Tapping a question opens one of three answer
 * screens based on its type. initEvents finds the views, and initData2 fills them.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.HelpListAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.help.HelpItem;
import com.cylalia.lib_core.bean.help.QuestionItem;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class HelpListActivity extends BaseActivity {
    private TextView descView;
    private RecyclerView recyclerView;

    private HelpListAdapter adapter;
    private HelpItem helpItem;
    private List<QuestionItem> questions;

    /**
     * The key "item" must match the one read in initData2.
     */
    public static void start(Context context, HelpItem item) {
        Intent i = new Intent();
        i.setClass(context, HelpListActivity.class);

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
        return LayoutRes.activity_help_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i != null) {
            Bundle bundle = i.getExtras();
            if (bundle != null) {
                helpItem = bundle.getParcelable("item");
            }
        }

        // If the item is missing, the screen keeps its empty layout and no adapter or click
        // handler is set.
        if (helpItem != null) {
            setToolbarTitle(helpItem.getTitle());
            descView.setText(helpItem.getDesc());

            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // The question list is copied into a local list, and click positions index into that
            // same copy.
            questions = new ArrayList<>();
            questions.addAll(helpItem.getQuestions());

            adapter = new HelpListAdapter(context, questions);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new HelpListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    QuestionItem  item  = questions.get(position);
                    int type = item.getType();
                    // Types 0, 1 and 2 open HelpQAActivity, HelpQAActivity2 and HelpQAActivity3;
                    // any other type does nothing.
                    if (type == 0) {
                        HelpQAActivity.start(context, item);
                    }else if (type == 1) {
                        HelpQAActivity2.start(context, item);
                    }else if (type == 2) {
                        HelpQAActivity3.start(context, item);
                    }
                }
            });
        }

    }

    @Override
    protected void initEvents() {
        descView = findViewById(IdRes.tv_des);
        recyclerView = findViewById(IdRes.rcy_help);
    }
}
