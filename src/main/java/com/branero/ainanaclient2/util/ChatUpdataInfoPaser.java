/*
 * Walks XML pull-parser events until END_DOCUMENT and copies the text of the start tags it
 * recognises into a new ChatUpdataInfo.
 */
package com.branero.ainanaclient2.util;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ChatUpdataInfoPaser {
	/**
	 * Tags match by exact, case-sensitive name. Unknown or missing tags leave their fields at the
	 * defaults. A non-numeric VersionCode throws NumberFormatException out to the caller.
	 */
	public static ChatUpdataInfo getUpdateInfo(InputStream is) throws Exception {
		int count = 0; 
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");//设置解析的数据源
		int type = parser.getEventType();
		ChatUpdataInfo info = new ChatUpdataInfo();
		
		while(type != XmlPullParser.END_DOCUMENT){
			switch (type) {
			case XmlPullParser.START_TAG:
				if("NameEn".equals(parser.getName())){
					// NameEn text is read past but not stored.
					parser.nextText();
					count++;
				}else if ("DownloadPreUrl".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				}else if ("VersionNo".equals(parser.getName())) {
					info.setVersion(parser.nextText());
					count++;
				}else if ("UpdateTime".equals(parser.getName())) {
					// 不处理
				}else if ("DocumentType".equals(parser.getName())) {
					// 不处理
				}else if ("UpdateContent".equals(parser.getName())) {
					info.setUpdateContent(parser.nextText());
					count++;
				}else if ("VersionCode".equals(parser.getName())) {
					info.setVerCode(Integer.valueOf(parser.nextText()));
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return info;
	}
}
