/*
 * Uploads custom watch faces as multipart requests and queries the user's existing custom ones.
 * uploadDialfaceCustom sends a thumbnail under the part name "image" plus every extra file under
 * "images". uploadDialfaceFile sends a single file under "image". Both pass the template id,
 * device plan, number and newDialCenter as a map to createDialface. Install reporting and local
 * saving are inherited from DialfaceRepository.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import contract2.DialfaceCustomApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DialfaceUploadRepository extends DialfaceRepository implements DialfaceCustomApi {
    public DialfaceUploadRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable uploadDialfaceCustom(String token, File thumbnail, List images, Long dialTemplateId, int devicePlan, int number, int newDialCenter, int dialType) {
        List<MultipartBody.Part> photoList = new ArrayList<>();
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), thumbnail);
        // The thumbnail is always the first part, and its file name is sent as the part's file
        // name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", thumbnail.getName(), reqFile);
        photoList.add(body);
        // An empty images list sends only the thumbnail.
        for (Object image : images) {
            // Every element must be a File, or the cast throws ClassCastException.
            File file = (File) image;
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("images", file.getName(), requestFile);
            photoList.add(multipartBody);
        }
        // The map holds the non-file fields that go with the parts to createDialface.
        HashMap<String, Object> dialfaceMap = new HashMap<>();
        // dialType is sent as "type" and dialTemplateId as "id".
        dialfaceMap.put("type", dialType);
        dialfaceMap.put("id", dialTemplateId);
        dialfaceMap.put("devicePlan", devicePlan);
        dialfaceMap.put("number", number);
        dialfaceMap.put("newDialCenter", newDialCenter);

        return getApiService().createDialface(token, dialfaceMap, photoList).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadDialfaceFile(String token, File file, Long dialTemplateId, int devicePlan, int number, int newDialCenter) {
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
        // Unlike uploadDialfaceCustom, no "type" entry is added here.
        HashMap<String, Object> dialfaceMap = new HashMap<>();
        dialfaceMap.put("id", dialTemplateId);
        dialfaceMap.put("devicePlan", devicePlan);
        dialfaceMap.put("number", number);
        dialfaceMap.put("newDialCenter", newDialCenter);
        // This createDialface call takes one part rather than a list.
        return getApiService().createDialface(token, dialfaceMap, bodyFile).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable queryDialfaceCustomData(String token, int devicePlan, int deviceFunction) {
        // The caller supplies the token; plan and function narrow the result to one device type.
        return getApiService().queryDialfaceCustomData(token, devicePlan, deviceFunction).compose(RxSchedulers.ioToMainTransformer());
    }
    }
