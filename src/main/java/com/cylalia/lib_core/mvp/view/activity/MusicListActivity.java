/*
 * Lists online music for the watch, downloads chosen tracks into the app's music download folder
 * and transfers them to the connected device. The presenter supplies the online list through
 * showOnlineMusic and the local list through showLocalMusic, and each entry is marked downloaded
 * or synced by song name. Downloads run on a worker thread and report through the handler's
 * message codes, which record the file and may start a sync. A sync is a three-step exchange:
 * startSync picks a free slot and announces a length, the device answers with a
 * receiver_music_send event, and sendMusicToDevice builds a file that AtkOtaManager transfers.
 * Fields such as selectedPosition, pendingMusic, musicIndex and musicId carry state from each step
 * to the next.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.MusicInfo;
import com.cylalia.lib_core.http.bean.MusicRequest;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
import com.cylalia.lib_core.widgets.CustomPopupWindow;
import com.cylalia.lib_core.widgets.MusicProgressDialog;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import contract2.AlarmView;
import contract2.MusicView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * onClick and onMessageEvent override the base activity's versions and call them first, so the
 * base handling always runs before this screen's own.
 */
public class MusicListActivity extends BaseBluetoothDataActivity<MusicView> implements AlarmView {

    private static final String TAG = "MusicListActivity";

    /**
     * Holds MusicInfo items. It is the list given to the adapter in initData2, showOnlineMusic
     * refills it in place, and click positions index into it.
     */
    private List musicInfoList;
    private MusicListAdapter adapter;

    private ImageView backButton;
    private ImageButton moreButton;
    private RecyclerView musicRecyclerView;

    private TextView addTextView;
    private RelativeLayout addLayout;

    private int filterType = 0; // 音乐筛选 0:全部 1:睡眠 2:运动 3:其他
    private CustomPopupWindow popupWindow;
    private TextView allTab, sleepTab, sportTab, otherTab;
    /**
     * Set only by showLocalMusic and null until then; while it is null or empty, showOnlineMusic
     * marks every entry not downloaded.
     */
    private List localMusicList; //本地文件夹的音乐列表

    /**
     * Position and item of the last sync or download click. The handler and the transfer callbacks
     * read them when they fire, so they must still describe the item whose work is in progress.
     */
    private int selectedPosition;
    private MusicInfo selectedMusic; //需要下载的音乐
    private MusicProgressDialog progressDialog;

    /**
     * Kept for the receiver_music_send event, which arrives only after the device answers the
     * length announcement made in startSync.
     */
    private MusicData pendingMusic; //待发送的音乐文件

    /**
     * Slot chosen by startSync, which always gives both the same value. They feed the info packet,
     * the length announcement, the payload in sendMusicToDevice and the entry added to the cached
     * device list on success.
     */
    int musicId = 0;
    int musicIndex = 0;

    /**
     * Last progress value shown. Starting at -1 means the first report, even 0, always opens the
     * dialog.
     */
    private int lastProgress = -1;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // musicRecyclerView is assigned in initEvents, so this relies on initEvents having run
        // before initData2.
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        musicInfoList = new ArrayList<>();
        adapter = new MusicListAdapter(context, (ArrayList) musicInfoList);
        musicRecyclerView.setAdapter(adapter);
        // Both clicks record the item and start the same download. Only the flag differs: it
        // selects handler message 3 (download then sync) or 1 (download only).
        adapter.setOnItemClickListener(new MusicListAdapter.OnItemClickListener() {
            @Override
            public void onSyncClick(int position) {
                selectedPosition = position;
                selectedMusic = (MusicInfo) musicInfoList.get(position);
                showLoading();
                downloadFile(selectedMusic.getFile(), true);
            }

            @Override
            public void onDownloadClick(int position) {
                selectedPosition = position;
                selectedMusic = (MusicInfo) musicInfoList.get(position);
                showLoading();
                downloadFile(selectedMusic.getFile(), false);
            }
        });
        presenter.getMusicList();
        showLoading();
        // The online request is not made at once. It is posted as message 4, 500 ms after
        // presenter.getMusicList(), and uses the current filterType, 0 on a fresh screen.
        // showOnlineMusic can only match against whatever localMusicList holds when the result
        // arrives.
        handler.sendEmptyMessageDelayed(4, 500);
    }

    @Override
    public void showLoadFailed() {
        hideLoading();
    }

    @Override
    protected void initEvents() {
        backButton = findViewById(IdRes.iv_back);
        moreButton = findViewById(IdRes.ib_more);
        musicRecyclerView = findViewById(IdRes.rcy_music);
        addLayout = findViewById(IdRes.rl_add);
        addTextView = findViewById(IdRes.tv_add);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        addTextView.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected MusicView createPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    public void showOnlineMusic(List lists) {
        hideLoading();
        if (lists != null && lists.size() > 0){
            for (MusicInfo musicInfo : (List<MusicInfo>)lists) {
                boolean localFlag = false;
                if (localMusicList != null && localMusicList.size() > 0){
                    for (MusicData musicData : (List<MusicData>)localMusicList) {
                        String name = musicData.getName();
                        if (name != null && name.equals(musicInfo.getSongName())){
                            localFlag = true;
                            break;
                        }
                    }
                    musicInfo.setDownFlag(localFlag);
                }else{
                    musicInfo.setDownFlag(false);
                }

                boolean chipFlag = false;
                // The cached device list is read again for every online entry. A null or empty
                // cache marks all entries not synced.
                List<MusicList> musicList = UserOperationManager.get().getMusicLists();
                if (musicList != null && musicList.size() > 0) {
                    for (MusicList listDao : musicList) {
                        String name = listDao.getName();
                        if (name != null && name.equals(musicInfo.getSongName())){
                            chipFlag = true;
                            break;
                        }
                    }
                    musicInfo.setSyncFlag(chipFlag);
                }else{
                    musicInfo.setSyncFlag(false);
                }
            }
            musicInfoList.clear();
            musicInfoList.addAll(lists);
            adapter.notifyDataSetChanged();
        }else{
            // A null or empty result clears the display rather than keeping the previous filter's
            // items.
            musicInfoList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除文件的MP3标签
     */
    private byte[] stripTags(byte[] originMusic){
        // Returns a new array in every case: without the leading ID3v2 block, without a trailing
        // 128-byte ID3v1 block, or as a full copy. Inputs of 10 bytes or fewer are copied whole,
        // since the ID3v2 header alone is 10 bytes.
        byte[] chipMusic = null;
        LogUtils.print(TAG, "originLength" + originMusic.length + "originMusic = "
                + ByteUtils.toHexUpperOrLower(originMusic));
        if (originMusic.length > 10) {
            byte[] preMusic = new byte[3];
            System.arraycopy(originMusic, 0, preMusic, 0, 3);
            //ID3v2格式
            if (preMusic[0] == 0x49 && preMusic[1] == 0x44 && preMusic[2] == 0x33) {
                LogUtils.print(TAG, "v2 mp3");
                byte[] size = new byte[4];
                System.arraycopy(originMusic, 6, size, 0, 4);
                // The size is syncsafe: four bytes at offset 6, seven bits each. Example: 00 00 02
                // 01 gives (2 << 7) | 1 = 257. It excludes the 10-byte tag header, which is added.
                int id3v2size = (((size[0] & 0x7f) << 21)
                        | ((size[1] & 0x7f) << 14)
                        | ((size[2] & 0x7f) << 7)
                        | (size[3] & 0x7f)) + 10;
                // If the declared tag size runs past the data, nothing is stripped. Example: a
                // 300-byte file whose size bytes give 257 has an id3v2size of 267 and keeps its
                // last 33 bytes.
                if (id3v2size <= originMusic.length) {
                    chipMusic = new byte[originMusic.length-id3v2size];
                    System.arraycopy(originMusic, id3v2size, chipMusic, 0, chipMusic.length);
                }else{
                    chipMusic = new byte[originMusic.length];
                    System.arraycopy(originMusic, 0, chipMusic, 0, chipMusic.length);
                }
            }else{
                // The trailer check runs only when no ID3v2 header was found and the data is
                // longer than 128 bytes. A file with both tags therefore loses only its leading
                // block.
                if (originMusic.length > 128){
                    byte[] v1tag = new byte[128];
                    System.arraycopy(originMusic, originMusic.length - 128, v1tag, 0, v1tag.length);
                    // When the trailer starts with the three bytes tested here, the last 128 bytes
                    // are dropped; a 1000-byte file keeps 872.
                    if(v1tag[0] == 0x54 && v1tag[1] == 0x41 && v1tag[2] == 0x47){
                        LogUtils.print(TAG, "v1 mp3");
                        chipMusic = new byte[originMusic.length-128];
                        System.arraycopy(originMusic, 0, chipMusic, 0, chipMusic.length);
                    }else{
                        chipMusic = new byte[originMusic.length];
                        System.arraycopy(originMusic, 0, chipMusic, 0, chipMusic.length);
                    }
                }else{
                    chipMusic = new byte[originMusic.length];
                    System.arraycopy(originMusic, 0, chipMusic, 0, chipMusic.length);
                }
            }
        }else{
            chipMusic = new byte[originMusic.length];
            System.arraycopy(originMusic, 0, chipMusic, 0, chipMusic.length);
        }
        LogUtils.print(TAG, "chipLength" + chipMusic.length + "chipMusic = " + ByteUtils.toHexUpperOrLower(chipMusic));
        return chipMusic;
    }

    /**
     * 构建音乐元数据信息
     * @param index 音乐索引
     * @param id 音乐id
     */
    private byte[] buildMusicInfoPacket(int index, int id, MusicData musicData, byte[] music){
        // The recorded file size is the length of the stripped audio, not of the file on disk, so
        // callers must pass the same stripped array they send. unPack serializes the entry into
        // the packet placed ahead of the audio.
        MusicList musicInfo = new MusicList();
        musicInfo.setIndex(index);
        musicInfo.setId(id);
        musicInfo.setName(musicData.getName());
        musicInfo.setSinger(musicData.getSinger());
        musicInfo.setDuration(musicData.getDuration());
        musicInfo.setFileSize(music.length);
        byte[] info = musicInfo.unPack();
        LogUtils.print(TAG, "info = " + ByteUtils.toHexUpperOrLower(info));
        return info;
    }

    private void dismissProgressDialog(){
        // Does nothing if no transfer ever created the dialog. The dialog object is kept for reuse
        // rather than cleared.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    private void downloadFile(final String urlPath, final boolean isSync){
        // Each call starts a new thread; results reach the UI only through handler messages 1, 2
        // or 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    LogUtils.print(TAG, "file path = " + urlPath);
                    URL url = new URL(urlPath);
                    HttpURLConnection connection = (HttpURLConnection)
                            url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Connection","Keep-Alive");
                    // Asks for the body without compression, so the Content-Length read below
                    // describes the bytes that end up on disk.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    int response = connection.getResponseCode();
                    if (response == HttpURLConnection.HTTP_OK){
                        // getContentLength gives -1 when the server sends no length. A file on
                        // disk never has length -1, so an existing file is then downloaded again.
                        int fileLength = connection.getContentLength();
                        LogUtils.log(getClass().getSimpleName(), "fileLength = " + fileLength);
                        inputStream = connection.getInputStream();
                        File musicFolder = new File(FileUtils.getFolderPath(context,
                                Environment.DIRECTORY_DOWNLOADS, "music"));
                        FileUtils.createFolder(musicFolder);

                        // The local name is the URL's last path segment; for example, a/b/rain.mp3
                        // is saved as rain.mp3. The handler rebuilds the same path from
                        // selectedMusic.getFile(), so both places must derive the name the same
                        // way.
                        String[] strings = urlPath.split("/");
                        String fileName = strings[strings.length - 1];
                        File musicFile = new File(musicFolder, fileName);
                        // An existing file of the same length is kept without reading the response
                        // body, and this still counts as a successful download.
                        if (musicFile.exists() && musicFile.length() == fileLength){
                            LogUtils.debug(getClass().getSimpleName(), "file exists");
                        }else{
                            outputStream = new FileOutputStream(musicFile.getAbsolutePath());
                            byte[] data = new byte[2048];
                            int len = 0;
                            while ((len = inputStream.read(data)) != -1) {
                                outputStream.write(data,0,len);
                            }
                        }
                        LogUtils.print(TAG, "下载成功" + fileName);
                        // Message 3 downloads and then syncs; message 1 only records the download.
                        if (isSync){
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }else{
                        LogUtils.print(TAG, "下载失败");
                        // Non-200 responses and any IOException both report message 2.
                        handler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.print(TAG, "下载失败");
                    handler.sendEmptyMessage(2);
                } finally {
                    if (inputStream != null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null){
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it uses that
     * thread's looper. Its cases therefore run on the UI thread, where view and dialog calls are
     * allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A download still running when the screen closed reports after onDestroy.
            if (isDestroyed()) return;
            switch (msg.what){
                case 1:
                    //下载成功
                    String url = selectedMusic.getFile();
                    // Rebuilds the saved path exactly as downloadFile named the file: the music
                    // folder plus the URL's last segment.
                    String[] strings = url.split("/");
                    String fileName = strings[strings.length - 1];
                    String folder = FileUtils.getFolderPath(context,
                            Environment.DIRECTORY_DOWNLOADS, "music");
                    MusicData musicData = new MusicData();
                    musicData.setName(selectedMusic.getSongName());
                    musicData.setSinger(selectedMusic.getAuthor());
                    musicData.setPath(folder + "/" + fileName);
                    musicData.setDuration(selectedMusic.getFileSize());
                    musicData.setSize(selectedMusic.getFileSize());
                    presenter.addMusic(musicData);

                    MusicInfo data = (MusicInfo) musicInfoList.get(selectedPosition);
                    data.setDownFlag(true);
                    adapter.notifyDataSetChanged();
                    hideLoading();

                    // A track already on the device only gets the success toast; otherwise the
                    // user is asked whether to sync it now.
                    boolean synced = data.isSyncFlag();
                    if (!synced){
                        promptSync(musicData);
                    }else{
                        showToast(getString(StringRes.app_add_success));
                    }
                    break;
                case 2:
                    //下载失败
                    hideLoading();
                    showToast(getString(StringRes.app_add_fail));
                    break;
                case 3:
                    //下载成功，并发送同步
                    String url2 = selectedMusic.getFile();
                    String[] strings2 = url2.split("/");
                    String fileName2 = strings2[strings2.length - 1];
                    String folder2 = FileUtils.getFolderPath(context,
                            Environment.DIRECTORY_DOWNLOADS, "music");
                    MusicData musicData2 = new MusicData();
                    musicData2.setName(selectedMusic.getSongName());
                    musicData2.setSinger(selectedMusic.getAuthor());
                    musicData2.setPath(folder2 + "/" + fileName2);
                    musicData2.setDuration(selectedMusic.getFileSize());
                    musicData2.setSize(selectedMusic.getFileSize());

                    // The record is added only when the row is not yet marked downloaded, so
                    // syncing a track that was already downloaded does not store it twice.
                    MusicInfo info2 = (MusicInfo) musicInfoList.get(selectedPosition);
                    if (!info2.isDownFlag()){
                        presenter.addMusic(musicData2);
                        info2.setDownFlag(true);
                        adapter.notifyDataSetChanged();
                    }
                    // Unlike case 1, the sync starts without asking the user.
                    startSync(musicData2);
                    break;
                case 4:
                    // Refetches with whatever filter is current, so a delayed message still
                    // respects a filter the user picked in the meantime.
                    requestMusicList(filterType);
                    break;
            }
        }
    };

    /**
     * 提示同步
     */
    private void promptSync(MusicData musicData){
        // Both buttons dismiss the dialog. Only the positive one goes on to startSync, with the
        // record built in handler case 1.
        AlertDialogHelper helper = new AlertDialogHelper(MusicListActivity.this)
                .build();
        helper.setContent(getString(StringRes.app_music_sync_des2));
        helper.setPositiveButton(getString(StringRes.app_music_sync_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismiss();
                startSync(musicData);
            }
        });
        helper.setNegativeButton(getString(StringRes.app_music_sync_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.dismiss();
            }
        });
        helper.show();
    }

    private void bindPopupViews(View view, int layoutResId) {
        // Called by the popup builder's listener with the inflated content. The four tab TextViews
        // are stored in fields so showFilterPopup can recolor them each time the popup opens.
        RelativeLayout all = view.findViewById(IdRes.rl_all);
        RelativeLayout sleep = view.findViewById(IdRes.rl_sleep);
        RelativeLayout sport = view.findViewById(IdRes.rl_sport);
        RelativeLayout other = view.findViewById(IdRes.rl_other);

        allTab = view.findViewById(IdRes.tv_all);
        sleepTab = view.findViewById(IdRes.tv_sleep);
        sportTab = view.findViewById(IdRes.tv_sport);
        otherTab = view.findViewById(IdRes.tv_other);

        all.setOnClickListener(new AllFilterListener());
        sleep.setOnClickListener(new SleepFilterListener());
        sport.setOnClickListener(new SportFilterListener());
        other.setOnClickListener(new OtherFilterListener());
    }

    private void openLocalMusicLegacy() {
        // Opens the same screen as openLocalMusicAudio; the two differ only in which permission
        // onClick requests first.
        MusicLocalListActivity.start(context);
    }

    private byte[] readMusicFile(MusicData musicData){
        // Sizes the buffer from available() and fills it with one read. Exceptions are printed,
        // not rethrown, and a file that cannot be opened returns null.
        byte[] music = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(musicData.getPath());
            music = new byte[is.available()];
            is.read(music);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return music;
    }

    /**
     * @param type 音乐类型, 1.助眠，2.运动，3.其他
     */
    private void requestMusicList(int type){
        // Without device adapter data the flash type defaults to 1; otherwise the watch's music
        // value is sent.
        DeviceAdapterData data = UserOperationManager.get().
                getDeviceAdapterData();
        int flashType = 1;
        if (data != null){
            flashType = data.getWatchMusic();
        }
        MusicRequest request = new MusicRequest();
        // Page 1 with a page size of 1000 and an empty keyword asks for up to 1000 tracks of the
        // given type at once. filterType 0, the All filter, is passed through unchanged.
        request.setCurrentPage("1");
        request.setPageSize("1000");
        request.setKeyword("");
        request.setMusicType(type); //音乐类型, 1.助眠，2.运动，3.其他
        request.setFlashType(flashType);
        presenter.fetchMusic(UserOperationManager.get().getToken(), request);
    }

    private void sendMusicFile(SendMusic sendMusic, String path){
        AtkOtaManager.getInstance().startMusicTransfer(path, sendMusic, new AtkOtaManager.OtaCallback() {
            @Override
            public void onProgress(int progress, int fileIndex, int fileCount) {
                LogUtils.print(TAG, "onProgressChanged" + progress);
                // The dialog is redrawn only when the percentage changes, so repeated reports of
                // the same value are dropped.
                if (lastProgress != progress){
                    showSyncProgress(progress);
                    lastProgress = progress;
                }
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.print(TAG, "onError" + errorCode);
                // On error the dialog closes and nothing is recorded, so the slot picked by
                // startSync stays free for the next attempt.
                dismissProgressDialog();
                showToast(getString(StringRes.app_add_fail));
            }

            @Override
            public void onSuccess() {
                LogUtils.print(TAG, "onSuccess");
                dismissProgressDialog();
                BluetoothStateHolder.getInstance().getDeviceCommandSender().request9001Sub4();
                showToast(getString(StringRes.app_add_success));
                // Marks the row at selectedPosition, so that position must still belong to the
                // synced track when the transfer finishes.
                MusicInfo musicInfo = (MusicInfo) musicInfoList.get(selectedPosition);
                musicInfo.setSyncFlag(true);
                adapter.notifyDataSetChanged();
                // Appending an entry with the musicIndex chosen by startSync makes the next slot
                // search treat that slot as taken, and makes showOnlineMusic mark the song synced.
                // If the cache is null, nothing is stored.
                List<MusicList> musicList = UserOperationManager.get().getMusicLists();
                if (musicList != null){
                    MusicList musicListDao = new MusicList();
                    musicListDao.setId(musicId);
                    musicListDao.setIndex(musicIndex);
                    musicListDao.setName(musicInfo.getSongName());
                    musicListDao.setSinger(musicInfo.getAuthor());
                    musicListDao.setDuration(musicInfo.getFileSize());
                    musicListDao.setFileSize(musicInfo.getFileSize());
                    musicList.add(musicListDao);
                    UserOperationManager.get().setMusicLists(musicList);
                }
            }
        });
    }

    private void showFilterPopup(View anchor) {
        // Built once on first use and then reused. The tab fields are assigned in bindPopupViews
        // through the builder's listener, so the coloring below depends on that having run.
        if (popupWindow == null) {
            popupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                    .setWindowAlpha(1f)
                    .setContentLayout(LayoutRes.view_music_pop)
                    .setAnimationStyle(StyleRes.Pop_Anim_Down)
                    .setListener((contentView, layoutResId) -> bindPopupViews(contentView, layoutResId))
                    .setTouchable(true)
                    .build();
        }
        // The current filter's tab gets the primary color and the others the title color. Any
        // value other than 1, 2 or 3 highlights All.
        if (filterType == 1){
            allTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sleepTab.setTextColor(getResources().getColor(ColorRes.color_primary));
            sportTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            otherTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
        }else if (filterType == 2){
            allTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sleepTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sportTab.setTextColor(getResources().getColor(ColorRes.color_primary));
            otherTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
        }else if (filterType == 3){
            allTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sleepTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sportTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            otherTab.setTextColor(getResources().getColor(ColorRes.color_primary));
        }else{
            allTab.setTextColor(getResources().getColor(ColorRes.color_primary));
            sleepTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            sportTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
            otherTab.setTextColor(getResources().getColor(ColorRes.cl_main_title));
        }
        popupWindow.showAsDropDown(anchor);
    }

    private void showSyncProgress(int progress){
        // Created once and reused across transfers; each call updates the title and the bar and
        // shows the dialog again.
        if (progressDialog == null){
            progressDialog = new MusicProgressDialog(MusicListActivity.this)
                    .create();
            // Not cancelable, so it stays up until dismissProgressDialog, which the success and
            // error callbacks call.
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(getString(StringRes.app_music_sync_title, progress + "%"));
        progressDialog.setProgress(progress);
        progressDialog.show();
    }

    public static void start(Context context) {
        // Plain launch with no extras; this screen reads nothing from its Intent.
        context.startActivity(new Intent(context, MusicListActivity.class));
    }

    /**
     * 查找可用的音乐索引后请求同步
     */
    private void startSync(MusicData musicData){
        // Stored before anything is checked or sent; the receiver_music_send handler later reads
        // it as the track to transfer.
        pendingMusic = musicData;
        String path = musicData.getPath();
        LogUtils.print(TAG, path);
        File file = new File(path);
        if (file.exists()){
            LogUtils.print(TAG, "file exists" + file.exists());
            showLoading();
            List<MusicList> musicList = UserOperationManager.get().getMusicLists();
            // With a null or empty cache the slot search is skipped, and musicIndex and musicId
            // keep their last values, 0 on a fresh screen.
            if (musicList != null && musicList.size() > 0){
                int musicCount = UserOperationManager.get().getMusicCount();
                int index = 0;
                // Looks for the lowest index not used by any cached entry, restarting the scan
                // after each hit. Example: cached indices 0, 1 and 3 with a count of 5 give 2;
                // with 0 to 4 all used the result is 5.
                search:
                while (index < musicCount + 1){
                    for (MusicList listDao : musicList) {
                        LogUtils.print(TAG, "id = " + listDao.getIndex());
                        if (listDao.getIndex() == index){
                            index++;
                            continue search;
                        }
                    }
                    musicIndex = index;
                    musicId = index;
                    break;
                }
                LogUtils.print(TAG, "index = " + musicIndex + "id = " + musicId + "max = " + musicCount);
                // A slot at or above the device's music count means the device is full, so the
                // method stops before reading the file.
                if (musicIndex >= musicCount){
                    hideLoading();
                    showToast(getString(StringRes.app_music_sync_out));
                    return;
                }
            }
            // These arrays are built only to measure. sendMusicToDevice later reads, strips and
            // packs the file again, so the sizes agree only if the file is unchanged in between.
            byte[] chipMusic = stripTags(readMusicFile(pendingMusic));
            // The announced length covers the info packet plus the stripped audio. The 16-byte MD5
            // and the 1024-byte parameter block added later are not counted.
            int totalLength = buildMusicInfoPacket(musicIndex, musicId, pendingMusic, chipMusic).length + chipMusic.length;
            BluetoothStateHolder.getInstance().getDeviceCommandSender().send9001Sub2(musicIndex, totalLength);
        }else{
            // A missing file only shows a toast, and nothing is announced to the device.
            showToast(getString(StringRes.app_download_fail));
        }
    }

    private void openLocalMusicAudio() {
        MusicLocalListActivity.start(context);
    }

    /**
     * 同步音乐信息
     * @param musicIndex 音乐索引
     * @param musicId 音乐id
     */
    void sendMusicToDevice(SendMusic sendMusic, int musicIndex, int musicId, int musicType, int musicGroup, int musicPoly, MusicData musicData){
        // Builds the transfer file: a 1024-byte block with nine ints written from offset 0 and the
        // rest zero, then a payload of info packet, stripped audio and a 16-byte MD5 of those two.
        // Example: a 40-byte info packet and 5000 bytes of audio give a 5056-byte payload and a
        // 6080-byte file.
        LogUtils.print(TAG, "Send music " + sendMusic.toString());
        try {
            byte[] originMusic = readMusicFile(musicData);
            byte[] chipMusic = stripTags(originMusic);
            byte[] musicInfoPacket = buildMusicInfoPacket(musicIndex, musicId, musicData, chipMusic);

            int len = chipMusic.length + musicInfoPacket.length;
            byte[] buffer = new byte[len];
            System.arraycopy(musicInfoPacket, 0, buffer, 0, musicInfoPacket.length);
            System.arraycopy(chipMusic, 0, buffer, musicInfoPacket.length, chipMusic.length);

            //MD5校验
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer, 0, len);
            byte[] input = digest.digest();
            // An MD5 digest is always 16 bytes, so the copy fills md5 exactly and len grows by 16.
            byte[] md5 = new byte[16];
            System.arraycopy(input, 0, md5, 0, input.length);
            len += md5.length;

            //发送参数
            byte[] sendData = new byte[len];
            System.arraycopy(buffer, 0, sendData, 0, buffer.length);
            System.arraycopy(md5, 0, sendData, buffer.length, md5.length);

            byte[] start = new byte[1024];
            int fileFlag = sendMusic.getFileFlag();
            int startAddress = sendMusic.getStartAddress();
            int endAddress = sendMusic.getEndAddress();
            int otaType = sendMusic.getOtaType();
            int functionID = sendMusic.getFunctionID();

            // Each writeInt returns the offset after what it wrote, which becomes the next call's
            // start. The last field is the payload length, which excludes this block.
            int index = 0;
            index = NumberUtils.writeInt(start, index, fileFlag);
            index = NumberUtils.writeInt(start, index, startAddress);
            index = NumberUtils.writeInt(start, index, endAddress);
            index = NumberUtils.writeInt(start, index, otaType);
            index = NumberUtils.writeInt(start, index, functionID);
            index = NumberUtils.writeInt(start, index, musicType);
            index = NumberUtils.writeInt(start, index, musicGroup);
            index = NumberUtils.writeInt(start, index, musicPoly);
            index = NumberUtils.writeInt(start, index, sendData.length);
            byte[] header = new byte[start.length + sendData.length];
            System.arraycopy(start, 0, header, 0, start.length);
            System.arraycopy(sendData, 0, header, start.length, sendData.length);

            //保存到文件
            String tempFolder = FileUtils.getFolderPath(context,
                    Environment.DIRECTORY_DOWNLOADS, "music");
            // Every transfer uses this same fixed file name in the music folder; the file is
            // created first if it is missing.
            String musicPath = tempFolder + "/music2.bin";
            LogUtils.print(TAG, "full path = " + musicPath);
            File musicFile = new File(musicPath);
            if (!musicFile.exists()){
                musicFile.createNewFile();
            }
            boolean saved = FileUtils.writeBytes(header, musicFile);
            LogUtils.print(TAG, "save flag= " + saved);
            LogUtils.print(TAG, "total = " + ByteUtils.toHexUpperOrLower(header));

            // The transfer starts only if every step above succeeded. Any exception is printed and
            // nothing is sent, and the caller has already hidden the loading view.
            sendMusicFile(sendMusic, musicPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLocalMusic(List localMusicList) {
        // Only stores the reference; rows already shown keep their flags until the next
        // showOnlineMusic.
        this.localMusicList = localMusicList;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Android 13 and later ask for READ_MEDIA_AUDIO, earlier versions for
        // WRITE_EXTERNAL_STORAGE. In both cases the local music screen opens when the helper runs
        // the callback.
        if (id == IdRes.tv_add) {
            //添加本地文件夹播放
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                PermissionHelper.getInstance().requestPermissionsWithRationale(this, () -> openLocalMusicAudio(), Manifest.permission.READ_MEDIA_AUDIO);
            }else{
                PermissionHelper.getInstance().requestPermissionsWithRationale(this, () -> openLocalMusicLegacy(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        }else if (id == IdRes.iv_back) {
            finish();

        }else if (id == IdRes.ib_more) {
            showFilterPopup(moreButton);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages such as the delayed message 4. Messages a download thread posts
        // later are stopped by the isDestroyed check in the handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessageEvent(KeyValuePair keyValuePair) {
        super.onMessageEvent(keyValuePair);
        switch (keyValuePair.getKey()){
            case "receiver_music_send":
                //同步音乐到手表
                hideLoading();
                SendMusic sendMusic = (SendMusic) keyValuePair.getValue();
                // This is the device's answer to send9001Sub2 from startSync. Its SendMusic
                // parameters are combined with the slot and track stored then, with type 0, group
                // 0 and 16 as musicPoly.
                sendMusicToDevice(sendMusic, musicIndex, musicId, 0, 0, 16, pendingMusic);
                break;
            case "receiver_music_result":
                //同步音乐结果上报
                hideLoading();
                Integer transStatus = (Integer) keyValuePair.getValue();
                // Status 3002 gets its own message and every other status the general error text;
                // both texts include the status number.
                if (transStatus == 3002){
                    showToast(getString(StringRes.app_music_sync_error2, transStatus));
                }else{
                    showToast(getString(StringRes.app_music_sync_error, transStatus));
                }
                break;
        }
    }

    /**
     * Each filter listener closes the popup, stores its type so the next opening highlights that
     * tab, and refetches the online list for it; 0 is the All filter.
     */
    class AllFilterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            filterType = 0;
            requestMusicList(filterType);
        }
    }

    class SleepFilterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            filterType = 1;
            requestMusicList(filterType);
        }
    }

    class SportFilterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            filterType = 2;
            requestMusicList(filterType);
        }
    }

    class OtherFilterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            filterType = 3;
            requestMusicList(filterType);
        }
    }
}
