package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.SportCloudTracesMyRouteAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.map.MyRoute;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.common.TrackManager;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.SportCloudTracesDialog;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.util.List;

import presenter.BasePresenter2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * The routes saved on the phone ("cloud traces"): each can be deleted, or chosen to set its sport
 * type in a sheet of seven types (the fourth opens the full list of other types). A map snapshot
 * of a route is saved as its track picture.
 */
public class SportCloudTracesActivity extends BaseActivity<BasePresenter2> implements SportCloudTracesMyRouteAdapter.RouteClickListener {

    static final int MORE_TYPES_INDEX = 3;

    GoogleMap googleMap;
    int sportType = 1;
    int tempSportType = 1;
    int defaultSportCode = 1;
    ImageView sportTypeIcon;
    TextView sportTypeLabel;
    SportCloudTracesDialog otherTypePicker;
    View[] secondaryTypeViews;
    CustomDialogBuilder sportTypeSheetDialog;
    MyRoute currentRoute;
    ImageView dialogSportIcon;
    TextView dialogSportName;
    ImageView sportTypeButton;

    private SportCloudTracesMyRouteAdapter adapter;
    private List<MyRoute> routes;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SportCloudTracesActivity.class));
    }

    /** The sport type of a sheet item: the items are the types 1 to 7 in order, as in the edit grid. */
    static int toSportCodeFromIndex(int index) {
        return index + 1;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_cloud_traces;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.sport_cloud_traces_title));
        dialogSportIcon = findViewById(IdRes.iv_cloud_traces_type_icon);
        dialogSportName = findViewById(IdRes.tv_cloud_traces_type_name);
        sportTypeButton = findViewById(IdRes.iv_cloud_traces_type);
        sportTypeButton.setOnClickListener(v -> showSportTypeSheet());
        RecyclerView list = findViewById(IdRes.rv_cloud_traces);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SportCloudTracesMyRouteAdapter();
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        routes = TrackManager.getInstance().loadRoutes();
        adapter.setRoutes(routes);
        if (!routes.isEmpty()) {
            onItemClicked(routes.get(0), 0);
        }
    }

    @Override
    public void onItemClicked(MyRoute route, int position) {
        currentRoute = route;
        sportType = route.getType() == 0 ? 1 : route.getType();
        refreshSportTypeLabels();
    }

    @Override
    public void onDeleteClicked(MyRoute route, int position) {
        TrackManager.getInstance().removeRoute(route);
        TrackManager.getInstance().saveRoutes();
        if (route == currentRoute) {
            currentRoute = null;
        }
        adapter.setRoutes(TrackManager.getInstance().loadRoutes());
    }

    private void showSportTypeSheet() {
        if (currentRoute == null) {
            return;
        }
        tempSportType = sportType;
        int selectedIndex = sportType >= 1 && sportType <= 7 && sportType - 1 != MORE_TYPES_INDEX ? sportType - 1 : MORE_TYPES_INDEX;
        sportTypeSheetDialog = new CustomDialogBuilder(this)
                .create(LayoutRes.view_sport_cloud_traces_type_sheet, new TracesOptionsBinder(this, selectedIndex));
        updateSportTypeSelection(tempSportType);
        sportTypeSheetDialog.show();
    }

    /** Highlights the sheet item of the type picked so far. */
    void updateSportTypeSelection(int type) {
        if (secondaryTypeViews == null) {
            return;
        }
        int index = type >= 1 && type <= secondaryTypeViews.length && type - 1 != MORE_TYPES_INDEX ? type - 1 : MORE_TYPES_INDEX;
        for (int i = 0; i < secondaryTypeViews.length; i++) {
            secondaryTypeViews[i].setSelected(i == index);
        }
    }

    /** Shows the chosen route's sport type in the header and on the route list. */
    void refreshSportTypeLabels() {
        loadSportIcon(dialogSportIcon);
        loadSportIcon(sportTypeButton);
        dialogSportName.setText(SportTypeHelper.getInstance().getTypeName(sportType));
        adapter.notifyDataSetChanged();
    }

    void loadSportIcon(ImageView view) {
        Integer icon = SportTypeHelper.getInstance().getTabId(sportType);
        if (view != null && icon != null) {
            view.setImageResource(icon);
        }
    }

    /** Saves the map picture of the chosen route next to the other photos. */
    void saveTrackImage(Bitmap snapshot) {
        if (snapshot == null || currentRoute == null) {
            return;
        }
        File dir = new File(FileUtils.getPhotoDirPath(this));
        if (dir.exists() || dir.mkdirs()) {
            FileUtils.saveBitmap(snapshot, new File(dir, "track_" + currentRoute.getCreatTime() + ".png"));
        }
    }
}
