/*
 * Applies font size and colour spans to the text inside a chosen tag while Android's Html parser
 * builds an Editable. handleTag reads the tag's attributes and records the output length at the
 * opening tag. At the closing tag, it spans from that offset to the current length. The start
 * offset and the attribute map are instance state, so a nested tag of the same name replaces the
 * outer start.
 */
package com.cylalia.lib_core.tool;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class FontTagHandler implements Html.TagHandler {

    final HashMap<String, String> attributes = new HashMap<>();
    private String tagName;
    private int startIndex = 0;
    private int endIndex = 0;

    public FontTagHandler(String tagName) {
        this.tagName = tagName;
    }

    private void readAttributes(XMLReader xmlReader) {
        try {
            // Attributes are read through reflection from the parser's internal element; any
            // missing field or cast failure is silently ignored and leaves the map as it was.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            for (int i = 0; i < len; i++) {
                // The data array stores five strings per attribute, as SAX AttributesImpl does,
                // with the local name at offset 1 and the value at offset 4; the second attribute
                // (i = 1) reads data[6] and data[9].
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
        }
    }

    public void applySpan(String tag, Editable output, XMLReader xmlReader) {
        endIndex = output.length();
        String fontcolor = attributes.get("color");
        String fontsize = attributes.get("size");
        if (fontsize != null) {
            // Example: "14px" splits to "14" and gives an AbsoluteSizeSpan of 14 pixels; a value
            // with no "px" is parsed whole.
            String[] fontsizes = fontsize.split("px");
            if (!TextUtils.isEmpty(fontsizes[0])) {
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(fontsizes[0])), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!TextUtils.isEmpty(fontcolor)) {
            // EXCLUSIVE_EXCLUSIVE keeps any text later inserted at either edge outside the span.
            output.setSpan(new ForegroundColorSpan(Color.parseColor(fontcolor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void recordStart(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase(tagName)) {
            readAttributes(xmlReader);
            if (opening) {
                recordStart(tag, output, xmlReader);
            } else {
                applySpan(tag, output, xmlReader);
            }
        }
    }
}
