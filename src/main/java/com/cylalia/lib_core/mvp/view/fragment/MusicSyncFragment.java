/*
 * Shows the music stored on the watch and lets the user delete entries from it. The device's list
 * arrives as a series of 'receiver_music_list' events that are buffered in receivedMusic, and
 * 'receiver_music_list_end' swaps them into the displayed list in one step. Both the end of a
 * listing and every deletion write the displayed list to UserOperationManager, which the download
 * screen reads when it chooses a slot and sets synced flags.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicSyncAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.widgets.AlertDialogHelper;

import app.account.BluetoothStateHolder;

import java.util.ArrayList;
import java.util.List;

import contract2.AlarmView;
import contract2.MusicView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * MusicSyncFragment - 音乐同步Fragment
 *
 * 功能：
 * 1. 显示已同步到手表的音乐列表
 * 2. 支持删除已同步的音乐
 * 3. 监听接收到的音乐数据
 */
public class MusicSyncFragment extends BaseBluetoothDataFragment<MusicView>
        implements AlarmView {


    private RecyclerView recyclerView;
    private MusicSyncAdapter adapter;
    /**
     * Created in initData and shared with the adapter, so clearing and refilling this same object
     * keeps the adapter's reference valid.
     */
    private List musicList;
    /**
     * Collects entries until the end event, then is emptied after each swap so the next listing
     * starts fresh.
     */
    private List receivedMusic = new ArrayList();
    private RelativeLayout emptyView;

    private boolean loaded = false;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_music_sync;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(IdRes.rcy_music);
        emptyView = rootView.findViewById(IdRes.rl_empty);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ArrayList list = new ArrayList();
        musicList = list;
        adapter = new MusicSyncAdapter(context, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MusicSyncAdapter.SyncItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Deletion needs a connection status of 2; any other status gets a toast and no
                // dialog.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    showDeleteConfirm(position);
                } else {
                    Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        loaded = true;
        // Once the list and adapter are set up, tells the presenter to stop playback.
        presenter.stopPlayback();
    }

    @Override
    protected MusicView createPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    protected void initListeners() {
        // No additional listeners needed - handled in initData
    }

    /**
     * 显示删除确认对话框
     *
     * @param position 音乐位置索引
     */
    private void showDeleteConfirm(int position) {
        AlertDialogHelper dialogHelper = new AlertDialogHelper(getActivity()).build();
        dialogHelper.setContent(getString(StringRes.app_music_delete_des));
        // As on the download screen, the positive button carries the cancel text and only closes
        // the dialog.
        dialogHelper.setPositiveButton(getString(StringRes.app_music_delete_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismiss();
            }
        });
        dialogHelper.setNegativeButton(getString(StringRes.app_music_delete_sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.dismiss();
                MusicList m = (MusicList) musicList.get(position);
                // Asks the device to delete by the entry's slot index and ID, then removes the
                // entry locally without waiting for any reply.
                BluetoothStateHolder.getInstance().getDeviceCommandSender().send9001Sub3(m.getIndex(), m.getId());
                musicList.remove(position);
                adapter.notifyDataSetChanged();
                showToast(getString(StringRes.app_music_delete_success));
                // Writes the shortened list to the cache, so the freed index can be chosen by the
                // next slot search on the download screen.
                UserOperationManager.get().setMusicLists(musicList);
                if (musicList != null && musicList.size() > 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        dialogHelper.show();
    }

    /**
     * 处理设备事件：逐条接收手表上的音乐，接收结束后刷新列表
     *
     * @param e 设备事件
     */
    @Override
    public void onMessageEvent(KeyValuePair e) {
        super.onMessageEvent(e);
        switch (e.getKey()) {
            case "receiver_music_list":
                // Each entry is buffered, not shown, until the end event arrives.
                MusicList m = (MusicList) e.getValue();
                receivedMusic.add(m);
                break;
            case "receiver_music_list_end":
                // Entries replace what the list held before, then are cached so the download
                // screen can use them for its slot search and synced flags.
                musicList.clear();
                musicList.addAll(receivedMusic);
                receivedMusic.clear();
                adapter.notifyDataSetChanged();
                if (musicList != null && musicList.size() > 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                UserOperationManager.get().setMusicLists(musicList);
                break;
        }
    }


    @Override
    public void showLocalMusic(List data) {
        // Not used - this fragment doesn't use presenter data loading
    }

    @Override
    public void showLoadFailed() {
        // Not used
    }

    @Override
    public void showOnlineMusic(List data) {
        // Not used
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserInvisible() {
    }
}
