/*
 * Lists the sleep tracks for the foundId from the "id" extra in a two-column grid and opens a
 * track's player screen on tap. initData2 wires the adapter to the musics list and asks the
 * presenter for the list. The presenter answers through the SleepMusicCallback methods: list
 * results refill musics in place and may set the toolbar title. A tap shows a loading indicator
 * and requests the track's details, then either launches SleepMusicPlayActivity or only hides the
 * indicator.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.SleepMusicAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.SleepMusic;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;
import com.cylalia.lib_core.mvp.presenter.SleepMusicPresenter;

import java.util.ArrayList;
import java.util.List;

import contract2.SleepMusicPresenterContract;
import contract2.SleepMusicCallback;

import res.IdRes;
import res.LayoutRes;

public class SleepMusicActivity extends BaseActivity<SleepMusicPresenterContract> implements SleepMusicCallback {
    private SleepMusicAdapter adapter;
    private RecyclerView musicList;
    private int foundId = 1;
    /**
     * Callbacks clear and refill this same instance, then notify the adapter built with it.
     */
    private List musics;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_music;
    }

    @Override
    protected SleepMusicPresenterContract createPresenter() {
        return new SleepMusicPresenter(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        loadFoundId();
        musics = new ArrayList<>();
        musicList.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new SleepMusicAdapter(context, musics);
        musicList.setAdapter(adapter);
        adapter.setOnItemClickListener(new SleepMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check ignores a tap on a position that no longer exists, as after a
                // failed reload emptied the list.
                if (musics != null && position < musics.size()) {
                    // The loading indicator is hidden again by onSleepMusicInfo or
                    // onSleepMusicInfoFailed.
                    showLoading();
                    SleepMusic music = (SleepMusic) musics.get(position);
                    presenter.loadSleepMusicInfo(music.getId());
                }
            }
        });
        DiscoverItemRequest request = new DiscoverItemRequest();
        // One page of up to 1000 items; this screen requests no further pages.
        request.setPageSize(1000);
        request.setCurrentPage(1);
        request.setFoundId(foundId);
        presenter.loadSleepMusicList(request);
    }

    private void loadFoundId() {
        Intent intent = getIntent();
        if (intent != null) {
            foundId = intent.getIntExtra("id", 1);
        }
    }

    @Override
    protected void initEvents() {
        // initData2 uses musicList, so this binding must come first.
        musicList = findViewById(IdRes.rcy_music);
    }

    public static void launch(Context context, int focusId) {
        Intent detailsIntent = new Intent();
        detailsIntent.putExtra("id", focusId);
        detailsIntent.setClass(context, SleepMusicActivity.class);
        context.startActivity(detailsIntent);
    }

    @Override
    public void onSleepMusicListFailed() {
        musics.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSleepMusicList(SleepMusicResponse response) {
        // Clearing first means a null response or list also leaves the grid empty; the title
        // changes only when a group is given.
        musics.clear();
        if (response != null) {
            List<SleepMusic> list = response.getList();
            if (list != null) {
                musics.addAll(list);
            }
            String group = response.getGroup();
            if (group != null) {
                setToolbarTitle(group);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSleepMusicInfo(SleepMusicInfo info) {
        hideLoading();
        // Hides the indicator shown on tap before the player screen opens.
        SleepMusicPlayActivity.launch(context, info);
    }

    @Override
    public void onSleepMusicInfoFailed() {
        hideLoading();
    }
}
