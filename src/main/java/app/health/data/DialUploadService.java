/*
 * Sends watch-dial data in two request shapes. uploadFileWithId posts a file as multipart form
 * data with the dial id, and uploadFileRecord posts a JSON record of image URLs and the dial id to
 * the upgrade endpoint. Both return Flowables on the io-to-main schedulers.
 */
package app.health.data;

import android.content.Context;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import contract2.FileUploadApi2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.cylalia.lib_core.tool.RxSchedulers;

public class DialUploadService extends HealthRepository implements FileUploadApi2 {
    public DialUploadService(Context context) {
        super(context);
    }

    @Override
    public Flowable uploadFileRecord(String token, String originImageUrl, String thumbnailImageUrl,
                                     Long dialfaceId, int newDialCenter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("originImage", originImageUrl);
            jsonObject.put("appDisplayImage", thumbnailImageUrl);
            // dialfaceId is a Long, so put(String, Object) is used, and a null id removes the key,
            // leaving the body with no id field.
            jsonObject.put("id", dialfaceId);
            jsonObject.put("newDialCenter", newDialCenter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        return getApi().upgrade(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadFileWithId(String token, File file, Long dialfaceId) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file is sent under the form field name image with its own file name, and the id goes
        // separately in the params map.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        HashMap<String, Object> params = new HashMap<>();
        params.put("id", dialfaceId);
        return getApi().uploadClockDial(token, params, body).compose(RxSchedulers.ioToMainTransformer());
    }
}
