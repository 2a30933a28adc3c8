package contract2;

import mvp.BaseView;

import java.util.List;

/**
 * Chart data and chart list arrive through separate untyped List callbacks.
 */
public interface ChartView extends BaseView {
    void showChart(List data);
    void showChartList(List data);
    void onChartRefresh();
    void onChartError();
    void onChartEmpty();
    void onChartReset();
}
