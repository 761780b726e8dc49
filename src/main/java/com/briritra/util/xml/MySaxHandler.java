/*
 * Turns each element named by the record tag into a map and collects the maps in a list that
 * getList returns after parsing. startDocument creates the list. startElement opens a map on a
 * record tag and copies attributes of that element and of every element inside it into the open
 * map. characters stores text under the last started tag, and endElement on the record tag appends
 * the map and closes it. Text and attributes outside an open record are dropped.
 */
package com.briritra.util.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySaxHandler extends DefaultHandler {

	// 存放当前记录的所有内容 key-value
	private HashMap<String, String> currentRecord = null;
	// 存放所有记录的列表
	private List<HashMap<String, String>> records = null;
	// 记录当前正在解析的标签名称
	private String currentTag = null;
	// 记录当前标签中的值
	private String currentText = null;
	// 代表一条记录的标签名
	private String recordTag = null;

	public MySaxHandler(String recordTag) {
		this.recordTag = recordTag;
	}

	/**
	 * Returns null until startDocument has run.
	 */
	public List<HashMap<String, String>> getList() {
		return records;
	}

	@Override
	public void startDocument() {
		// 创建存放记录的列表
		records = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * 每次遇到xml标签的开始，执行此方法
	 * 
	 * @param uri
	 *            命名空间
	 * @param localName
	 *            没带前缀的名字
	 * @param qName
	 *            带前缀的名字
	 * @param attributes
	 *            标签上的属性
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// 遇到一条记录的开始，新建承载数据的容器
		if (qName.equals(recordTag)) {
			currentRecord = new HashMap<String, String>();
		}

		if (attributes != null && currentRecord != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				// Keys are qualified names, so a child attribute with the same name overwrites an
				// earlier value.
				currentRecord.put(attributes.getQName(i), attributes.getValue(i));
			}
		}
		currentTag = qName;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * 每次遇到xml标签的结束，执行此方法
	 * 
	 * @param uri
	 *            命名空间
	 * @param localName
	 *            没带前缀的名字
	 * @param qName
	 *            带前缀的名字
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		// 遇到一条记录的结尾，把当前记录加入列表
		if (qName.equals(recordTag)) {
			records.add(currentRecord);
			currentRecord = null;
		}
	}

	/**
	 * 每次遇到xml标签之间的字符串，执行此方法
	 * 
	 * @param ch
	 *            标签值的字符串
	 * @param start
	 *            字符串的起始位置
	 * @param length
	 *            字符串的长度
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		if (currentTag != null && currentRecord != null) {
			currentText = new String(ch, start, length);
			if (currentText != null 
					&& !currentText.trim().equals("")
					&& !currentText.trim().equals("\n")) {
				// Blank text is skipped, but other text is stored untrimmed, e.g. " a " keeps its
				// spaces.
				currentRecord.put(currentTag, currentText);
			}
		}

		// Clearing the tag here ties each value to the text right after its start tag, so text
		// after a child's end tag is not stored.
		currentTag = null;
		currentText = null;
	}
}
