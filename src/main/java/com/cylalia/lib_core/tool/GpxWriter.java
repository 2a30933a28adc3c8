/*
 * Writes a track to a GPX 1.1 file. The DOM is built as gpx, then one trk with a fixed name, then
 * one trkseg, then one trkpt per point. It is serialized with two-space indentation and UTF-8
 * encoding to the given path. Parser and transformer errors propagate to the caller.
 */
package com.cylalia.lib_core.tool;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class GpxWriter {

    /*root gpx - trk - trkseg - trkpt*/
    public static void writeGpx(List trls, String savePath)
            throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
        Element rootElement = document.createElement("gpx");
        rootElement.setAttribute("version", "1.1");
        rootElement.setAttribute("creator", "GPX file Generate By WearPro Android");
        rootElement.setAttribute("xmlns", "http://www.topografix.com/GPX/1/1");
        document.appendChild(rootElement);

        //Level2 : rte(route)/trk(track)/wpt(avoid)
        Node trk = document.createElement("trk");
        rootElement.appendChild(trk);

        Node name = document.createElement("name");
        name.appendChild(document.createTextNode("My New Track"));
        trk.appendChild(name);

        Node trksg = document.createElement("trkseg");
        trk.appendChild(trksg);

        //Level 3 : track points
        for (double[] xyPairs : (List<double[]>) trls) {
            Element trkpt = document.createElement("trkpt");
            // String.valueOf uses scientific form for small magnitudes, e.g. 0.0001 is written as
            // "1.0E-4".
            trkpt.setAttribute("lat", String.valueOf(xyPairs[0]));
            trkpt.setAttribute("lon", String.valueOf(xyPairs[1]));
            trksg.appendChild(trkpt);
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        DOMSource domSource = new DOMSource(document);
        // The file's parent directory must already exist for the transform to succeed.
        StreamResult streamResult = new StreamResult(new File(savePath));
        transformer.transform(domSource, streamResult);

    }
}
