/*
 * Lists the MP3 files known to the media store and sends a chosen one to a Bluetooth device. A tap
 * copies the file into the app's download folder and records it through the presenter. It then
 * picks a free slot index and announces the slot and payload size to the device. When the device
 * answers with a SendMusic event, the file is rebuilt as a 1024-byte header, an info block, the
 * tag-stripped audio and an MD5 digest, written to disk and passed to AtkOtaManager. Transfer
 * callbacks show progress, and on success they flag the row and append the slot to the stored
 * music lists. The fields musicIndex, musicId, currentData and selectedIndex carry the chosen song
 * and slot from the tap to the device's reply and the transfer callbacks, so only one sync can be
 * in flight.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MusicLocalListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.bean.music.Song;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.MusicPresenter;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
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

public class MusicLocalListActivity extends BaseBluetoothDataActivity<MusicView> implements AlarmView {
    private static final String TAG = "MusicLocalListActivity";
    private ImageView ivBack;
    private RecyclerView rcyMusic;
    private MusicLocalListAdapter adapter;
    private MusicProgressDialog progressDialog;
    /**
     * Raw list of Song objects, shared by reference with the adapter, so adding to it and
     * notifying the adapter is enough to show rows.
     */
    private List songs;
    /**
     * Row of the song being synced; read again in the transfer success callback to flag that row.
     */
    private int selectedIndex;
    /**
     * Record of the song being synced, kept so the device's later reply can rebuild the same
     * payload.
     */
    private MusicData currentData;
    /**
     * Start at 0 and are changed only by the slot search in startMusicSync, so a search that
     * assigns nothing leaves the earlier values in place.
     */
    int musicId = 0;
    int musicIndex = 0;

    /**
     * Removes at most one tag block: an ID3v2 header at the start or, if there is none, a 128-byte
     * ID3v1 trailer at the end. Arrays of 10 bytes or fewer are returned as they are.
     */
    private byte[] stripId3Tags(byte[] origin) {
        LogUtils.log(TAG, "originLength" + origin.length + "originMusic = " + ByteUtils.toHexUpperOrLower(origin));
        // The header is 10 bytes and its size field is read from bytes 6 to 9, so shorter input is
        // not inspected.
        if (origin.length > 10) {
            byte[] first3Bytes = new byte[3];
            System.arraycopy(origin, 0, first3Bytes, 0, first3Bytes.length);
            if (first3Bytes[0] == 'I' && first3Bytes[1] == 'D' && first3Bytes[2] == '3') {
                //It is v2 mp3
                LogUtils.log(TAG, "v2 mp3");
                byte[] byteIndex = new byte[4];
                System.arraycopy(origin, 6, byteIndex, 0, byteIndex.length);
                // tag size is stored as four 7-bit bytes
                int id3TagSize = (byteIndex[0] & 0x7F) << 21 | (byteIndex[1] & 0x7F) << 14 | (byteIndex[2] & 0x7F)
                        << 7 | (byteIndex[3] & 0x7F);
                // The stored size excludes the 10-byte tag header, so the header is added here.
                id3TagSize += 10;
                // Worked example: size bytes 00 00 02 01 decode to 2<<7 | 1 = 257, so the first
                // 267 bytes are dropped. If the tag is larger than the array, this
                // allocation throws.
                byte[] temp = new byte[origin.length - id3TagSize];
                System.arraycopy(origin, id3TagSize, temp, 0, temp.length);
                origin = temp;
            } else {
                //It is v1 mp3
                if (origin.length > 128) {
                    byte[] last128Bytes = new byte[128];
                    System.arraycopy(origin, origin.length - last128Bytes.length, last128Bytes, 0, last128Bytes.length);
                    // A trailer starts with the bytes TAG. For example, a 1000-byte file ending in
                    // one keeps its first 872 bytes.
                    if (last128Bytes[0] == 'T' && last128Bytes[1] == 'A' && last128Bytes[2] == 'G') {
                        LogUtils.log(TAG, "v1 mp3");
                        byte[] temp = new byte[origin.length - last128Bytes.length];
                        System.arraycopy(origin, 0, temp, 0, temp.length);
                        origin = temp;
                    }
                }
            }
        }
        LogUtils.log(TAG, "chipLength" + origin.length + "chipMusic = " + ByteUtils.toHexUpperOrLower(origin));
        return origin;
    }

    /**
     * fileSize is the length after tag stripping, so it matches the audio bytes that follow the
     * info block.
     */
    private byte[] buildMusicInfo(int musicIndex, int musicId, MusicData musicData, byte[] musicFileBytes) {
        MusicList musicList = new MusicList();
        musicList.setIndex(musicIndex);
        musicList.setId(musicId);
        musicList.setName(musicData.getName());
        musicList.setSinger(musicData.getSinger());
        musicList.setDuration(musicData.getDuration());
        musicList.setFileSize(musicFileBytes.length);
        byte[] info = musicList.unPack();
        LogUtils.log(TAG, "info = " + ByteUtils.toHexUpperOrLower(info));
        return info;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read call. Returns null if opening
     * or reading throws.
     */
    private byte[] readMusicFile(MusicData musicData) {
        try {
            String filePath = musicData.getPath();
            FileInputStream inputStream = new FileInputStream(filePath);
            int size = inputStream.available();
            byte[] musicFile = new byte[size];
            inputStream.read(musicFile);
            inputStream.close();
            return musicFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void sendMusicFile(SendMusic sendMusic, String packFile) {
        // Progress can repeat the same percentage, so the dialog is redrawn only when it changes.
        // Both failure and success close the dialog.
        AtkOtaManager.getInstance().startMusicTransfer(packFile, sendMusic, new AtkOtaManager.OtaCallback() {
            @Override
            public void onProgress(int progress, int fileIndex, int fileCount) {
                LogUtils.log(TAG, "onProgressChanged" + progress);
                if (lastProgress != progress) {
                    showSyncProgress(progress);
                    lastProgress = progress;
                }
            }

            @Override
            public void onError(int reason) {
                LogUtils.log(TAG, "onError" + reason);
                dismissProgressDialog();
                showToast(getString(StringRes.app_add_fail));
            }

            @Override
            public void onSuccess() {
                LogUtils.log(TAG, "onSuccess");
                dismissProgressDialog();
                BluetoothStateHolder.getInstance().getDeviceCommandSender().request9001Sub0();

                showToast(getString(StringRes.app_add_success));
                // selectedIndex still holds the row tapped when this sync began, because nothing
                // else changes it during the transfer.
                Song song = (Song) songs.get(selectedIndex);
                song.setFlag(true);
                adapter.notifyDataSetChanged();
                // Appends the slot that startMusicSync chose so the next slot search skips it. If
                // no lists are stored, nothing is recorded.
                List<MusicList> musicList = UserOperationManager.get().getMusicLists();
                if (musicList != null) {
                    MusicList newEntry = new MusicList();
                    newEntry.setId(musicId);
                    newEntry.setIndex(musicIndex);
                    newEntry.setName(song.getName());
                    newEntry.setSinger(song.getSinger());
                    newEntry.setDuration(song.getDuration());
                    newEntry.setFileSize((int) song.getSize());
                    musicList.add(newEntry);
                    UserOperationManager.get().setMusicLists(musicList);
                }
            }
        });
    }

    /**
     * Creates the dialog on first use and then reuses it. It cannot be cancelled, so it closes
     * only through dismissProgressDialog.
     */
    private void showSyncProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new MusicProgressDialog(this).create();
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(getString(StringRes.app_music_sync_title, progress + "%"));
        progressDialog.setProgress(progress);
        progressDialog.show();
    }

    /**
     * Starts at -1 so the first reported value, even 0, passes the change check in onProgress.
     */
    private int lastProgress = -1;

    @Override
    public boolean isToolbarVisible() {
        // The layout supplies its own back button (iv_back), handled in onClick.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_local_music_list;
    }

    @Override
    protected void initEvents() {

        ivBack = findViewById(IdRes.iv_back);
        rcyMusic = findViewById(IdRes.rcy_music);
        // The activity itself is the listener, and onClick filters on the view id.
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The adapter is built on the same songs object that showLocalMusic later fills.
        rcyMusic.setLayoutManager(new LinearLayoutManager(context));
        songs = new ArrayList();
        adapter = new MusicLocalListAdapter(context, (ArrayList<Song>) songs);
        rcyMusic.setAdapter(adapter);
        adapter.setOnItemClickListener(new MusicLocalListAdapter.LocalItemClickListener() {
            @Override
            public void onSyncClick(int position) {
                selectedIndex = position;
                Song song = (Song) songs.get(position);
                String downloadMusic = FileUtils.getExternalDirPath(context, Environment.DIRECTORY_DOWNLOADS, "music");
                FileUtils.copyFile(song.getPath(), downloadMusic + "/" + song.getName());
                MusicData data = new MusicData();
                data.setName(song.getName());
                data.setSinger(song.getSinger());
                data.setPath(downloadMusic + "/" + song.getName());
                data.setDuration(song.getDuration());
                data.setSize(song.getSize());
                presenter.addMusic(data);
                song.setFlag(true);
                adapter.notifyDataSetChanged();
                startMusicSync(data);
            }
        });
        // The saved records arrive in showLocalMusic, which uses them to flag songs that were
        // already synced.
        presenter.getMusicList();
    }

    @Override
    protected MusicView createPresenter() {
        // getMusicList and addMusic used in this class go through this presenter.
        return new MusicPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. Only the back button is handled here.
        super.onClick(v);
        if (v.getId() == IdRes.iv_back) {
            finish();
        }
    }

    @Override
    public void showLoadFailed() {

    }

    @Override
    public void showLocalMusic(List list) {
        String order = MediaStore.Audio.Media.TITLE_KEY;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                order);
        if (cursor != null) {
            List<Song> mp3Songs = new ArrayList<>();
            while (cursor.moveToNext()) {
                boolean isFlag = false;
                Song song = new Song();
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                String music = cursor.getString(columnIndexOrThrow);
                if (music.endsWith(".mp3")) {
                    song.setName(music);
                    song.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                    song.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                    song.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    song.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                    if (list != null && list.size() > 0) {
                        for (Object object : list) {
                            MusicData data = (MusicData) object;
                            String dataName = data.getName();
                            // A song is flagged when a saved record has exactly its display name.
                            // onSyncClick saves that same name, so synced songs match here. A null
                            // or empty list leaves every song unflagged.
                            if (dataName != null && dataName.equals(music)) {
                                isFlag = true;
                                break;
                            }
                        }
                        song.setFlag(isFlag);
                    } else {
                        song.setFlag(isFlag);
                    }
                    mp3Songs.add(song);
                }
            }
            cursor.close();
            // Appends rather than replaces, so a second call would add the songs again.
            songs.addAll(mp3Songs);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showOnlineMusic(List list) {
    }

    /**
     * Only announces the slot and total size to the device. The audio itself is sent later, from
     * packMusicAndSend, once the device replies.
     */
    private void startMusicSync(MusicData musicData) {
        this.currentData = musicData;
        String path = musicData.getPath();
        LogUtils.log(TAG, path);
        File file = new File(path);
        boolean exists = file.exists();
        if (exists) {
            LogUtils.log(TAG, "file exists" + file.exists());
            showLoading();
            List<MusicList> musicList = UserOperationManager.get().getMusicLists();
            // The slot search runs only when stored lists exist and are non-empty. Otherwise
            // musicIndex and musicId keep their current values, 0 at first.
            if (musicList != null && musicList.size() > 0) {
                int max = UserOperationManager.get().getMusicCount();
                int j;
                // find the first index not yet used on the device
                loop:
                for (j = 0; j < max + 1; j++) {
                    for (MusicList entry : musicList) {
                        int musicPos = entry.getIndex();
                        LogUtils.log(TAG, "id = " + musicPos);
                        if (musicPos == j) {
                            continue loop;
                        }
                    }
                    musicIndex = j;
                    musicId = j;
                    break;
                }
                LogUtils.log(TAG, "index = " + musicIndex + "id = " + musicId + "max = " + max);

                // Valid slots are 0 to max-1. With max 3 and indices {0,1,2} used, j becomes 3,
                // the sync is refused and no request is sent.
                if (musicIndex >= max) {
                    hideLoading();
                    showToast(getString(StringRes.app_music_sync_out));
                    return;
                }
            }
            byte[] chipMusic = readMusicFile(currentData);
            // 去除ID3标志头
            chipMusic = stripId3Tags(chipMusic);
            byte[] info = buildMusicInfo(musicIndex, musicId, currentData, chipMusic);
            // Same length packMusicAndSend builds before the digest and header are added.
            int sum = chipMusic.length + info.length;
            // The device's answer comes back through onMessageEvent as "receiver_music_send" or
            // "receiver_music_result".
            BluetoothStateHolder.getInstance().getDeviceCommandSender().send9001Sub2(musicIndex, sum);
        } else {
            showToast(getString(StringRes.app_download_fail));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void start(Context context) {
        // The intent carries no extras. The screen loads its own data in initData2.
        Intent starter = new Intent(context, MusicLocalListActivity.class);
        context.startActivity(starter);
    }

    /**
     * Builds a 1024-byte header followed by the info block, the stripped audio and a 16-byte MD5
     * digest. The file is read and stripped again here, so the payload length matches what
     * startMusicSync announced. Any exception is printed and no transfer starts.
     */
    void packMusicAndSend(SendMusic sendMusic, int musicIndex, int musicId, int languageIndex, int baseLength, int commonLength, MusicData musicData) {
        LogUtils.log(TAG, "Send music " + sendMusic.toString());
        try {
            byte[] chipMusic = readMusicFile(musicData);
            // 去除ID3标志头
            chipMusic = stripId3Tags(chipMusic);
            byte[] info = buildMusicInfo(musicIndex, musicId, musicData, chipMusic);
            int sum = chipMusic.length + info.length;
            byte[] originMusic = new byte[sum];
            System.arraycopy(info, 0, originMusic, 0, info.length);
            System.arraycopy(chipMusic, 0, originMusic, info.length, chipMusic.length);

            // 算出原音乐数据的MD5值
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(originMusic, 0, sum);
            byte[] total16Md5 = messageDigest.digest();
            byte[] md5 = new byte[16];
            System.arraycopy(total16Md5, 0, md5, 0, total16Md5.length);
            int md5Length = md5.length;
            // For example, a 100-byte info block and 5000 bytes of audio give sum 5100, resPack
            // 5116 and a file of 6140 bytes.
            byte[] resPack = new byte[sum + md5Length];
            System.arraycopy(originMusic, 0, resPack, 0, originMusic.length);
            System.arraycopy(md5, 0, resPack, originMusic.length, md5Length);

            byte[] otaFileHead = new byte[1024];
            int fileFlag = sendMusic.getFileFlag();
            int startAddress = sendMusic.getStartAddress();
            int endAddress = sendMusic.getEndAddress();
            int otaType = sendMusic.getOtaType();
            int functionID = sendMusic.getFunctionID();
            int offset = 0;
            // putInt returns the offset after the value it wrote, so the nine fields are laid out
            // in this order. The rest of the 1024 bytes stays zero.
            offset = NumberUtils.putInt(otaFileHead, offset, fileFlag);
            offset = NumberUtils.putInt(otaFileHead, offset, startAddress);
            offset = NumberUtils.putInt(otaFileHead, offset, endAddress);
            offset = NumberUtils.putInt(otaFileHead, offset, otaType);
            offset = NumberUtils.putInt(otaFileHead, offset, functionID);
            offset = NumberUtils.putInt(otaFileHead, offset, languageIndex);
            offset = NumberUtils.putInt(otaFileHead, offset, baseLength);
            offset = NumberUtils.putInt(otaFileHead, offset, commonLength);
            // The last field is the length of payload plus digest, not including the header.
            NumberUtils.putInt(otaFileHead, offset, resPack.length);

            byte[] ret = new byte[1024 + resPack.length];
            System.arraycopy(otaFileHead, 0, ret, 0, 1024);
            System.arraycopy(resPack, 0, ret, 1024, resPack.length);
            // The same file name is used for every sync.
            String packFile = FileUtils.getExternalDirPath(context, Environment.DIRECTORY_DOWNLOADS, "music") + "/music2.bin";
            LogUtils.log(TAG, "full path = " + packFile);
            File file = new File(packFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            boolean saved = FileUtils.writeBytes(ret, file);
            LogUtils.log(TAG, "save flag= " + saved);
            LogUtils.log(TAG, "total = " + ByteUtils.toHexUpperOrLower(ret));
            sendMusicFile(sendMusic, packFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String key = event.getKey();
        switch (key) {
            case "receiver_music_send":
                hideLoading();
                SendMusic sendMusic = (SendMusic) event.getValue();
                // Language index 0, base length 0 and common length 16 go straight into the header
                // fields.
                packMusicAndSend(sendMusic, musicIndex, musicId, 0, 0, 16, currentData);
                break;
            case "receiver_music_result":
                hideLoading();
                Integer result = (Integer) event.getValue();
                // Result 3002 gets its own message. Every other code is shown with the general
                // error text.
                if (result.intValue() == 3002) {
                    showToast(getString(StringRes.app_music_sync_error2, result));
                } else {
                    showToast(getString(StringRes.app_music_sync_error, result));
                }
                break;
            default:
                break;
        }
    }

}
