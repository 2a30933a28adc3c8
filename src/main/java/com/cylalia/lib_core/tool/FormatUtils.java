/*
 * String and markup formatting helpers. They join lists, build printf patterns, and turn a
 * seven-flag weekday string into localized day names. They also pretty-print JSON or XML text and
 * fall back to the input when parsing fails.
 */
package com.cylalia.lib_core.tool;

import android.content.Context;
import android.text.TextUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.StringRes;

public abstract class FormatUtils {

    /**
     * Concatenates with no separator; null or empty lists give "". Elements are cast to String, so
     * other element types fail at runtime.
     */
    public static String joinStrings(ArrayList list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (String temp : (ArrayList<String>) list) {
                builder.append(temp);
            }
        }
        return builder.toString();
    }

    /**
     * Builds a printf pattern for String.format, e.g. 2 gives "%.2f".
     */
    public static String floatFormat(int number) {
        return "%." + number + "f";
    }

    //周一到周日
    public static String weekdaysText(Context context, ArrayList list) {
        String weekly = "";
        for (int i = 0; i < list.size(); i++) {
            String state = (String) list.get(i);
            if (i == 0 && state.equals("1")) {
                weekly += context.getResources().getString(StringRes.monday) + " ";
            }
            if (i == 1 && state.equals("1")) {
                weekly += context.getResources().getString(StringRes.tuesday) + " ";
            }
            if (i == 2 && state.equals("1")) {
                weekly += context.getResources().getString(StringRes.wednesday) + " ";
            }
            if (i == 3 && state.equals("1")) {
                weekly += context.getResources().getString(StringRes.thursday) + " ";
            }
            if (i == 4 && state.equals("1")) {
                weekly += context.getResources().getString(StringRes.friday) + " ";
            }
            if (i == 5 && state.equals("1")) {
                weekly += context.getResources().getString(StringRes.saturday) + " ";
            }
            if (i == 6 && state.equals("1")) {
                weekly += context.getResources().getString(StringRes.sunday) + " ";
            }
        }
        if (TextUtils.isEmpty(weekly))
            weekly += context.getResources().getString(StringRes.only_once);
        return weekly;
    }

    /**
     * Each character becomes one list entry, e.g. "1010000" gives seven one-character strings, and
     * the length is not checked. Null or empty input gives seven "0" entries, meaning no days.
     */
    public static ArrayList parseWeekdays(String weekday) {
        ArrayList list = new ArrayList(7);
        if (!TextUtils.isEmpty(weekday)) {
            char[] chars = weekday.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                list.add(String.valueOf(chars[i]));
            }
        } else {
            for (int i = 0; i < 7; i++)
                list.add("0");
        }
        return list;
    }

    /**
     * Objects and arrays are re-indented with four spaces. Other text, or JSON that fails to
     * parse, is returned trimmed but otherwise unchanged.
     */
    public static String prettyJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return "Empty/Null json content";
        }
        try {
            json = json.trim();
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                json = jsonObject.toString(4);
                return json;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                json = jsonArray.toString(4);
                return json;
            }
        } catch (JSONException e) {
        }
        return json;
    }


    /**
     * Indents by two spaces and adds a line break after the first '>' of the output. On a
     * TransformerException the original string is returned.
     */
    public static String prettyXml(final String xml) {
        if (TextUtils.isEmpty(xml)) {
            return "Empty/Null xml content";
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            String outInfo = xmlOutput
                    .getWriter()
                    .toString()
                    .replaceFirst(">", ">\n");
            return outInfo;
        } catch (TransformerException e) {
        }
        return xml;
    }

}
