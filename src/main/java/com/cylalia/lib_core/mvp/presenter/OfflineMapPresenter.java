/*
 * Requests an offline map for a latitude and longitude box, and downloads a map file from a URL,
 * reporting both to an OfflineMapView. downloadMap sends the area to the OfflineMapApi model, and
 * the response becomes showOfflineMap or showMapError. downloadMapFile fetches the URL through
 * AppUtils.downloadAsync and reports completion or failure through its callbacks. The two are
 * separate calls that share no state.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import contract2.OfflineMapApi;
import contract2.OfflineMapView;

import app.health.data.MapRepository;

public class OfflineMapPresenter extends BasePresenter implements contract2.OfflineMapPresenter {

    public OfflineMapPresenter(OfflineMapView view) {
        super(view);
    }

    @Override
    protected OfflineMapApi createModel() {
        return new MapRepository(context);
    }

    @Override
    public void downloadMap(double latMin, double latMax, double lonMin, double lonMax, String areaName, String downLoadFileName, String tilesZipPath, long maxSizeByte, double centerLat, double centerLon) {
        String token = UserOperationManager.get().getToken();
        // The token is read on each call. The constant 1 is passed second, followed by the bounds,
        // names, size limit and centre, all unchanged.
        addDisposable(((OfflineMapApi) model).generateOfflineMap(token,1,latMin,latMax,lonMin,lonMax,areaName,downLoadFileName,tilesZipPath,maxSizeByte,centerLat,centerLon).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleMapResult(entity), e->handleMapError(e)));
    }

    @Override
    public void downloadMapFile(String downLoadFileUrl) {
        // Only success, with the saved path, or an error message reaches the view. Progress
        // callbacks change nothing, and each callback checks for a null view.
        AppUtils.downloadAsync(downLoadFileUrl, new AppUtils.DownloadCallback() {
            @Override
            public void onProgress(int percent) {

            }
            @Override
            public void onSuccess(String filePath) {
                if(view!=null){
                    ((OfflineMapView)view).showDownloadComplete(filePath);
                }
            }
            @Override
            public void onError(String message) {
                if(view!=null){
                    ((OfflineMapView)view).showDownloadError(message);
                }
            }
        });
    }

    private void handleMapError(Throwable e) {
        if(view!=null){
            ((OfflineMapView)view).showMapError(e.getMessage());
        }
    }

    private void handleMapResult(BaseEntity<OfflineMap> entity) {
        if(entity.isSuccess()){
            if(view!=null){
                ((OfflineMapView)view).showOfflineMap(entity.getData());
            }
        }else{
            // A failed entity shows the server's message, while a thrown error shows the
            // exception's message.
            if(view!=null){
                ((OfflineMapView)view).showMapError(entity.getMessage());
            }
        }
    }


}
