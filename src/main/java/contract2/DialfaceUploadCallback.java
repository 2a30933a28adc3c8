package contract2;

import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;

import java.util.List;

public interface DialfaceUploadCallback extends ThemeView {
    /**
     * list is a raw List, unchecked at compile time.
     */
    void onUploadList(List list);

    void onUploadStart();

    void onUploadEnd();

    void onUploadResult(DialCustomUploadResp resp);
}
