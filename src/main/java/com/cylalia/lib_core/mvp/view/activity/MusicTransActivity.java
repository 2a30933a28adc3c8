/*
 * Lets the user pick audio files, copies each into the app cache and reads its title, artist and
 * duration to build a Song, converts every file whose name does not end in .mp3 to mp3 with FFmpeg
 * into a freshly emptied "trans" folder, and lists the results. The same button then sends the
 * listed songs one by one through FileTransferManager to a connected device, with a progress
 * dialog and a final success dialog. Conversion and sending are both chains in which each step
 * starts the next through callbacks, sharing one iterator over the song list. Conversion runs off
 * the main thread, while sending hops back to the UI thread between songs. The fields
 * transferredCount and totalCount are shared between the send chain and the progress title.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.cylalia.lib_core.adapter.MusicTransAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.music.Song;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MusicTransActivity extends BaseActivity {
    private RecyclerView musicList;
    private View emptyView;
    private Button optButton;
    /**
     * Written on the main thread in onDestroy and read by the background loop in logRunningCount;
     * volatile makes the loop see the change so it stops.
     */
    private volatile boolean destroyed;

    /**
     * Whether this adapter holds songs decides what the main button does: send them, or open the
     * file picker.
     */
    private MusicTransAdapter adapter = new MusicTransAdapter();

    public static void start(Context context) {
        context.startActivity(new Intent(context, MusicTransActivity.class));
    }

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started; the callback receives the chosen document URIs, possibly an
     * empty list when the user cancels.
     */
    private ActivityResultLauncher pickerLauncher = registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(),
            this::onFilesPicked);

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music_trans;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_music));

        optButton = findViewById(IdRes.btn_opt);
        musicList = findViewById(IdRes.rv_list);
        emptyView = findViewById(IdRes.ll_empty);

        optButton.setOnClickListener(this);
        musicList.setLayoutManager(new LinearLayoutManager(context));
        musicList.setAdapter(adapter);

        // Starts a background loop that polls the FFmpeg running count once per second for the
        // life of the activity.
        AppUtils.executor.execute(this::logRunningCount);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void logRunningCount() {
        while (!destroyed) {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("运行：").append(FFmpegCommand.getRunningCount());
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt ends the loop by throwing on the executor thread instead of waiting
                // for the destroyed flag.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == IdRes.btn_opt) {
            List<Song> songs = adapter.getSongs();
            if (songs != null && !songs.isEmpty()) {
                // Resetting the count and disabling the button before the chain starts keeps a
                // second click from starting a parallel send.
                transferredCount = 0;
                optButton.setEnabled(false);
                List<Song> list = adapter.getSongs();
                // Fixed for the whole batch; with 3 songs the dialog titles run (1/3), (2/3),
                // (3/3).
                totalCount = list.size();
                sendNextSong(list.iterator());
            } else {
                String[] mimeTypes = {"audio/*"};
                pickerLauncher.launch(mimeTypes);
            }
        }
    }

    private void onFilesPicked(List<Uri> list) {
        // A cancelled or empty pick returns the screen to its empty state with the add-music
        // label.
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            musicList.setVisibility(View.GONE);
            optButton.setText(getString(StringRes.app_add_music));
            return;
        }

        // The loading indicator stays up until the conversion chain ends and showTransferredSongs
        // hides it.
        showLoading();

        AppUtils.executor.execute(() -> prepareSongs(list));
    }

    private void prepareSongs(List<Uri> list) {
        // The output folder is deleted and recreated on every pick, so converted files from the
        // previous batch are removed.
        File outputDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        outputDir = new File(outputDir, "trans");
        FileUtils.deleteDir(outputDir);
        FileUtils.makeDir(outputDir);

        List<Song> songs = new ArrayList<>();
        for (Uri uri : list) {
            // Runs on the executor thread because copying to the cache and reading metadata are
            // file I/O.
            songs.add(buildSong(uri));
        }

        convertNextSong(songs.iterator(), outputDir, new TransferCompleteListener() {
            @Override
            public void complete() {
                // Update UI on the main thread
                runOnUiThread(() -> showTransferredSongs(songs));
            }

            private void showTransferredSongs(List<Song> songs) {
                hideLoading();
                // The list shown here no longer holds songs whose conversion failed, since onError
                // removes them through the iterator.
                adapter.setSongs(songs);
                emptyView.setVisibility(View.GONE);
                musicList.setVisibility(View.VISIBLE);
                // After this label change a click goes to the send path in onClickView, because
                // the adapter now has songs.
                optButton.setText(getString(StringRes.string_contact_sync));
            }
        });
    }

    /**
     * The display name falls back from the file name without its extension to the title tag: a
     * copied file at cache/x/song.flac becomes "song" unless metadata gives a title.
     */
    private Song buildSong(Uri uri) {
        String path = AppUtils.copyAudioToCache(context, uri);
        Song song = new Song();
        song.setPath(path);


        String name = path;
        if (path.contains("/")) {
            name = path.substring(path.lastIndexOf("/") + 1);
        }

        if (name.contains(".")) {
            // Cuts at the last dot only, so "a.b.wav" becomes "a.b".
            name = name.substring(0, name.lastIndexOf('.'));
        }
        song.setName(name);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            if (!TextUtils.isEmpty(title)) {
                song.setName(title);
            }
            if (!TextUtils.isEmpty(durationStr)) {
                try {
                    long durationMs = Long.parseLong(durationStr);
                    // Duration is stored in whole seconds, truncated: 215999 ms becomes 215; an
                    // unparsable value leaves the duration unset.
                    song.setDuration((int) (durationMs / 1000));
                } catch (Exception ignored) {
                }
            }
            if (!TextUtils.isEmpty(artist)) {
                song.setSinger(artist);
            }
        } catch (Exception e) {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("解析音乐文件失败: ").append(e.getMessage());
        } finally {
            try {
                // release is declared to throw IOException; it is rethrown unchecked here.
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return song;
    }

    /**
     * Handles one song per call and continues from the FFmpeg completion or error callback. For
     * [a.mp3, b.wav], a is skipped at once, and b is converted to trans/b.mp3 with its path
     * replaced, before complete runs.
     */
    private void convertNextSong(Iterator<Song> iterator, File outputDir, TransferCompleteListener listener) {
        if (!iterator.hasNext()) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        Song song = iterator.next();
        String songPath = song.getPath();
        String songName = new File(songPath).getName();
        String extension = "";
        if (songName.contains(".")) {
            extension = songName.substring(songName.lastIndexOf('.'));
            songName = songName.substring(0, songName.lastIndexOf('.'));
        }

        // The match is case-insensitive and a name without a dot has an empty extension, so ".MP3"
        // is skipped but "track" is converted.
        if (extension.equalsIgnoreCase(".mp3")) {
            convertNextSong(iterator, outputDir, listener);
        } else {
            String outputPath = new File(outputDir, songName + ".mp3").getAbsolutePath();
            String[] cmd = FFmpegUtils.transformMp3(songPath, outputPath);
            FFmpegCommand.runCmd(cmd, new IFFmpegCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int stage, long progress) {
                    StringBuilder localStringBuilder = new StringBuilder();
                    localStringBuilder.append("gif progress:").append(stage);
                }

                @Override
                public void onComplete() {
                    StringBuilder localStringBuilder = new StringBuilder();
                    localStringBuilder.append(outputPath).append(",转换成功");
                    // Pointing the song at the converted file makes the later send use the mp3
                    // rather than the cached original.
                    song.setPath(outputPath);
                    FFmpegCommand.cancelAll();
                    convertNextSong(iterator, outputDir, listener);
                }

                @Override
                public void onError(int code, String msg) {
                    StringBuilder localStringBuilder = new StringBuilder();
                    localStringBuilder.append("转换错误:").append(msg);
                    // Valid here because no next call has happened since this song was taken; the
                    // failed song is dropped from the list shown later, and the chain moves on on
                    // the executor.
                    iterator.remove();
                    AppUtils.executor.execute(() -> retryConvert(iterator, outputDir, listener));
                }

                @Override
                public void onCancel() {

                }

                // Continues with the next remaining song; the failed one has already been removed.
                private void retryConvert(Iterator<Song> iterator, File outputDir, TransferCompleteListener listener) {
                    convertNextSong(iterator, outputDir, listener);
                }
            });
        }
    }

    /**
     * Created on first use by showTransferProgress and reused for later songs and batches.
     */
    private ProgressDialogBuilder progressDialog;
    private InstallDialog successDialog;
    /**
     * Counts songs whose send reported success in the current batch; reset on each send click.
     */
    private int transferredCount;
    private int totalCount;

    /**
     * Sends one song per call, and each success re-enters this method on the UI thread after a 500
     * ms pause. The connection is checked before every song; if it is not connected, the chain
     * stops and the remaining songs are not sent.
     */
    private void sendNextSong(final Iterator<Song> iterator) {
        if (!iterator.hasNext()) {
            runOnUiThread(this::onTransferComplete);
            return;
        }

        Song song = iterator.next();
        // 2 is the connected state
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
            runOnUiThread(this::showDeviceNotConnected);
            return;
        }

        BluetoothStateHolder.getInstance().release();
        // The remote name is the song name plus ".mp3", so a song named from its title tag is sent
        // under that title.
        FileTransferManager.instance().sendFileByPath(song.getPath(), song.getName() + ".mp3", new FileTransferManager.TransferCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int transferred, int total) {
                runOnUiThread(() -> handleProgress(progress));
            }

            private void handleProgress(int progress) {
                // The title counts the song in flight, so during the second of 3 songs it reads
                // (2/3).
                showTransferProgress(progress, transferredCount + 1, totalCount);
            }

            @Override
            public void onError(int error) {
                // An error ends the chain: no further sendNextSong call is made, and the remaining
                // songs stay unsent.
                BluetoothStateHolder.getInstance().release();
                FileTransferManager.instance().reset();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                runOnUiThread(() -> handleError(error));
            }

            private void handleError(int error) {
                dismissProgressDialog();
                optButton.setEnabled(true);
                FileTransferManager.instance().showTransferError(error, getString(StringRes.app_transmission_fail) + ",error " + error);
            }

            @Override
            public void onSuccess(String path) {
                runOnUiThread(() -> handleSuccess(iterator));
            }

            private void handleSuccess(final Iterator<Song> iterator) {
                transferredCount++;
                // With totalCount 3, the first success makes the count 1, shows (1/3) at 100 and
                // schedules the next song; the third success shows the success dialog.
                if (transferredCount >= totalCount) {
                    optButton.setEnabled(true);
                    dismissProgressDialog();
                    showSuccessDialog();
                } else {
                    showTransferProgress(100, transferredCount, totalCount);
                    // The pause runs on the executor so the UI thread is not blocked while
                    // waiting.
                    AppUtils.executor.execute(() -> delayThenContinue(iterator));
                }
            }

            private void delayThenContinue(final Iterator<Song> iterator) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                runOnUiThread(() -> continueSending(iterator));
            }

            private void continueSending(final Iterator<Song> iterator) {
                sendNextSong(iterator);
            }
        });
    }

    /**
     * Reached when the iterator has no songs left at the start of a send step.
     */
    private void onTransferComplete() {
        optButton.setEnabled(true);
        dismissProgressDialog();
        showSuccessDialog();
    }

    private void showDeviceNotConnected() {
        Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
        optButton.setEnabled(true);
        dismissProgressDialog();
    }

    /**
     * Does nothing if no progress dialog has been shown yet.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.getDialog().setOnDismissListener(dialog -> onProgressDismissed(dialog));
        }
    }

    /**
     * Built once and reused for later batches; confirm only dismisses it.
     */
    private void showSuccessDialog() {
        if (successDialog == null) {
            successDialog = new InstallDialog(this);
            successDialog.setTitle(getString(StringRes.app_transmission_successful));
            successDialog.setContent(getString(StringRes.app_music_trans_hint));
            successDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    successDialog.dismiss();
                }
            });
        }
        successDialog.show();
    }

    private void showTransferProgress(int progress, int current, int total) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder(this).build();
            progressDialog.setDesc(getString(StringRes.string_transfer_image_hint));
            // Not cancelable, so the user cannot close progress while a transfer is running.
            progressDialog.setCancelable(false);
        }
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(getString(StringRes.app_watch_transmission));
        titleBuilder.append("(").append(current).append("/").append(total).append(")");
        progressDialog.setTitle(titleBuilder.toString());
        progressDialog.setProgress(progress);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onProgressDismissed(DialogInterface dialog) {
        optButton.setEnabled(true);
    }

    /**
     * Signals that the conversion chain has passed every song.
     */
    public interface TransferCompleteListener {
        void complete();
    }
}
