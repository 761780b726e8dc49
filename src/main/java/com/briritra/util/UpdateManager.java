/*
 * Serializes three kinds of record to XML and supports version updates: showing a download prompt,
 * reading the installed version name, and probing a URL. The three write methods follow one
 * pattern. A new serializer writes a UTF-8 declaration, a root xcfh element, one section element,
 * and one child element per field, then flushes and closes the given writer, so the writer cannot
 * be reused afterwards. initNoticeDialog hands this manager to the download listener, which can
 * reach the context through the static getContext. isConnect is static and synchronized on the
 * class, so concurrent probes run one after another.
 */
package com.briritra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.briritra.http.LoginInfo;
import com.briritra.http.RegisterInfo;
import com.briritra.http.TempInfo;

import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import unnamed.DownloadClickListener;

/**
 * 软件版本更新
 * 
 */
public class UpdateManager {
    /**
     * Supplied once by the constructor; used for the dialog and for package lookups.
     */
    private Context context;
    /**
     * Replaced on every initNoticeDialog call.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Fetched again on every getVersionCode call.
     */
    private PackageManager packageManager;

    /**
     * Static accessor that lets helper classes read the context of a given manager.
     */
    public static Context getContext(UpdateManager manager) {
        return manager.context;
    }

    /**
     * 构造函数
     * 
     * @param context
     */
    public UpdateManager(Context context) {
        // The context must be able to host a dialog, such as an Activity, if initNoticeDialog will
        // be called.
        this.context = context;
    }

 

    /**
     * 写在线收集信息的xml文档，包含了采集的硬件信息和用户信息。
     * 
     * @param list
     *            在线收集信息
     * @param writer
     *            用于写xml
     */
    public void writeXML(List<TempInfo> list, Writer writer) {
        // A fresh serializer for each call keeps calls independent; serializers are not reused.
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // All output goes straight to the caller's writer, which is closed at the end.
            serializer.setOutput(writer);
            // 写xml声明
            serializer.startDocument("UTF-8", true);
            // Produces xcfh > online_information > one group of elements per entry. An empty list
            // gives an empty online_information element.
            serializer.startTag(null, "xcfh");
            serializer.startTag(null, "online_information");
            // For each entry, a version element groups system type, software version and config
            // version. User id, MAC, IMEI, device mode and release follow as siblings of version.
            for (TempInfo temp : list) {
                serializer.startTag(null, "version");
                serializer.startTag(null, "online_system_type");
                serializer
                        .text(String.valueOf(temp.getOnline_system_type()));
                serializer.endTag(null, "online_system_type");
                serializer.startTag(null, "software_version");
                serializer.text(String.valueOf(temp
                        .getOnline_software_version()));
                serializer.endTag(null, "software_version");
                serializer.startTag(null, "config_version");
                serializer.text(String.valueOf(temp
                        .getOnline_config_version()));
                serializer.endTag(null, "config_version");

                serializer.endTag(null, "version");
                serializer.startTag(null, "online_user_id");
                serializer.text(String.valueOf(temp.getOnline_user_id()));
                serializer.endTag(null, "online_user_id");
                serializer.startTag(null, "online_mac_address");
                serializer
                        .text(String.valueOf(temp.getOnline_mac_address()));
                serializer.endTag(null, "online_mac_address");
                serializer.startTag(null, "online_imei");
                serializer.text(String.valueOf(temp.getOnline_imei()));
                serializer.endTag(null, "online_imei");
                serializer.startTag(null, "online_device_mode");
                serializer.text(temp.getOnline_device_mode());
                serializer.endTag(null, "online_device_mode");
                serializer.startTag(null, "online_version_release");
                serializer.text(temp.getOnline_version_release());
                serializer.endTag(null, "online_version_release");
            }
            serializer.endTag(null, "online_information");
            serializer.endTag(null, "xcfh");
            serializer.endDocument();
            // Flushing before closing pushes buffered text to the target, such as a network
            // stream.
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
            // Any exception is printed and the method returns normally. The caller then cannot
            // tell a partial document from a complete one, and the writer is not closed on this
            // path.
            e.printStackTrace();
        }
    }

    /**
     * Writes xcfh > user_information with nine fields in a fixed order, from user_name through
     * user_login_platform. Each field is passed through String.valueOf, so a null object field
     * becomes the text "null".
     */
    public void writeXMLToRegister(RegisterInfo temp, Writer writer) {
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            // 写xml声明
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "xcfh");
            serializer.startTag(null, "user_information");

            serializer.startTag(null, "user_name");
            // String.valueOf turns a null field object into the text "null" instead of failing.
            serializer.text(String.valueOf(temp.getUser_name()));
            serializer.endTag(null, "user_name");
            serializer.startTag(null, "user_password");
            serializer.text(String.valueOf(temp.getUser_password()));
            serializer.endTag(null, "user_password");
            serializer.startTag(null, "name");
            serializer.text(String.valueOf(temp.getName()));
            serializer.endTag(null, "name");
            serializer.startTag(null, "user_phone_number");
            serializer.text(String.valueOf(temp.getUser_phonenumber()));
            serializer.endTag(null, "user_phone_number");
            serializer.startTag(null, "user_bank_Id");
            serializer.text(String.valueOf(temp.getUser_bankId()));
            serializer.endTag(null, "user_bank_Id");
            serializer.startTag(null, "user_family_address");
            serializer.text(String.valueOf(temp.getUser_familyaddress()));
            serializer.endTag(null, "user_family_address");
            serializer.startTag(null, "user_id_number");
            serializer.text(String.valueOf(temp.getUser_idnumber()));
            serializer.endTag(null, "user_id_number");
            serializer.startTag(null, "user_uid");
            serializer.text(String.valueOf(temp.getUser_uid()));
            serializer.endTag(null, "user_uid");
            serializer.startTag(null, "user_login_platform");
            serializer.text(String.valueOf(temp.getUser_loginplatform()));
            serializer.endTag(null, "user_login_platform");

            serializer.endTag(null, "user_information");
            serializer.endTag(null, "xcfh");
            serializer.endDocument();
            // The same flush-then-close step as writeXML; the writer cannot be used after this
            // call.
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes xcfh > login with login_name, login_platform, login_password and login_uid, in that
     * order. It follows the same declaration, flush, close and print-on-error steps as the other
     * writers.
     */
    public void writeXMLToLogin(LoginInfo temp, Writer writer) {
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            // 写xml声明
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "xcfh");
            serializer.startTag(null, "login");
            serializer.startTag(null, "login_name");
            serializer.text(String.valueOf(temp.getLogin_name()));
            serializer.endTag(null, "login_name");

            serializer.startTag(null, "login_platform");
            serializer.text(String.valueOf(temp.getLogin_platform()));
            serializer.endTag(null, "login_platform");
            serializer.startTag(null, "login_password");
            serializer.text(String.valueOf(temp.getLogin_password()));
            serializer.endTag(null, "login_password");
            serializer.startTag(null, "login_uid");
            serializer.text(String.valueOf(temp.getLogin_uid()));
            serializer.endTag(null, "login_uid");
            serializer.endTag(null, "login");
            serializer.endTag(null, "xcfh");
            serializer.endDocument();
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新提示窗口，显示是否更新。
     * 
     * @param url
     *            更新的服务器路径
     */
    public void initNoticeDialog(String url, String macAddress) {
        // Each call builds a new builder with a fixed title, message and two buttons.
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("有新版本下载了！");
        // The listener receives this manager together with the URL and MAC address; no download
        // starts until the positive button is pressed.
        dialogBuilder.setPositiveButton("下载", new DownloadClickListener(
                this, url, macAddress));
        // A null listener means the negative button only dismisses the dialog.
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.create();
        // show builds and displays the dialog. It must run on the UI thread.
        dialogBuilder.show();
    }

    /**
     * 获取版本号
     * 
     * @return 版本号
     */
    public String getVersionCode() {
        // Stays empty when the package manager is null or the package lookup fails.
        String version = "";
        packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo info = packageManager
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_ACTIVITIES);
                // Returns the versionName string, not the numeric versionCode.
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 判断该URL路径服务器是否可用,最多连接5次
     * 
     * @param url
     *            传入的URL
     * @return 该URL对象
     */
    public synchronized static URL isConnect(String url) {
        // Holds the URL only after a 200 response; every failed attempt resets it to null.
        URL urlInfo = null;
        int count = 0;
        // A null or empty URL skips the loop, and null is returned.
        if (url != null && url.length() > 0) {
            // At most five attempts, with no delay between them. For example, responses of 500,
            // 500 and 200 return the URL on the third attempt.
            while (count < 5) {
                HttpURLConnection http = null;
                try {
                    urlInfo = new URL(url);
                    http = (HttpURLConnection) urlInfo
                            .openConnection();
                    // getResponseCode connects and sends the request, so it blocks on the network.
                    // It must not run on the main thread.
                    int state = http.getResponseCode();
                    System.out.println(count + "= " + state);
                    // Only an exact 200 counts as available; redirects and other 2xx codes are
                    // treated as failures.
                    if (state == 200) {
                        System.out.println("URL可用！");
                        break;
                    }
                    // A non-200 response uses up one attempt, the same as an exception.
                    count++;
                    urlInfo = null;
                } catch (Exception ex) {
                    // An exception, such as a malformed URL or a connection failure, also uses up
                    // one attempt.
                    count++;
                    System.out.println("URL不可用，连接第 " + count + " 次");
                    urlInfo = null;
                    continue;
                } finally {
                    // Runs after every attempt, including the successful one, so the returned URL
                    // carries no open connection.
                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
        }
        // Non-null only when some attempt received a 200.
        return urlInfo;
    }

}
