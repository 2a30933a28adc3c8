/*
 * Shows the user's points history as a list that grows page by page, together with the current
 * point total. The first page is requested during initEvents and each load-more gesture asks for
 * the next page of 10 through the presenter. showIntegralLog replaces or extends the list and
 * decides whether more pages may be loaded, while showIntegralLogFailed rolls the page counter
 * back. The pageNum field is the state shared by the listener, loadPage and both callbacks.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.IntegralLogItemAdapter;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

@Deprecated
public class IntegralLogActivity extends IntegralBaseActivity {
    private AppCompatImageView backView;
    private AppCompatTextView integralValueView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created with the activity so it already exists when initEvents attaches it and when the
     * callbacks fill it.
     */
    private  IntegralLogItemAdapter adapter = new IntegralLogItemAdapter() ;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_integral_log;
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text, a white-named navigation bar colour and dark navigation icons suit
        // a light screen; init applies the settings.
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true).init();
    }

    @Override
    protected void initData2(Bundle bundle) {

    }

    @Override
    protected void initEvents() {
        // Views are looked up before the first request so the response callback can use
        // integralValueView and refreshLayout.
        recyclerView = findViewById(IdRes.rv_list);
        integralValueView = findViewById(IdRes.tv_integral_value);
        backView = findViewById(IdRes.iv_back);
        refreshLayout = findViewById(IdRes.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        backView.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // The page number is raised before the request; if the request fails the failure
                // callback lowers it again.
                pageNum++;
                loadPage();
            }
        });
        /*不需要下拉刷新*/
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        this.reloadFirstPage();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * One-based page index of the most recently requested page.
     */
    private int pageNum = 1;

    private void reloadFirstPage(){
        pageNum = 1;
        this.loadPage();
    }

    private void loadPage() {
        // Pages are fixed at 10 entries.
        presenter.queryIntegralLog(pageNum, 10);
    }

    @Override
    public void showIntegralLog(IntegralLogResponse response) {
        List<IntegralLogResponse.ListDTO> list = response.getList();

        // The choice uses the page number reported in the response rather than the local pageNum,
        // so a first page always replaces whatever is shown.
        if(response.getPageNum() == 1){
            adapter.setData(list);
        }else{
            // Later pages are appended straight into the adapter's own item list and the whole
            // list is redrawn.
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
        }

        integralValueView.setText(String.valueOf(response.getPoint()));

        String isNextPage = response.getIsNextPage();
        // Paging continues only when the flag is "y" in any case, so "Y" enables it while null or
        // any other text disables load-more.
        refreshLayout.setEnableLoadMore(isNextPage != null && isNextPage.equalsIgnoreCase("y"));
        // Both spinners are stopped because the callback does not know which gesture started the
        // request.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void showIntegralLogFailed() {
        // These are the same two calls that end showIntegralLog, passed false instead of true.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore( false);
        // Undoes the increment made by the load-more listener so the next gesture retries the same
        // page; for example a failed request for page 3 leaves pageNum at 2 and the next load-more
        // asks for 3 again, while a failed first page stays at 1.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onClick(View view) {
        // The base click handling runs first, then the back arrow closes the screen.
        super.onClick(view);
        if(view.getId() == IdRes.iv_back){
            this.finish();
        }
    }
}
