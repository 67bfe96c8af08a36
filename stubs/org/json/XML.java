// Stand-in for JSON-java's org.json.XML (the org.json:json jar would shadow Android's own org.json
// classes): the plain XML-to-JSON conversion that the palette file assets/tint_color.xml needs.
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class XML {

    /**
     * Each element becomes a key of its parent: its attributes and child elements make a
     * JSONObject (text beside them goes under "content"), an element with only text becomes that
     * text, and repeated names collect into a JSONArray.
     */
    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject root = new JSONObject();
        Deque<JSONObject> objects = new ArrayDeque<>();
        Deque<StringBuilder> texts = new ArrayDeque<>();
        objects.push(root);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(string));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    JSONObject element = new JSONObject();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // Attribute values and element text stay strings here; JSON-java's
                        // XML.toJSONObject by default turns values such as true, false, null or
                        // numbers into Boolean, null or Number values.
                        element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    objects.push(element);
                    texts.push(new StringBuilder());
                } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                    texts.peek().append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    JSONObject element = objects.pop();
                    String text = texts.pop().toString().trim();
                    Object value = element;
                    if (element.length() == 0) {
                        value = text;
                    } else if (!text.isEmpty()) {
                        element.put("content", text);
                    }
                    objects.peek().accumulate(parser.getName(), value);
                }
            }
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.toString());
        }
        return root;
    }
}
