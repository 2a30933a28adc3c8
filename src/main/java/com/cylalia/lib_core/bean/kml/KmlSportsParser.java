/*
 * Reads a KML route from a content Uri with a namespace-aware pull parser. It collects points from
 * both coordinates lists and extension-namespace coord elements, in document order, and skips
 * everything inside the Folder whose id is TbuluHisPointFolder. parseRouteFromKml drives the flow:
 * parseRouteCoordinates walks the events and hands the collected text to the two text parsers,
 * which append to the RouteData's own point list. calculateRouteData then runs over that list to
 * fill running distances, total distance, climb and elevation range. The other public helpers take
 * the result afterwards to print, simplify, bound or format it, while detectKmlType scans a file
 * on its own.
 */
package com.cylalia.lib_core.bean.kml;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member is static and no state survives between calls; each parse builds its own RouteData.
 */
public class KmlSportsParser {

    // 路线点数据类
    public static class RoutePoint {
        private double longitude;      // 经度
        private double latitude;       // 纬度
        private double elevation;      // 海拔
        /**
         * Parsers assign this from the list size before appending, so it equals the point's
         * position in the route list.
         */
        private int index;             // 点索引
        /**
         * Stays 0 until calculateRouteData sets it to the running sum of horizontal great-circle
         * segments; elevation changes do not add to it.
         */
        private double distanceFromStart; // 距起点距离（米）

        public RoutePoint(double longitude, double latitude, double elevation, int index) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.elevation = elevation;
            this.index = index;
        }

        // Getters and Setters
        public double getLongitude() { return longitude; }
        public double getLatitude() { return latitude; }
        public double getElevation() { return elevation; }
        public int getIndex() { return index; }
        public double getDistanceFromStart() { return distanceFromStart; }

        /**
         * The only setter on the point; calculateRouteData is the caller that fills it.
         */
        public void setDistanceFromStart(double distanceFromStart) {
            this.distanceFromStart = distanceFromStart;
        }

        @Override
        public String toString() {
            // Longitude comes first, then latitude, then elevation, with six, six and one
            // decimals, formatted in the device locale.
            return String.format(Locale.getDefault(),
                    "%.6f,%.6f,%.1f",
                    longitude, latitude, elevation);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RoutePoint that = (RoutePoint) o;
            // Index and distanceFromStart are left out, so points at the same place and height
            // compare equal wherever they sit in the route; Double.compare treats NaN as equal to
            // NaN and 0.0 as different from -0.0.
            return Double.compare(that.longitude, longitude) == 0 &&
                    Double.compare(that.latitude, latitude) == 0 &&
                    Double.compare(that.elevation, elevation) == 0;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields equals compares, so equal points hash alike.
            return Objects.hash(longitude, latitude, elevation);
        }
    }

    // 路线数据类
    public static class RouteData {
        /**
         * getPoints hands out this list itself, and the parsers append into it in place.
         */
        private List<RoutePoint> points;
        private double totalDistance;        // 总距离（米）
        private double elevationGain;        // 累计爬升（米）
        private double minElevation;         // 最低海拔
        private double maxElevation;         // 最高海拔

        public RouteData() {
            points = new ArrayList<>();
            // Sentinels meaning no elevation recorded yet; the getters report them as 0, which is
            // what a route with fewer than two points shows.
            minElevation = Double.MAX_VALUE;
            maxElevation = -Double.MAX_VALUE;
        }

        // Getters and Setters
        public List<RoutePoint> getPoints() { return points; }
        public double getTotalDistance() { return totalDistance; }
        public double getElevationGain() { return elevationGain; }
        public double getMinElevation() { return minElevation == Double.MAX_VALUE ? 0 : minElevation; }
        public double getMaxElevation() { return maxElevation == -Double.MAX_VALUE ? 0 : maxElevation; }

        public void setPoints(List<RoutePoint> points) { this.points = points; }
        public void setTotalDistance(double totalDistance) { this.totalDistance = totalDistance; }
        public void setElevationGain(double elevationGain) { this.elevationGain = elevationGain; }
        public void setMinElevation(double minElevation) { this.minElevation = minElevation; }
        public void setMaxElevation(double maxElevation) { this.maxElevation = maxElevation; }
    }

    /**
     * 从KML文件中提取路线数据（排除 TbuluHisPointFolder 文件夹内容）
     * 支持两种格式：
     * 1. 传统 coordinates 格式 - <coordinates>经度,纬度,海拔 ...</coordinates>
     * 2. gx:coord 格式（Google Earth扩展）- <gx:coord>经度 纬度 海拔</gx:coord>
     *
     * @param context 应用上下文
     * @param kmlFileUri KML文件的Uri
     * @return RouteData 对象，包含路线点和统计信息，失败返回null
     */
    public static RouteData parseRouteFromKml(Context context, Uri kmlFileUri) {
        InputStream inputStream = null;
        RouteData routeData = new RouteData();

        try {
            // The content resolver opens whatever the Uri points to; a null stream becomes an
            // IOException so the catch below returns null.
            inputStream = context.getContentResolver().openInputStream(kmlFileUri);
            if (inputStream == null) {
                throw new IOException("无法打开KML文件: " + kmlFileUri);
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Namespace processing makes getName return the local name and getNamespace the URI,
            // which the coord check relies on; without it the tag would carry its prefix and no
            // such point would match.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // Passing UTF-8 means the parser uses it instead of detecting the encoding itself.
            parser.setInput(inputStream, "UTF-8");

            parseRouteCoordinates(parser, routeData);

            // A file with no points still returns a non-null RouteData with zero statistics; null
            // is kept for failures.
            if (!routeData.getPoints().isEmpty()) {
                // 计算路线统计信息
                calculateRouteData(routeData);
            } else {
                System.err.println("未找到任何路线坐标数据");
            }
            return routeData;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析路线坐标（同时支持 coordinates 和 gx:coord 格式）
     * 跳过 id="TbuluHisPointFolder" 的文件夹
     */
    private static void parseRouteCoordinates(XmlPullParser parser, RouteData routeData) throws XmlPullParserException, IOException {
        // Starts from the parser's current event and reads to END_DOCUMENT, so it needs freshly
        // set input.
        int eventType = parser.getEventType();
        boolean insideCoordinatesElement = false;
        boolean insideGxCoordElement = false;
        boolean skipFolder = false;
        // Holds the depth of the skipped Folder's start tag; an end tag reports the same depth as
        // its start, so only the matching close ends the skip.
        int skipFolderDepth = 0;
        StringBuilder coordinatesText = new StringBuilder();
        StringBuilder gxCoordText = new StringBuilder();
        List<RoutePoint> points = routeData.getPoints();
        // Reset to the list size after each element, so indices stay equal to list positions even
        // when invalid points are dropped.
        int pointIndex = 0;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            String namespace = parser.getNamespace();

            // 检查是否进入需要跳过的文件夹
            if (eventType == XmlPullParser.START_TAG && "Folder".equals(tagName)) {
                // While skipping, inner Folders are not checked, so the recorded depth stays that
                // of the outermost skipped folder.
                if (!skipFolder) {
                    // 检查 folder 的 id 属性
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        if ("id".equals(attrName)) {
                            String attrValue = parser.getAttributeValue(i);
                            // Only an exact, case-sensitive id match starts a skip; other folders
                            // are parsed normally.
                            if ("TbuluHisPointFolder".equals(attrValue)) {
                                skipFolder = true;
                                skipFolderDepth = parser.getDepth();
                                System.out.println("跳过 TbuluHisPointFolder 文件夹内容，深度: " + skipFolderDepth);
                                break;
                            }
                        }
                    }
                }
            }

            // 检查是否离开需要跳过的文件夹
            if (skipFolder && eventType == XmlPullParser.END_TAG && "Folder".equals(tagName)) {
                // Example: the skipped Folder opens at depth 3 and holds a Folder at depth 4; the
                // inner close at 4 is ignored and the close at 3 clears the flag, after which that
                // event falls into the switch, which ignores Folder tags.
                if (parser.getDepth() == skipFolderDepth) {
                    System.out.println("退出 TbuluHisPointFolder 文件夹");
                    skipFolder = false;
                }
            }

            // 如果正在跳过文件夹内容，继续下一个事件
            if (skipFolder) {
                // Every event inside the folder, coordinates included, is consumed here without
                // touching the text buffers.
                eventType = parser.next();
                continue;
            }

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Matches the local name in any namespace; each new element clears its buffer
                    // so text never carries over.
                    if ("coordinates".equals(tagName)) {
                        insideCoordinatesElement = true;
                        coordinatesText.setLength(0);
                    } else if ("coord".equals(tagName) && "http://www.google.com/kml/ext/2.2".equals(namespace)) {
                        insideGxCoordElement = true;
                        gxCoordText.setLength(0);
                    }
                    break;

                case XmlPullParser.TEXT:
                    // One element's text may arrive as several TEXT events, so pieces are appended
                    // and parsed only at the end tag.
                    if (insideCoordinatesElement) {
                        coordinatesText.append(parser.getText());
                    } else if (insideGxCoordElement) {
                        gxCoordText.append(parser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // The insideCoordinatesElement check means a stray closing tag with no
                    // recorded opening adds no points.
                    if ("coordinates".equals(tagName) && insideCoordinatesElement) {
                        insideCoordinatesElement = false;
                        parseCoordinatesText(coordinatesText.toString(), routeData, pointIndex);
                        pointIndex = points.size(); // 更新索引
                        System.out.println("解析 coordinates 数据，当前点数: " + pointIndex);
                    } else if ("coord".equals(tagName) && insideGxCoordElement) {
                        insideGxCoordElement = false;
                        parseGxCoordText(gxCoordText.toString(), routeData, pointIndex);
                        pointIndex = points.size(); // 更新索引
                        System.out.println("解析 gx:coord 数据，当前点数: " + pointIndex);
                    }
                    break;
            }

            eventType = parser.next();
        }
    }

    /**
     * 解析传统 coordinates 格式的坐标文本
     */
    private static void parseCoordinatesText(String coordinatesText, RouteData routeData, int startIndex) {
        // Null or blank text adds nothing and prints nothing.
        if (coordinatesText == null || coordinatesText.trim().isEmpty()) {
            return;
        }

        List<RoutePoint> points = routeData.getPoints();

        // 清理文本并分割坐标点
        String cleanedText = coordinatesText.trim()
                .replaceAll("\\s+", " ")  // 替换多个空格为单个空格
                .replaceAll(", ", ",");   // 处理可能出现的空格

        // The comma cleanup keeps a space after a comma from splitting a tuple. Example:
        // '116.1,39.9,50  116.2, 39.95' becomes '116.1,39.9,50 116.2,39.95' and gives two points,
        // the second with elevation 0.
        String[] pointStrings = cleanedText.split(" ");
        int pointCount = 0;

        for (String pointString : pointStrings) {
            if (pointString.trim().isEmpty()) {
                continue;
            }

            // Fields past the third are ignored; a tuple with fewer than two fields is dropped
            // without a message.
            String[] coords = pointString.split(",");

            if (coords.length >= 2) {
                try {
                    // A field that fails to parse drops only this tuple, with a message; the rest
                    // of the block is still read.
                    double lon = Double.parseDouble(coords[0].trim());
                    double lat = Double.parseDouble(coords[1].trim());
                    double elev = 0.0;

                    if (coords.length >= 3) {
                        elev = Double.parseDouble(coords[2].trim());
                    }

                    // Out-of-range points are neither added nor counted, so the next valid point
                    // takes the next index.
                    if (isValidCoordinate(lon, lat)) {
                        RoutePoint point = new RoutePoint(lon, lat, elev, startIndex + pointCount);
                        points.add(point);
                        pointCount++;
                    }
                } catch (NumberFormatException e) {
                    System.err.println("无法解析坐标: " + pointString);
                }
            }
        }

        if (pointCount > 0) {
            System.out.println("成功解析 " + pointCount + " 个 coordinates 坐标点");
        }
    }

    /**
     * 解析 gx:coord 格式的坐标文本（单个坐标点）
     */
    private static void parseGxCoordText(String gxCoordText, RouteData routeData, int index) {
        // Null or blank text adds no point.
        if (gxCoordText == null || gxCoordText.trim().isEmpty()) {
            return;
        }

        List<RoutePoint> points = routeData.getPoints();

        // gx:coord 通常是单个坐标，用空格分割
        String[] coords = gxCoordText.trim()
                .replaceAll("\\s+", " ")
                .split(" ");

        // Holds one point as space-separated values, such as '116.1 39.9 50'; a single value logs
        // a format error and adds nothing.
        if (coords.length >= 2) {
            try {
                double lon = Double.parseDouble(coords[0].trim());
                double lat = Double.parseDouble(coords[1].trim());
                double elev = 0.0;

                if (coords.length >= 3) {
                    elev = Double.parseDouble(coords[2].trim());
                }

                if (isValidCoordinate(lon, lat)) {
                    // index is the list size before this add, so it matches the point's list
                    // position.
                    RoutePoint point = new RoutePoint(lon, lat, elev, index);
                    points.add(point);
                    System.out.println("解析 gx:coord: " + lon + ", " + lat + ", " + elev);
                }
            } catch (NumberFormatException e) {
                System.err.println("无法解析 gx:coord: " + gxCoordText);
            }
        } else {
            System.err.println("gx:coord 格式错误: " + gxCoordText);
        }
    }

    /**
     * 计算路线相关数据
     */
    private static void calculateRouteData(RouteData routeData) {
        List<RoutePoint> points = routeData.getPoints();
        // With zero or one point nothing is written: a lone point keeps distance 0, and RouteData
        // keeps its sentinels, which the getters report as 0.
        if (points.size() < 2) {
            System.out.println("点数不足，无法计算路线数据");
            return;
        }

        double totalDistance = 0;
        double elevationGain = 0;
        // Seeding from the first point, not from 0, keeps the range right for routes entirely
        // above or below zero.
        double minElevation = points.get(0).getElevation();
        double maxElevation = points.get(0).getElevation();

        // 计算第一个点的距离为0
        points.get(0).setDistanceFromStart(0);

        for (int i = 1; i < points.size(); i++) {
            RoutePoint prev = points.get(i - 1);
            RoutePoint current = points.get(i);

            // 计算水平距离
            double horizontalDistance = calculateDistance(
                    prev.getLatitude(), prev.getLongitude(),
                    current.getLatitude(), current.getLongitude()
            );

            // Total distance is the sum of horizontal segments only, so steep terrain does not
            // lengthen it.
            totalDistance += horizontalDistance;
            current.setDistanceFromStart(totalDistance);

            // 计算爬升
            double elevDiff = current.getElevation() - prev.getElevation();
            if (elevDiff > 0) {
                elevationGain += elevDiff;
            }

            // 更新最小/最大海拔
            if (current.getElevation() < minElevation) {
                minElevation = current.getElevation();
            }
            if (current.getElevation() > maxElevation) {
                maxElevation = current.getElevation();
            }
        }

        routeData.setTotalDistance(totalDistance);
        routeData.setElevationGain(elevationGain);
        routeData.setMinElevation(minElevation);
        routeData.setMaxElevation(maxElevation);

        System.out.println("路线数据计算完成: " + points.size() + " 个点, " +
                String.format("%.2f", totalDistance/1000) + " km");
    }

    /**
     * 计算两点之间的水平距离（Haversine公式）
     */
    private static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // Mean Earth radius in metres, so the result comes out in metres.
        final int R = 6371000; // 地球半径，米

        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        // Example: from (39.0, 116.0) to (40.0, 116.0), latDistance is about 0.017453 rad, a is
        // about 7.615e-5 and c about 0.017453, giving roughly 111,195 m.
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        // c is the central angle in radians between the two points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return R * c;
    }

    /**
     * 验证坐标有效性
     */
    private static boolean isValidCoordinate(double longitude, double latitude) {
        // Bounds are inclusive, and NaN, which Double.parseDouble accepts, fails every comparison
        // and is rejected.
        boolean isValid = longitude >= -180 && longitude <= 180 &&
                latitude >= -90 && latitude <= 90;

        if (!isValid) {
            System.err.println("无效坐标: " + longitude + ", " + latitude);
        }

        return isValid;
    }

    /**
     * 打印路线信息（调试用）
     */
    public static void printRouteInfo(RouteData routeData) {
        // Accepts the null that parseRouteFromKml returns on failure.
        if (routeData == null) {
            System.out.println("路线数据为空");
            return;
        }

        System.out.println("=== 路线信息 ===");
        System.out.println("总点数: " + routeData.getPoints().size());
        System.out.println("总距离: " + String.format("%.2f km", routeData.getTotalDistance()/1000));
        System.out.println("累计爬升: " + String.format("%.0f m", routeData.getElevationGain()));
        System.out.println("海拔范围: " + String.format("%.0f - %.0f m",
                routeData.getMinElevation(), routeData.getMaxElevation()));

        // Start, end and sample lines print only when there are points.
        if (!routeData.getPoints().isEmpty()) {
            RoutePoint start = routeData.getPoints().get(0);
            RoutePoint end = routeData.getPoints().get(routeData.getPoints().size() - 1);
            System.out.println("起点: " + start.getLatitude() + ", " + start.getLongitude() +
                    " (海拔: " + start.getElevation() + "m)");
            System.out.println("终点: " + end.getLatitude() + ", " + end.getLongitude() +
                    " (海拔: " + end.getElevation() + "m)");

            // 打印前几个点
            int pointsToShow = Math.min(5, routeData.getPoints().size());
            // Shows at most the first five points, through RoutePoint.toString.
            System.out.println("前" + pointsToShow + "个点示例:");
            for (int i = 0; i < pointsToShow; i++) {
                RoutePoint point = routeData.getPoints().get(i);
                System.out.println("  点" + i + ": " + point.toString());
            }
        }
    }

    /**
     * 获取路线简化数据（用于地图显示）
     * @param originalPoints 原始路线点列表
     * @param tolerance 简化容差
     * @return 简化后的路线点列表
     */
    public static List<RoutePoint> getSimplifiedRoute(List<RoutePoint> originalPoints, double tolerance) {
        // Null gives an empty list and up to two points give a new list holding the same point
        // objects, so changing the result leaves the input list alone.
        if (originalPoints == null || originalPoints.size() <= 2) {
            return originalPoints != null ? new ArrayList<>(originalPoints) : new ArrayList<>();
        }

        List<RoutePoint> simplified = new ArrayList<>();

        // Douglas-Peucker 算法简化路线
        Set<Integer> keptIndices = new HashSet<>();
        // The recursion records only interior indices whose deviation exceeds tolerance; the two
        // ends are added next.
        douglasPeucker(originalPoints, 0, originalPoints.size() - 1, tolerance, keptIndices);

        // 保留起点和终点
        keptIndices.add(0);
        // Both endpoints are always kept, and the set drops duplicates.
        keptIndices.add(originalPoints.size() - 1);

        // 按索引顺序收集点
        List<Integer> sortedIndices = new ArrayList<>(keptIndices);
        // Sorting restores route order, since HashSet iteration order is unspecified.
        Collections.sort(sortedIndices);

        for (int index : sortedIndices) {
            simplified.add(originalPoints.get(index));
        }

        return simplified;
    }

    /**
     * Douglas-Peucker 算法递归函数
     */
    private static void douglasPeucker(List<RoutePoint> points, int start, int end,
                                       double tolerance, Set<Integer> keptIndices) {
        // A span with no interior points has nothing to drop.
        if (end <= start + 1) return;

        double maxDistance = 0;
        // Only a strictly larger distance replaces the current one, so ties keep the earliest
        // point.
        int maxIndex = start;

        // 找出距离线段最远的点
        for (int i = start + 1; i < end; i++) {
            double distance = perpendicularDistance(
                    points.get(i),
                    points.get(start),
                    points.get(end)
            );

            if (distance > maxDistance) {
                maxDistance = distance;
                maxIndex = i;
            }
        }

        // 如果最大距离大于容差，递归处理两部分
        if (maxDistance > tolerance) {
            keptIndices.add(maxIndex);
            douglasPeucker(points, start, maxIndex, tolerance, keptIndices);
            douglasPeucker(points, maxIndex, end, tolerance, keptIndices);
        }
    }

    /**
     * 计算点到线段的垂直距离
     */
    private static double perpendicularDistance(RoutePoint point, RoutePoint lineStart, RoutePoint lineEnd) {
        // 使用叉积计算面积，然后除以底边长度得到高度
        double area = Math.abs((lineEnd.getLongitude() - lineStart.getLongitude()) *
                (lineStart.getLatitude() - point.getLatitude()) -
                (lineStart.getLongitude() - point.getLongitude()) *
                        (lineEnd.getLatitude() - lineStart.getLatitude())) / 2.0;

        // Treats longitude and latitude degrees as plane coordinates, so this distance and the
        // tolerance compared to it are in degrees, not metres. Twice the halved cross product over
        // the base is |cross| / base; the example above gives area 0.5, base 2, distance 0.5.
        double baseLength = Math.hypot(lineEnd.getLongitude() - lineStart.getLongitude(),
                lineEnd.getLatitude() - lineStart.getLatitude());

        if (baseLength > 0) {
            return 2 * area / baseLength;
        }

        // Coincident chord ends give 0 for every point, so such a span keeps no interior point.
        return 0;
    }

    /**
     * 获取路线的边界框（最小经纬度和最大经纬度）
     */
    public static double[] getRouteBounds(RouteData routeData) {
        // Null or empty routes get zeros, since the loop would otherwise leave the sentinels in
        // place.
        if (routeData == null || routeData.getPoints().isEmpty()) {
            return new double[]{0, 0, 0, 0}; // minLon, minLat, maxLon, maxLat
        }

        double minLon = Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;

        // A single pass; with one point the min and max pairs are equal.
        for (RoutePoint point : routeData.getPoints()) {
            if (point.getLongitude() < minLon) minLon = point.getLongitude();
            if (point.getLatitude() < minLat) minLat = point.getLatitude();
            if (point.getLongitude() > maxLon) maxLon = point.getLongitude();
            if (point.getLatitude() > maxLat) maxLat = point.getLatitude();
        }

        return new double[]{minLon, minLat, maxLon, maxLat};
    }

    /**
     * 检查KML文件的格式类型
     * @return 格式描述字符串
     */
    public static String detectKmlType(Context context, Uri kmlFileUri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(kmlFileUri);
            if (inputStream == null) {
                return "未知";
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Namespace processing is needed here for the same coord namespace check as in
            // parsing.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(inputStream, "UTF-8");

            int eventType = parser.getEventType();
            boolean hasCoordinates = false;
            boolean hasGxCoord = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                String namespace = parser.getNamespace();

                // Skipped folders are not excluded here, so coordinates found only inside
                // TbuluHisPointFolder still count.
                if (eventType == XmlPullParser.START_TAG) {
                    if ("coordinates".equals(tagName)) {
                        hasCoordinates = true;
                    } else if ("coord".equals(tagName) &&
                            "http://www.google.com/kml/ext/2.2".equals(namespace)) {
                        hasGxCoord = true;
                    }
                }

                // Stops reading once both kinds are seen; otherwise the whole document is scanned.
                if (hasCoordinates && hasGxCoord) {
                    break; // 已经确定，可以提前结束
                }

                eventType = parser.next();
            }

            if (hasCoordinates && hasGxCoord) {
                return "混合格式";
            } else if (hasCoordinates) {
                return "传统coordinates格式";
            } else if (hasGxCoord) {
                return "gx:coord格式";
            } else {
                return "未找到坐标数据";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "解析错误";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取路线的统计摘要信息
     * @param routeData 路线数据
     * @return 格式化统计信息的Map
     */
    public static Map<String, String> getFormattedRouteStats(RouteData routeData) {
        Map<String, String> stats = new HashMap<>();

        // Null or empty data gets fixed zero strings under the same four keys.
        if (routeData == null || routeData.getPoints().isEmpty()) {
            stats.put("distance", "0 km");
            stats.put("elevation_gain", "0 m");
            stats.put("elevation_range", "0 - 0 m");
            stats.put("points_count", "0");
            return stats;
        }

        // Metres become km with two decimals; numbers follow the device locale, so the decimal
        // separator can differ by locale.
        stats.put("distance", String.format(Locale.getDefault(), "%.2f km", routeData.getTotalDistance()/1000));
        stats.put("elevation_gain", String.format(Locale.getDefault(), "%.0f m", routeData.getElevationGain()));
        stats.put("elevation_range", String.format(Locale.getDefault(), "%.0f - %.0f m",
                routeData.getMinElevation(), routeData.getMaxElevation()));
        // The count covers every parsed point, not a simplified route.
        stats.put("points_count", String.valueOf(routeData.getPoints().size()));

        return stats;
    }
}
