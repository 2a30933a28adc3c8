/*
 * Keeps the current user's recorded routes as a lazily loaded in-memory list. The list is mirrored
 * to a JSON string under "my_route_list_<uid>" in the "offlinemap_file" store. getInstance
 * refreshes the static uid on every call, but the cached list reloads only after releaseRoutes
 * clears it. Add and remove rewrite the whole list after each change.
 */
package com.cylalia.lib_core.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.map.MyRoute;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TrackManager {

    private Gson gson = new Gson();
    private static int uid;
    private static volatile TrackManager instance;
    private List<MyRoute> routeList;// 路径集合

    public static TrackManager getInstance() {
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager();
                }
            }
        }
        // Keys built after this use the newest uid, while a list cached under an earlier uid keeps
        // being saved under the new key until releaseRoutes runs.
        uid = UserOperationManager.get().getUid();
        return instance;
    }

    /**
     * 将路径添加到本地文件MyRouteList列表中
     */
    public void addRoute(MyRoute myRoute) {
        if (routeList == null) {
            loadRoutes();
        }
        // Index 0 keeps the newest route first.
        routeList.add(0, myRoute);//开头添加--轨迹列表
        SPUtils.setFileParam(MyApp.getInstance(), "offlinemap_file", "my_route_list_" + uid, gson.toJson(routeList));//保存路径
    }

    public void releaseRoutes() {
        if (routeList != null) {
            routeList.clear();
            routeList = null;
        }
    }

    /**
     * 把指定路径从MyRouteList列表移除
     */
    public boolean removeRoute(MyRoute myRoute) {
        if (routeList == null) {
            loadRoutes();
        }
        // The GPX file is deleted first and failures are only logged, so a missing or undeletable
        // file never blocks removing the entry.
        try {
            File file = new File(myRoute.getGpxPath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is saved even when nothing matched; the return value tells whether an entry was
        // removed.
        boolean removed = routeList.remove(myRoute);
        SPUtils.setFileParam(MyApp.getInstance(), "offlinemap_file", "my_route_list_" + uid, gson.toJson(routeList));//保存路径
        return removed;
    }

    /**
     * 根据起点坐标和创建时间获取指定的路径
     */
    public MyRoute findRoute(double latitude, double longitude, long creatTime) {
        if (routeList == null) {
            loadRoutes();
        }
        MyRoute myRoute = null;
        for (MyRoute route : routeList) {
            List<double[]> locationList = route.getGpsList();
            if (locationList == null || locationList.isEmpty()) {
                continue;
            }
            // Matching uses exact double equality on the first point ([0] latitude, [1] longitude)
            // plus creation time. Routes without points are skipped, and null is returned when
            // none matches.
            if (locationList.get(0)[0] == latitude && locationList.get(0)[1] == longitude && route.getCreatTime() == creatTime) {
                myRoute = route;
                break;
            }
        }
        return myRoute;
    }

    public List<MyRoute> loadRoutes() {
        if (routeList == null) {
            String routeJson = null;
            new StringBuilder().append("getMyRoute:uid:").append(uid);
            routeJson = (String) SPUtils.getFileParam(MyApp.getInstance(), "offlinemap_file", "my_route_list_" + uid, "");
            try {
                // A blank stored value and JSON that fails to parse both give an empty list rather
                // than an exception.
                if (routeJson == null || routeJson.trim().isEmpty()) {
                    routeList = new ArrayList<MyRoute>();
                } else {
                    Type listType = new TypeToken<List<MyRoute>>() {
                    }.getType();
                    routeList = gson.fromJson(routeJson, listType);
                }
            } catch (Exception e) {
                routeList = new ArrayList<MyRoute>();
            }
            return routeList;
        }
        return routeList;// 返回路径列表
    }

    public void saveRoutes() {
        // Does nothing until the list has been loaded.
        if (routeList == null) {
            return;
        }
        SPUtils.setFileParam(MyApp.getInstance(), "offlinemap_file", "my_route_list_" + uid, gson.toJson(routeList));//保存路径
    }

}
