package com.briritra.util;

/**
 * 统一管理所有http地址
 * 
 */
public class HttpURL {
		//发送用户登陆表单
		public static final String USERLOGIN =
				"https://203.0.113.10/app/login/login";
		//发送注册用户的对象
		public static final String REGISTER =
				"https://203.0.113.10/app/usermanager/register";
		//备份到云端
		public static final String BACKUP =
				"http://203.0.113.10/app/usermanager/backupxml";
		//下载
		public static final String DOWNLOAD =
				"http://203.0.113.10/app/usermanager/downloadbackupxml.action?uid=";

		//发送反馈表单
		public static final String FEEDBACK_STRING ="http://203.0.113.10/app/userfeedback/userfeedback";

		//发送截图
		public static final String UPLOADPIC =
				"https://203.0.113.10/app/usermanager/backupimage.action";
		//下载
		public static final String PIC_DOWN_STRING =
				"http://203.0.113.10/app/usermanager/downloadbackupimage?url=";

		//发送用户在线信息
		public static final String ONLINEINFORMATION="http://203.0.113.10/app/onlineinfo/onlineinfoaction";

}
