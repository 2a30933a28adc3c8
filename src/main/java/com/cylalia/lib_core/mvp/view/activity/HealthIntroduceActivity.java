package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.mvp.presenter.HealthDiscoverPresenter;

import java.util.ArrayList;
import java.util.List;

import contract2.DiscoverItemView;
import contract2.HealthIntroView;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Health reading. Opened with start it lists the articles of a headline; opened with launch it
 * shows one article. Tapping a listed article opens it.
 */
public class HealthIntroduceActivity extends BaseActivity<DiscoverItemView> implements HealthIntroView {

    private static final int TYPE_HEALTH = 1;
    private static final int PAGE_SIZE = 50;

    private final List<HealthIntroduceInfo> articles = new ArrayList<>();
    private ArrayAdapter<String> titleAdapter;
    private ListView listView;
    private View articleLayout;
    private TextView titleView;
    private TextView contentView;

    /** Lists the articles under the headline. */
    public static void start(Context context, int headline) {
        context.startActivity(new Intent(context, HealthIntroduceActivity.class).putExtra("headline", headline));
    }

    /** Shows the article with this id. */
    public static void launch(Context context, int id) {
        context.startActivity(new Intent(context, HealthIntroduceActivity.class).putExtra("id", id));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_health_introduce;
    }

    @Override
    protected DiscoverItemView createPresenter() {
        return new HealthDiscoverPresenter(this);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.health_introduce_title));
        listView = findViewById(IdRes.lv_health_introduce);
        articleLayout = findViewById(IdRes.sv_health_introduce);
        titleView = findViewById(IdRes.tv_health_introduce_title);
        contentView = findViewById(IdRes.tv_health_introduce_content);
        titleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(titleAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> launch(this, articles.get(position).getId()));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        boolean single = getIntent().hasExtra("id");
        listView.setVisibility(single ? View.GONE : View.VISIBLE);
        articleLayout.setVisibility(single ? View.VISIBLE : View.GONE);
        showLoading();
        if (single) {
            presenter.loadDiscoverPage(getIntent().getIntExtra("id", 0));
        } else {
            DiscoverItemRequest request = new DiscoverItemRequest();
            request.setFoundId(getIntent().getIntExtra("headline", 0));
            request.setType(TYPE_HEALTH);
            request.setCurrentPage(1);
            request.setPageSize(PAGE_SIZE);
            presenter.loadDiscoverItems(request);
        }
    }

    @Override
    public void showIntroList(List list) {
        hideLoading();
        articles.clear();
        titleAdapter.clear();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof HealthIntroduceInfo) {
                    articles.add((HealthIntroduceInfo) item);
                    titleAdapter.add(((HealthIntroduceInfo) item).getTitle());
                }
            }
        }
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showIntroduce(HealthIntroduceInfo info) {
        hideLoading();
        titleView.setText(info.getTitle());
        contentView.setText(info.getContent() == null ? "" : Html.fromHtml(info.getContent(), Html.FROM_HTML_MODE_COMPACT));
    }

    /** The presenter reports a failed list load here. */
    @Override
    public void showIntroListFailed() {
        hideLoading();
        showToast(getString(StringRes.health_introduce_load_failed));
    }

    /** The presenter reports a failed article load here. */
    @Override
    public void showIntroduceFailed() {
        hideLoading();
        showToast(getString(StringRes.health_introduce_load_failed));
    }
}
