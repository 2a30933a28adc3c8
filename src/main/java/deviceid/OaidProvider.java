package deviceid;

import android.content.Context;

/**
 * 获取 OAID 的一种途径；不支持或取不到时返回 null
 */
public interface OaidProvider {
    String getOaid(Context context);
}
