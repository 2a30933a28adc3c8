/*
 * Sends sport-track metadata as a JSON body and uploads image or log files as multipart parts,
 * authenticating every call with the current user's token from UserOperationManager. The two file
 * uploads are identical apart from the endpoint. Each wraps the file in a form part named "file",
 * uses the file's own name as the filename, and also passes the token inside a parameter map.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import contract2.FileUploadApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class UploadRepository extends BaseApiRepository implements FileUploadApi {
    public UploadRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable uploadTrack(long sportId, String title, String coverImage, int sportType, String filePath, int totalMileage, long totalTime, String location) {
        JSONObject json = new JSONObject();
        try {
            json.put("sportId", sportId);
            json.put("title", title);
            json.put("coverImage", coverImage);
            json.put("sportType", sportType);
            json.put("filePath", filePath);
            json.put("totalMileage", totalMileage);
            // totalMileage is an int and totalTime a long; both are sent in whatever units the
            // caller used, with no conversion here.
            json.put("totalTime", totalTime);
            // A null String such as title or location removes its key from the body, because
            // org.json's put with null deletes the mapping.
            json.put("location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                json.toString());
        return getApiService().uploadTracks(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadImage2(File f) {

        // OkHttp reads the file only when the request body is written, so the file must still
        // exist when the call runs. The media type is multipart/form-data rather than the file's
        // own content type.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("file", f.getName(), imageBody);
        HashMap<String, Object> mapParam = new HashMap<>();
        // The token is sent twice: as the call's first argument and again under "token" in the
        // parameter map.
        String value = UserOperationManager.get().getToken();
        mapParam.put("token", value);

        return getApiService().uploadImage(UserOperationManager.get().getToken(), mapParam, bodyFile)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadLogFile2(File f) {
        // Same shape as uploadImage2, with a separate map instance; only the endpoint differs.
        RequestBody bodyLog = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        MultipartBody.Part bodyLogFile = MultipartBody.Part.createFormData("file", f.getName(), bodyLog);
        HashMap<String, Object> mapParam2 = new HashMap<>();
        String value = UserOperationManager.get().getToken();
        mapParam2.put("token", value);
        return getApiService().uploadLogFile(UserOperationManager.get().getToken(), mapParam2, bodyLogFile)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
