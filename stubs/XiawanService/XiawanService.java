// Stand-in for the WeChat-reply helper's native service binding XiawanService.XiawanService (a Go library bound for Android, not served): no WeChat link, so no event is pending and every command gets an empty JSON reply
package XiawanService;

public class XiawanService {

    public static String appApiService(String command) {
        return "{}";
    }

    public static String getEvent(String name) {
        return "";
    }

    public static void setupWithLogPath(String dataPath, String cachePath, boolean debug, String logPath) {
    }
}
