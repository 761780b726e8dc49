/*
 * Turns a flat XML stream into objects by reflection. Each element named clsTagName starts a new
 * instance of cls. A child element whose name appears in tagList sets the field at the same index
 * in fieldList to the child's text. Any failure becomes a RuntimeException.
 */
package com.briritra.util;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {
    // 通用的解析XML方法
    public static List<Object> parse(InputStream stream, Class<?> cls,
	    List<String> fieldList, List<String> tagList, String clsTagName) {
	List<Object> list = new ArrayList<Object>();
	try {
	    XmlPullParser parser = Xml.newPullParser();
	    parser.setInput(stream, "UTF-8");
	    Object obj = null;
	    int eventType = parser.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
		switch (eventType) {
		    case XmlPullParser.START_TAG:
			// An instance is created only at a clsTagName start tag. cls needs a public
			// no-argument constructor for newInstance to succeed.
			if (clsTagName.equals(parser.getName())) {
			    obj = cls.newInstance();
			}
			// Tags are mapped by position: if tagList is ["title"] and fieldList is ["name"], the
			// text of <title> goes into field name. The value is always a String, so target fields
			// must accept a String. Tags seen outside a record are ignored.
			if (obj != null && tagList.contains(parser.getName())) {
			    XmlUtils.setFieldValue(obj,
				    fieldList.get(tagList
					    .indexOf(parser.getName())),
				    parser.nextText());
			}
			break;
		    case XmlPullParser.END_TAG:
			if (clsTagName.equals(parser.getName())) {
			    // Each record is added at its end tag, in document order; obj is reset so stray
			    // tags afterwards are ignored.
			    list.add(obj);
			    obj = null;
			}
			break;
		}
		eventType = parser.next();
	    }
	} catch (Exception e) {
	    Log.e("rss", "解析XML异常：" + e.getMessage());
	    // Logs the error and rethrows with the message, so callers never receive a partial list.
	    throw new RuntimeException("解析XML异常：" + e.getMessage());
	}
	return list;
    }
    // 通过反射给object的字段field赋值

    public static void setFieldValue(Object obj, String field, Object value) {
	try {
	    Class<?> cls = obj.getClass();
	    // Only fields declared on the object's own class are found; inherited fields and wrong
	    // names throw and end up as a RuntimeException with no message.
	    Field f = cls.getDeclaredField(field);
	    f.setAccessible(true);
	    f.set(obj, value);
	} catch (Exception e) {
	    throw new RuntimeException();
	}
    }
}
