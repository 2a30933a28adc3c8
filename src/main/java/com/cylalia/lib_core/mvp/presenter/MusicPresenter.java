/*
 * Connects an alarm screen's music choices to a music model and the watch. fetchMusic loads an
 * online list asynchronously and shows it through showOnlineMusic or showLoadFailed. getMusicList,
 * addMusic and deleteMusic call the model directly on the calling thread, and stopPlayback sends a
 * request through the device command sender. The class implements MusicView but takes an
 * AlarmView, to which view is cast.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MusicRequest;
import com.cylalia.lib_core.http.bean.MusicResponse;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import app.account.BluetoothStateHolder;

import java.util.List;

import contract2.AlarmView;
import contract2.MusicApi;
import contract2.MusicView;

import app.health.data.MusicRepository;

public class MusicPresenter extends BluetoothDataPresenter implements MusicView {
    /**
     * Log tag, the class's simple name.
     */
    private String tag = MusicPresenter.class.getSimpleName();

    public MusicPresenter(AlarmView view) {
        super(view);
    }

    @Override
    protected MusicApi createModel() {
        return new MusicRepository(context);
    }

    @Override
    public void fetchMusic(String token, MusicRequest request) {
        ((MusicApi) model).getMusicData(token, request);
        // Token and request come from the caller, unlike the health report presenter, which reads
        // the token itself.
        addDisposable(((MusicApi) model)
                .getMusicData(token, request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> {
                    onMusicListLoaded(entity);

                }, (Throwable throwable) -> {
                    onMusicListError(throwable);
                }));
    }

    private void onMusicListLoaded(BaseEntity entity) {
        // Here the null check on view wraps both branches, so nothing is logged once the view is
        // gone; a success still needs a MusicResponse in the data.
        if (view != null) {
            if (entity != null && entity.isSuccess()) {
                LogUtils.log(tag, "success");
                MusicResponse response = (MusicResponse) entity.getData();
                ((AlarmView) view).showOnlineMusic(response.getList());
            } else {
                LogUtils.log(tag, "fail");
                ((AlarmView) view).showLoadFailed();
            }
        }
    }

    private void onMusicListError(Throwable throwable) {
        LogUtils.log(tag, "error" + throwable.getMessage());
        if (view != null) {
            ((AlarmView) view).showLoadFailed();
        }
    }

    @Override
    public void getMusicList() {
        // Reads the local list synchronously and hands it to the view as a raw List.
        List data = ((MusicApi) model).getMusicList();
        ((AlarmView) view).showLocalMusic(data);
    }

    /**
     * Saving and deleting report nothing to the view; an updated list appears only after a later
     * getMusicList call.
     */
    @Override
    public void addMusic(MusicData data) {
        ((MusicApi) model).saveMusic(data);
    }

    @Override
    public void deleteMusic(MusicData data) {
        ((MusicApi) model).deleteMusic(data);
    }

    @Override
    public void stopPlayback() {
        // Asks the watch for its music list (0x9001 key 0); the replies come back as
        // receiver_music_list events, not through the model.
        BluetoothStateHolder.getInstance().getDeviceCommandSender().request9001Sub0();
    }
}
