/*
 * Lists local music files, marks which ones already exist on the watch, and transfers a chosen
 * file to it. A sync click picks a free storage slot from the cached device list, reads the file,
 * strips its ID3 tags and announces the slot and size to the device. The slot, ID and selected
 * item are kept in fields, so the later 'receiver_music_send' event can build the transfer file in
 * sendMusic and hand it to syncMusicFile. On success the item is flagged as synced and the cached
 * device list gets a new entry. The paused flag makes showLocalMusic drop list loads while the
 * fragment is not in front.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicDownloadAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
import com.cylalia.lib_core.widgets.MusicProgressDialog;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import contract2.AlarmView;
import contract2.MusicView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * MusicDownloadFragment - 音乐下载Fragment
 *
 * 功能：
 * 1. 显示本地音乐列表
 * 2. 支持音乐同步到手表
 * 3. 支持删除本地音乐
 * 4. 显示同步进度
 */
public class MusicDownloadFragment extends BaseBluetoothDataFragment<MusicView>
        implements AlarmView {

    // ========== 常量定义 ==========
    private static final int MD5_RESERVE = 16;  // MD5校验码预留空间

    private String tag = MusicDownloadFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private MusicDownloadAdapter adapter;
    /**
     * Backs the adapter directly, so removals and flag changes made here show after
     * notifyDataSetChanged, and positions from adapter callbacks index straight into it.
     */
    private List musicData = new ArrayList();
    private RelativeLayout emptyView;

    /**
     * Set once initData has created the adapter; onResume reloads the list only after that,
     * because showLocalMusic needs the adapter.
     */
    private boolean loaded = false;
    /**
     * Slot chosen by onSyncClick, with both fields set to the same candidate value; sendMusic and
     * onSuccess read them again when the device answers later.
     */
    int downloadIndex = 0;
    int downloadId = 0;
    /**
     * Position and item of the last sync click; onSuccess looks the item up again at this position
     * to flag it as synced.
     */
    private int selectedIndex;
    private MusicData selectedMusic;
    private MusicProgressDialog progressDialog;
    /**
     * Last percentage shown; it starts at -1, so the first progress callback always opens the
     * dialog.
     */
    private int progressValue = -1;
    private boolean paused = false;
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_music_download;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(IdRes.rcy_music);
        emptyView = rootView.findViewById(IdRes.rl_empty);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MusicDownloadAdapter(context, musicData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MusicDownloadAdapter.OnMusicActionListener() {
            @Override
            public void onSyncClick(int position) {
                selectedIndex = position;
                selectedMusic = (MusicData) musicData.get(position);
                String path = selectedMusic.getPath();
                LogUtils.d(tag, path);
                File f = new File(path);
                // A file missing on disk only gets a toast and sends no device command.
                if (f.exists()) {
                    LogUtils.d(tag, "file exists" + f.exists());
                    showLoading();

                    // 查找可用的存储index
                    List<MusicList> musicLists = UserOperationManager.get().getMusicLists();
                    // The slot search runs only when the cached device list is non-empty;
                    // otherwise downloadIndex and downloadId keep their current values, which are
                    // 0 until a search has set them.
                    if (musicLists != null && musicLists.size() > 0) {
                        int maxCount = UserOperationManager.get().getMusicCount();
                        // Tries slots 0 through maxCount inclusive and takes the first index that
                        // no cached entry uses. Example: maxCount 3 with used indexes 0 and 2
                        // gives slot 1; with 0, 1 and 2 all used it gives 3, which the check below
                        // rejects.
                        for (int candidateIndex = 0; candidateIndex < maxCount + 1; candidateIndex++) {
                            boolean isUsed = false;
                            for (MusicList m : musicLists) {
                                LogUtils.d(tag, "id = " + m.getIndex());
                                if (m.getIndex() == candidateIndex) {
                                    isUsed = true;
                                    break;
                                }
                            }
                            if (!isUsed) {
                                downloadIndex = candidateIndex;
                                downloadId = candidateIndex;
                                break;
                            }
                        }
                        LogUtils.d(tag, "index = " + downloadIndex + "id = " + downloadId + "max = " + maxCount);
                        // A slot equal to or past maxCount means every real slot is in use, so the
                        // sync stops with the app_music_sync_out message.
                        if (downloadIndex >= maxCount) {
                            hideLoading();
                            showToast(getString(StringRes.app_music_sync_out));
                            return;
                        }
                    }

                    // The file is read and stripped here only to work out the size; sendMusic
                    // repeats the read and strip once the device answers.
                    byte[] fileBytes = readMusicFile(selectedMusic);
                    if (fileBytes == null) {
                        hideLoading();
                        showToast(getString(StringRes.app_add_fail));
                        return;
                    }
                    byte[] chipBytes = stripMp3Tags(fileBytes);
                    byte[] info = buildMusicInfo(downloadIndex, downloadId, selectedMusic, chipBytes);
                    // The announced size is the info header plus the tag-free audio; the 16-byte
                    // MD5 and the 1024-byte header added later by sendMusic are not counted.
                    int fileSize = chipBytes.length + info.length;
                    // Sends the device the slot and size; the transfer itself starts from
                    // onMessageEvent when the 'receiver_music_send' event arrives.
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send9001Sub2(downloadIndex, fileSize);

                } else {
                    showToast(getString(StringRes.string_download_firmware_file));
                }
            }

            @Override
            public void onItemClick(int position) {
                // A plain item click offers deletion of the local file instead of syncing it.
                showDeleteConfirm(position);
            }
        });
        // If presenter is still null here, the first load happens in onResume, which checks both
        // loaded and presenter.
        loaded = true;
        if (presenter != null) {
            presenter.getMusicList();
        }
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
        dialogHelper.setContent(getString(StringRes.app_music_delete_des2));
        // The positive button carries the cancel text and only closes the dialog; confirmation
        // sits on the negative button.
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
                // Deletes through the presenter first, then removes the entry from the backing
                // list by position and switches the empty view to match what is left.
                MusicData m = (MusicData) musicData.get(position);
                presenter.deleteMusic(m);
                showToast(getString(StringRes.app_music_delete_success));
                musicData.remove(position);
                adapter.notifyDataSetChanged();
                if (musicData != null && musicData.size() > 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        dialogHelper.show();
    }

    /**
     * 处理设备事件
     *
     * @param e 设备事件
     */
    @Override
    public void onMessageEvent(KeyValuePair e) {
        super.onMessageEvent(e);
        switch (e.getKey()) {
            // The device is ready for the data: sendMusic builds the file from the slot, ID and
            // item saved by onSyncClick, and 0, 0 and 16 fill its fileFlag, startTim and endTime
            // header fields.
            case "receiver_music_send":
                hideLoading();
                SendMusic m = (SendMusic) e.getValue();
                sendMusic(m, downloadIndex, downloadId, 0, 0, 16, selectedMusic);
                break;
            case "receiver_music_result":
                hideLoading();
                Integer v = (Integer) e.getValue();
                // Result code 3002 gets its own message; every other code uses the generic error
                // text with the code filled in.
                if (v == 3002) {
                    showToast(getString(StringRes.app_music_sync_error2, v));
                } else {
                    showToast(getString(StringRes.app_music_sync_error, v));
                }
                break;
        }
    }


    /**
     * 组装音乐数据文件并开始传输
     * <p>
     * 流程说明：
     * 1. 读取音乐文件到内存
     * 2. 去除MP3标签
     * 3. 构建音乐信息（名称、歌手、时长等）并与音乐数据合并
     * 4. 附加MD5校验码
     * 5. 加上1024字节文件头后保存到本地文件
     * 6. 调用syncMusicFile()传输该文件
     *
     * @param transferParams 音乐传输参数
     * @param index          音乐存储索引
     * @param id             音乐ID
     * @param fileFlag       写入文件头的附加字段
     * @param startTim       写入文件头的附加字段
     * @param endTime        写入文件头的附加字段
     * @param musicData      本地音乐数据对象
     */
    void sendMusic(SendMusic transferParams, int index, int id, int fileFlag, int startTim, int endTime, MusicData musicData) {
        LogUtils.d(tag, "Send music " + transferParams.toString());
        // Any exception in the steps below is only printed; no dialog is closed and no toast is
        // shown for it.
        try {
            // 第2步：读取音乐文件
            byte[] origin = readMusicFile(musicData);
            LogUtils.d(tag, "origin = " + ByteUtils.toHexUpperOrLower(origin));
            // 第3步: 去除MP3的ID3 tag
            byte[] chipMusic = stripMp3Tags(origin);
            LogUtils.d(tag, "chipMusic = " + ByteUtils.toHexUpperOrLower(chipMusic));
            // 第4步: 构建音乐信息头
            byte[] payload = buildMusicInfo(index, id, musicData, chipMusic);
            LogUtils.d(tag, "payload = " + ByteUtils.toHexUpperOrLower(payload));
            // 第5步: 合并信息头和数据
            byte[] infoAndPayload = new byte[chipMusic.length + payload.length];
            System.arraycopy(payload, 0, infoAndPayload, 0, payload.length);
            System.arraycopy(chipMusic, 0, infoAndPayload, payload.length, chipMusic.length);
            LogUtils.d(tag, "infoAndPayload = " + ByteUtils.toHexUpperOrLower(infoAndPayload));

            // 第6步: 计算MD5校验码
            byte[] secondBuffer;
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(infoAndPayload, 0, infoAndPayload.length);
            byte[] md5 = messagedigest.digest();
            // 16 字节
            byte[] md5Byte = new byte[MD5_RESERVE];
            System.arraycopy(md5, 0, md5Byte, 0, md5.length);

            LogUtils.d(tag, "md5 = " + ByteUtils.toHexUpperOrLower(md5Byte));
            // 第7步: 合并数据和MD5
            int secondLen = infoAndPayload.length + MD5_RESERVE;
            secondBuffer = new byte[secondLen];
            System.arraycopy(infoAndPayload, 0, secondBuffer, 0, infoAndPayload.length);
            System.arraycopy(md5Byte, 0, secondBuffer, infoAndPayload.length, md5Byte.length);
            LogUtils.d(tag, "md5InfoPayload = " + ByteUtils.toHexUpperOrLower(secondBuffer));

            // 第8步: 构建完整文件头，每次写入后返回下一个写入位置
            byte[] fileHeader = new byte[1024];

            int offset = NumberUtils.putInt(fileHeader, 0, transferParams.getFileFlag());
            offset = NumberUtils.putInt(fileHeader, offset, transferParams.getStartAddress());
            offset = NumberUtils.putInt(fileHeader, offset, transferParams.getEndAddress());
            offset = NumberUtils.putInt(fileHeader, offset, transferParams.getOtaType());
            offset = NumberUtils.putInt(fileHeader, offset, transferParams.getFunctionID());
            offset = NumberUtils.putInt(fileHeader, offset, fileFlag);
            offset = NumberUtils.putInt(fileHeader, offset, startTim);
            offset = NumberUtils.putInt(fileHeader, offset, endTime);
            // The last header field records the length of the checksummed block that follows the
            // header.
            NumberUtils.putInt(fileHeader, offset, secondLen);

            // 第9步: 合并头部和数据
            byte[] thirdBuffer = new byte[1024 + 16 + payload.length + chipMusic.length];
            System.arraycopy(fileHeader, 0, thirdBuffer, 0, fileHeader.length);
            System.arraycopy(secondBuffer, 0, thirdBuffer, fileHeader.length, secondBuffer.length);

            // 第10步: 保存到文件
            String path = FileUtils.getDiskCacheDir(context, Environment.DIRECTORY_DOWNLOADS, "music");
            // Every transfer uses the same file name, music2.bin, in the cache downloads folder.
            String fullPath = path + "/music2.bin";
            LogUtils.d(tag, "full path = " + fullPath);
            File musicFile = new File(fullPath);
            if (!musicFile.exists()) {
                musicFile.createNewFile();
            }
            boolean saved = FileUtils.writeBytes(thirdBuffer, musicFile);
            LogUtils.d(tag, "save flag= " + saved);
            LogUtils.d(tag, "total = " + ByteUtils.toHexUpperOrLower(thirdBuffer));

            // 第11步: 开始传输音乐数据
            syncMusicFile(transferParams, fullPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传输音乐文件数据
     * <p>
     * 通过AtkOtaManager传输已保存的音乐文件；传输中显示进度，
     * 成功后标记音乐已同步并更新本地缓存的音乐列表。
     *
     * @param transferParams 音乐传输参数
     * @param path           音乐文件保存路径
     */
    private void syncMusicFile(SendMusic transferParams, String path) {
        AtkOtaManager.getInstance().startMusicTransfer(path, transferParams, new AtkOtaManager.OtaCallback() {
            @Override
            public void onProgress(int progress, int current, int total) {
                LogUtils.d(tag, "onProgressChanged" + progress);
                // Redraws only when the percentage changes, so repeated values do not touch the
                // dialog.
                if (progressValue != progress) {
                    showSyncProgress(progress);
                    progressValue = progress;
                }
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.d(tag, "onError" + errorCode);
                hideSyncProgress();
                showToast(getString(StringRes.app_add_fail));
            }

            @Override
            public void onSuccess() {
                LogUtils.d(tag, "onSuccess");
                hideSyncProgress();
                // On success the device is sent request9001Sub4 before the screen is updated.
                BluetoothStateHolder.getInstance().getDeviceCommandSender().request9001Sub4();
                showToast(getString(StringRes.app_add_success));
                // Finds the item through selectedIndex from the last sync click.
                MusicData data = (MusicData) musicData.get(selectedIndex);
                data.setSyncFlag(true);
                adapter.notifyDataSetChanged();

                // Appends the new slot to the cached device list, so the next slot search and
                // synced-flag check both see it; nothing is added when the cache is null.
                List<MusicList> list = UserOperationManager.get().getMusicLists();
                if (list != null) {
                    MusicList syncedEntry = new MusicList();
                    syncedEntry.setId(downloadId);
                    syncedEntry.setIndex(downloadIndex);
                    syncedEntry.setName(data.getName());
                    syncedEntry.setSinger(data.getSinger());
                    syncedEntry.setDuration(data.getDuration());
                    syncedEntry.setFileSize(data.getDuration());
                    list.add(syncedEntry);
                    UserOperationManager.get().setMusicLists(list);
                }
            }
        });
    }

    @Override
    protected MusicView createPresenter() {
        return new MusicPresenter(this);
    }

    /**
     * 去除MP3文件的ID3标签
     * <p>
     * 需要对头尾进行处理：
     * 1. 检查前3字节是否为ID3v2标签 (49 44 33 = "ID3")
     * 2. 检查后128字节是否为ID3v1标签 ("TAG" = 0x544147)
     * 3. 如果检测到，则去掉对应的标签数据
     *
     * @param origin 原始MP3文件数据
     * @return 去除标签后的MP3数据
     */
    private byte[] stripMp3Tags(byte[] origin) {
        LogUtils.d(tag, "originLength = " + origin.length + " originMusic = " + ByteUtils.toHexUpperOrLower(origin));
        byte[] chipMusic = origin;
        // Data of 10 bytes or fewer is returned unchanged.
        if (origin.length > 10) {
            // 对于V2
            byte[] id3Tag = new byte[3];
            // 3字节tag
            System.arraycopy(origin, 0, id3Tag, 0, id3Tag.length);
            // 判断是否是ID3 tag，如果是
            if (id3Tag[0] == 0x49 && id3Tag[1] == 0x44 && id3Tag[2] == 0x33) {
                LogUtils.d(tag, "v2 mp3");
                // 第6~9字节是标签长度
                byte[] len = new byte[4];
                System.arraycopy(origin, 6, len, 0, len.length);
                // 每字节取低7位计算标签长度
                int bytes = (len[3] & 0x7f) | ((len[2] & 0x7f) << 7) | ((len[1] & 0x7f) << 14) | ((len[0] & 0x7f) << 21);
                // The stored size excludes the 10-byte tag header, so the header is added here.
                bytes += 10;
                // Each size byte contributes only its low 7 bits. Example: size bytes 00 00 02 01
                // give 1 + (2 << 7) = 257, and adding the 10-byte header means 267 bytes are cut
                // from the front.
                LogUtils.d(tag, "headerLength = " + bytes);
                // 将后面的拷贝
                byte[] secondMusic = new byte[origin.length - bytes];
                System.arraycopy(origin, bytes, secondMusic, 0, secondMusic.length);
                chipMusic = secondMusic;
            }
            // 对于V1，尾部
            else {
                // The trailing ID3v1 check runs only when no leading ID3v2 tag was found, so at
                // most one tag is removed.
                if (origin.length > 128) {
                    byte[] v1TagByte = new byte[128];
                    // 尾部128字节tag
                    System.arraycopy(origin, origin.length - 128, v1TagByte, 0, v1TagByte.length);
                    // 判断是否是ID3 tag，如果是
                    if (v1TagByte[0] == 0x54 && v1TagByte[1] == 0x41 && v1TagByte[2] == 0x47) {
                        LogUtils.d(tag, "v1 mp3");
                        // Drops the fixed 128-byte ID3v1 block from the end and keeps everything
                        // before it.
                        byte[] secondMusic = new byte[origin.length - 128];
                        System.arraycopy(origin, 0, secondMusic, 0, secondMusic.length);
                        chipMusic = secondMusic;
                    }
                }
            }

        }
        LogUtils.d(tag, "chipLength = " + chipMusic.length + " chipMusic = " + ByteUtils.toHexUpperOrLower(chipMusic));
        return chipMusic;
    }

    /**
     * 构建音乐信息头
     * <p>
     * 包含存储索引、音乐ID、名称、歌手、时长和文件大小。
     *
     * @param index      存储索引
     * @param id         音乐ID
     * @param m          本地音乐数据
     * @param chipMusic  无tag的音乐数据
     * @return 序列化的音乐信息头字节数组
     */
    private byte[] buildMusicInfo(int index, int id, MusicData m, byte[] chipMusic) {
        // Serialisation is left to MusicList.unPack; fileSize is the length after tag stripping,
        // so it matches the audio bytes placed after this header.
        MusicList musicList = new MusicList();
        musicList.setIndex(index);
        musicList.setId(id);
        musicList.setName(m.getName());
        musicList.setSinger(m.getSinger());
        musicList.setDuration(m.getDuration());
        musicList.setFileSize(chipMusic.length);

        byte[] payload = musicList.unPack();
        LogUtils.d(tag, "info = " + ByteUtils.toHexUpperOrLower(payload));
        return payload;
    }

    /**
     * 显示音乐同步进度
     *
     * @param progress 进度值
     */
    private void showSyncProgress(int progress) {
        // The dialog is created once and reused for every update, with cancellation turned off so
        // the user cannot close it during a transfer.
        if (progressDialog == null) {
            progressDialog = new MusicProgressDialog(getActivity()).create();
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(getString(StringRes.app_music_sync_title, progress + "%"));
        progressDialog.setProgress(progress);
        progressDialog.show();
    }

    /**
     * 隐藏音乐同步进度对话框
     */
    private void hideSyncProgress() {
        // The null check covers an error that arrives before any progress was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 读取音乐文件内容
     *
     * @param m 音乐数据对象
     * @return 文件字节数组，读取失败时为null
     */
    private byte[] readMusicFile(MusicData m) {
        try {
            // The buffer size comes from available(), and one read call fills it; any exception
            // returns null, which onSyncClick turns into a failure toast.
            FileInputStream input = new FileInputStream(m.getPath());
            byte[] fileBytes = new byte[input.available()];// 创建合适文件大小的数组
            input.read(fileBytes);// 读取文件中的内容到fileBytes[]中
            input.close();
            return fileBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void showLocalMusic(List data) {
        // While paused, incoming lists are ignored and the current list stays on screen.
        if(!paused) {
            musicData.clear();
            if (data != null && data.size() > 0) {
                for (MusicData m : (List<MusicData>) data) {
                    boolean synced = false;
                    // An item counts as synced when any cached device entry has the same name;
                    // matching is by name only, and the flag is false when the cache is null or
                    // empty.
                    List<MusicList> list = UserOperationManager.get().getMusicLists();
                    if (list != null && list.size() > 0) {
                        for (MusicList wM : list) {
                            String name = wM.getName();
                            if (name != null && name.equals(m.getName())) {
                                synced = true;
                                break;
                            }
                        }
                        m.setSyncFlag(synced);
                    } else {
                        m.setSyncFlag(synced);
                    }

                }
                // Items are added after their flags are set, so the adapter receives them already
                // marked.
                musicData.addAll(data);
            }
            adapter.notifyDataSetChanged();
            if (musicData != null && musicData.size() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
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
        LogUtils.d(tag, "onResume");
        // Clears paused and reloads the local list each time the fragment comes back, once
        // initData has run.
        paused = false;
        if (loaded && presenter != null) {
            presenter.getMusicList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(tag, "onPause");
        paused = true;
    }

    @Override
    protected void onUserInvisible() {
        LogUtils.d(tag, "onInvisible");
        // Hidden from the user counts as paused, so list results that arrive late are dropped;
        // only onResume clears the flag.
        paused = true;
    }
}
