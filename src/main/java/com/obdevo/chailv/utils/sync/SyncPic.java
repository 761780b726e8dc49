/*
 * Finds bill-image rows in the local table that still need to be created, changed or deleted on
 * the server, and syncs each one as a separate task. Each query method runs only on Wi-Fi with a
 * signed-in user. It selects rows by a_state (0 create, 2 update, 3 delete) whose cl_id starts
 * with "19" and queues an UpLoadTask on the shared WorkQueue under a runnable_pic tag. The task
 * later runs on the queue's thread pool, posts synchronously, and when rc is 0 writes the result
 * back through DBManager. The caller supplies the HttpUtils, so its settings and cookies go with
 * every request.
 */
package com.obdevo.chailv.utils.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单据图片同步操作
 */
public class SyncPic {

    private Context mContext;
    private static SyncPic syncPic;
    private DBManager manager;
    private Gson gson = new Gson();

    public SyncPic(Context context) {
        mContext = context;
        manager = new DBManager(mContext);
    }

    /**
     * Creates one shared instance lazily from the first context passed; contexts passed in later
     * calls are ignored.
     */
    public static SyncPic getInstance(Context context) {
        if (null == syncPic) {
            syncPic = new SyncPic(context);
        }
        return syncPic;
    }

    //wifi下查询本地需要添加的单据图片
    public void queryNever(final HttpUtils httpUtils) {
        //判断wifi是否链接
        if (!PhoneNetUtils.isWifi(mContext)) {
            return;
        }

        User user = new SPManager(mContext).getUserInfo();
        String uid;
        if (null != user && !TextUtils.isEmpty(uid = user.getUserId())) {
            //获取创建状态的单据图片
            List<ImageAccount> list1 = manager.getAllDataFromDB("a_state = ? and substr("
                    + "cl_id,1,2) = ?", new String[]{
                    "0"
                    , "19"}, null, ImageAccount.class);
            for (ImageAccount imageAccount : list1) {
                // A blank owner is filled from the signed-in user only on the queued object, not
                // in the database.
                if (TextUtils.isEmpty(imageAccount.getUserId())) {
                    imageAccount.setUserId(uid);
                }
                // Each pending row gets its own task. A row that is still pending when the query
                // runs again is queued again.
                WorkQueue.getInstance(mContext).addTask(new UpLoadTask(httpUtils, "https://api.expense-sync.example/image/bill/saveOne.do"
                        , imageAccount, WorkRunnable.RUNNABLE_PIC_INSERT));
            }
        } else {
            return;
        }
    }

    //wifi下查询本地需要修改的单据图片
    public void queryUpdate(final HttpUtils httpUtils) {
        //判断wifi是否链接
        if (!PhoneNetUtils.isWifi(mContext)) {
            return;
        }

        User user = new SPManager(mContext).getUserInfo();
        String uid;
        if (null != user && !TextUtils.isEmpty(uid = user.getUserId())) {
            //获取修改状态的单据图片
            List<ImageAccount> list2 = manager.getAllDataFromDB("a_state = ? and substr(cl_id,1,2) = ?", new String[]{
                    "2"
                    , "19"}, null, ImageAccount.class);
            for (ImageAccount imageAccount : list2) {
                if (TextUtils.isEmpty(imageAccount.getUserId())) {
                    imageAccount.setUserId(uid);
                }
                // Updates go to the endpoint that takes no image file, so only the metadata is
                // synced.
                WorkQueue.getInstance(mContext).addTask(new UpLoadTask(httpUtils, "https://api.expense-sync.example/image/bill/saveOneWithoutImg.do"
                        , imageAccount, WorkRunnable.RUNNABLE_PIC_UPDATE));
            }
        } else {
            return;
        }
    }

    //wifi下查询本地需要删除的单据图片
    public void queryDelete(final HttpUtils httpUtils) {
        //判断wifi是否链接
        if (!PhoneNetUtils.isWifi(mContext)) {
            return;
        }

        User user = new SPManager(mContext).getUserInfo();
        String uid;
        if (null != user && !TextUtils.isEmpty(uid = user.getUserId())) {
            //获取删除状态的单据图片
            List<ImageAccount> list3 = manager.getAllDataFromDB("a_state = ? and substr(cl_id,1,2) = ?", new String[]{
                    "3"
                    , "19"}, null, ImageAccount.class);
            for (ImageAccount imageAccount : list3) {
                if (TextUtils.isEmpty(imageAccount.getUserId())) {
                    imageAccount.setUserId(uid);
                }
                // A delete posts the image id as imgIds.
                WorkQueue.getInstance(mContext).addTask(new UpLoadTask(httpUtils, "https://api.expense-sync.example/image/delete.do"
                        , imageAccount, WorkRunnable.RUNNABLE_PIC_DELETE));
            }
        } else {
            return;
        }
    }

    /**
     * 创建任务
     * 同步单据图片数据到云端
     */
    private class UpLoadTask extends WorkRunnable {

        private HttpUtils httpUtils;
        private ImageAccount imageAccount;
        private String url;

        public UpLoadTask(HttpUtils httpUtils, String url, ImageAccount imageAccount, String tag) {
            super(tag);
            this.url = url;
            this.imageAccount = imageAccount;
            this.httpUtils = httpUtils;
        }

        @Override
        public void run() {
            RequestParams params = new RequestParams("utf-8");
            try {
                // State 0 posts a multipart body with the stored file, state 2 a form-encoded
                // metadata update, and state 3 only the id. Any other state posts an empty body to
                // the given url.
                switch (imageAccount.getImageState()) {
                    case 0:
                        // imgUrl is resolved relative to a Chailv folder on external storage.
                        // Example: imgUrl a/b.jpg becomes <external storage>/Chailv/a/b.jpg.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv"
                                + File.separator + imageAccount.getImgUrl());
                        if (file.exists()) {
                            params.addBodyParameter("file", file);
                            params.addBodyParameter("imgDescription", imageAccount.getImgDescription());
                            params.addBodyParameter("imgTime", String.valueOf(imageAccount.getImgTime()));
                            params.addBodyParameter("accountsId", imageAccount.getAccountsId());
                        } else {
                            // A missing file ends the task without a request, so the row stays in
                            // state 0 and the next queryNever picks it up again.
                            return;
                        }
                        break;
                    case 2:
                        params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                        if (imageAccount.getImageState() != 0) {
                            params.addBodyParameter("imgId", imageAccount.getImgId());
                        }
                        params.addBodyParameter("imgDescription", imageAccount.getImgDescription());
                        params.addBodyParameter("imgTime", String.valueOf(imageAccount.getImgTime()));
                        params.addBodyParameter("accountsId", imageAccount.getAccountsId());
                        break;
                    case 3:
                        params.addBodyParameter("imgIds", imageAccount.getImgId());
                        break;
                }
                // sendSync blocks the pool thread until the reply arrives. A thrown HttpException
                // skips the write-back and leaves the row pending.
                ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
                try {
                // Only an HTTP 200 body is read. Any other status leaves the local row unchanged,
                // and the finally block still closes the stream.
                if (null != responseStream && responseStream.getStatusCode() == 200) {
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(responseStream.getBaseStream(), "utf-8"));
                    StringBuffer sBuffer = new StringBuffer();
                    String line = null;
                    // readLine drops line breaks, so a body split across lines is joined without
                    // them; this does not affect JSON parsing.
                    while ((line = bufReader.readLine()) != null) {
                        sBuffer.append(line);
                    }
                    bufReader.close();
                    if (!TextUtils.isEmpty(sBuffer.toString())) {
                        JSONObject json = new JSONObject(sBuffer.toString());
                        if (json.has("rc") && json.getInt("rc") == 0) {
                            //请求成功
                            switch (url) {
                                case "https://api.expense-sync.example/image/bill/saveOne.do":
                                    ImageAccount localImageAccount = gson.fromJson(json.getString("data"), ImageAccount.class);
                                    localImageAccount.setImageState(1);
                                    // The inner switch only acts on state 0, the only state that
                                    // queryNever queues with this url.
                                    switch (imageAccount.getImageState()) {
                                        case 0:
                                            // The local row is removed by its own id and the
                                            // server copy is inserted in its place. If the delete
                                            // returns false, nothing is inserted.
                                            boolean result = manager.deleteSQLite("accounts", "cl_id = ?",
                                                    new String[]{imageAccount.getImgId()});
                                            if (result) {
                                                SQLiteDatabase db = DBOpenHelper.getInstance(mContext).getWritableDatabase();
                                                // The insert runs in a transaction. Without
                                                // setTransactionSuccessful before endTransaction, it
                                                // would be rolled back.
                                                db.beginTransaction();
                                                try {
                                                    DBManager.insertSQLite(db, localImageAccount, gson);
                                                    db.setTransactionSuccessful();
                                                } finally {
                                                    db.endTransaction();
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case "https://api.expense-sync.example/image/bill/saveOneWithoutImg.do":
                                    ImageAccount localImageAccount1 = gson.fromJson(json.getString("data"), ImageAccount.class);
                                    localImageAccount1.setImageState(1);
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("cl_values", gson.toJson(localImageAccount1));
                                    contentValues.put("a_state", Integer.valueOf(1));
                                    // The row is matched by the imgId in the server's reply, which
                                    // must be the same id the row is stored under.
                                    manager.updateSQLite(contentValues, "cl_id = ?",
                                            new String[]{localImageAccount1.getImgId()});
                                    break;
                                case "https://api.expense-sync.example/image/delete.do":
                                    // After the server confirms a delete, the local row is removed
                                    // for good.
                                    manager.deleteSQLite("accounts", "cl_id = ?",
                                            new String[]{imageAccount.getImgId()});
                                    break;
                            }
                        }
                    }
                }
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    if (null != responseStream) {
                        responseStream.close();
                    }
                }
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
