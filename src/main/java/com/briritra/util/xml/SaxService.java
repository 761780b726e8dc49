package com.briritra.util.xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SaxService {

	/**
	 * 解析xml文档
	 * 
	 * @param is
	 *            输入流
	 * @param recordTag
	 *            代表一条记录的标签名
	 * @return 集合列表，解析失败时为null
	 */
	public static List<HashMap<String, String>> readXml(InputStream is, String recordTag) {
		// Stays null when parsing or closing fails, since the catch below swallows every
		// exception.
		List<HashMap<String, String>> list = null;
		try {
			// 获取解析器
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 禁止加载外部实体；解析器不支持这些特性时忽略
			try {
				// Features are set before newSAXParser so the parser is created with them.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser parser = factory.newSAXParser();
			MySaxHandler handler = new MySaxHandler(recordTag);

			// 完成对文档的解析
			try {
				parser.parse(is, handler);
			} finally {
				// 关闭流
				if (is != null) {
					// The stream is closed whether or not the parse succeeds.
					is.close();
				}
			}

			// 获取数据集合
			list = handler.getList();
		} catch (Exception e) {
		}
		return list;
	}
}
