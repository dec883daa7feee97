/*
 * Looks up a document's download address on the server and then downloads or opens the file under
 * YBdownload/File. Two constructors start a request at once. The ID-and-flags form asks
 * DataExchange-GetDownLoadUrl and reports url and fileName to the OnGetDownloadUrlCallBack through
 * message 1 on the handler. The content-ID form asks Arc-GetContent, prefixes the file name with
 * pendedID and prepares the downloader straight away. Each reply fills the shared url, fileName,
 * NowTime and read-only fields and stores the server's last update time through SharedPrefUtilis.
 * The downFile and startOpenFile methods then build DownloadFile objects and tell OnFileListen
 * whether the local file already exists.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.app.HttpClient;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ContentFileTool {

    private String url;
    /**
     * Starts empty, so until a reply sets a name the local path is just the YBdownload/File/
     * folder.
     */
    private String fileName = "";
    private String time;
    private String NowTime;
    private String ContentFileID;
    private Context context;
    private String Title;
    private DownloadFile downloadFile;
    /**
     * Static, so it is shared by every instance and holds the read-only flag from the most recent
     * reply of any of them.
     */
    public static boolean isReadOnly ;
    private boolean readOnly;
    private String pendedID;
    private OnFileListen listen;
    /**
     * Kept apart from downloadFile so that an attachment set up by the two- and three-argument
     * downFile does not replace the main document's downloader; startOpenFile(String) uses this
     * one.
     */
    private DownloadFile annexDownloadFile;
    /**
     * Never changed in this class; startOpenFile(String) passes it to startDownFile.
     */
    private boolean isTrue = true;
    private String typeCode = "";

    OnGetDownloadUrlCallBack onGetDownloadUrlCallBack;

    public ContentFileTool(Context context) {
        this.context = context;
    }

    /**
     *
     * @param ID
     * @param isSelt
     * @param setFileTool
     */
    public ContentFileTool(Context context, String ID, boolean isSelt, boolean setFileTool) {
        this.context = context;
        // The reply arrives later through message 1 on handler, which calls
        // onGetDownloadUrlCallBack, so that callback is expected to be registered by the time the
        // reply is handled.
        getDownloadUrl(ID, isSelt, setFileTool);
    }

    public ContentFileTool(String ContentFileID,Context context, String typeCode,String pendedID ) {
        this.ContentFileID = ContentFileID;
        this.context = context;
        this.typeCode = typeCode;
        this.pendedID = pendedID;
        // The reply fills the fields and calls downFile(), so downloadFile is ready for
        // startOpenFile once it has been handled.
        getFileType();
    }

    private void getDataDownLoadFileList(String ID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "DataExchange-GetDownLoadUrl", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    if (json.optInt("Code") == 0) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");

                        JSONObject jsonObject = json.optJSONObject("Data");
                        url  = jsonObject.optString("ContentUrl");
                        time = jsonObject.optString("LastUpdateTime");
                        NowTime = jsonObject.optString("NowTime");
                        fileName = fileNameOf(jsonObject.optString("Title"));
                        readOnly = jsonObject.optBoolean("IsReadOnly");
                        isReadOnly = readOnly;
                        Message msg = handler.obtainMessage();
                        msg.obj = readOnly;
                        msg.what = 1;
                        handler.sendMessage(msg);

                        SharedPrefUtilis.saveLastUpdateTime(dateFormat.parse(time).getTime());
                    }else {
                        UIHelper.showToast(context,json.optString("Msg"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    SharedPrefUtilis.saveLastUpdateTime(0L);
                }

                Log.w("result", json.toString());
            }
        }, true);
    }

    /**
     * 获取服务器返回的url
     * @param ID
     * @param isSelt
     * @param setFileTool
     */
    private void getDownloadUrl( String ID , final boolean isSelt, final boolean setFileTool) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // The booleans are sent as their text, "true" or "false".
        params.addBodyParameter("IsSelfDown",isSelt+"");
        params.addBodyParameter("IsDetailId", setFileTool+"");
        HttpClient.sendRequest(context, "DataExchange-GetDownLoadUrl", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    // Only Code 0 reads the Data object; any other code shows the server's Msg as
                    // a toast and leaves the fields as they were.
                    if (json.optInt("Code") == 0) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");

                            JSONObject jsonObject = json.optJSONObject("Data");
                            url  = jsonObject.optString("ContentUrl");
                            time = jsonObject.optString("LastUpdateTime");
                        NowTime = jsonObject.optString("NowTime");
                            // fileNameOf keeps only the last path segment of the server's Title.
                            fileName = fileNameOf(jsonObject.optString("Title"));
                        readOnly = jsonObject.optBoolean("IsReadOnly");
                        isReadOnly = readOnly;
                        // Message 1 carries readOnly in obj, but the handler's case 1 ignores obj
                        // and only passes url and fileName to the callback.
                        Message msg = handler.obtainMessage();
                        msg.obj = readOnly;
                        msg.what = 1;
                        handler.sendMessage(msg);

                        // The message is sent before parsing, so the callback still fires when
                        // LastUpdateTime does not match the pattern; in that case the
                        // ParseException branch stores 0 instead.
                        SharedPrefUtilis.saveLastUpdateTime(dateFormat.parse(time).getTime());
                    }else {
                        UIHelper.showToast(context,json.optString("Msg"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    SharedPrefUtilis.saveLastUpdateTime(0L);
                }

                Log.w("result", json.toString());
            }
        }, true);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * this object. Message 0 copies obj into the static isReadOnly; message 1 invokes the
     * download-URL callback.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    isReadOnly = (Boolean) msg.obj;
                    break;
                case 1:
                    onGetDownloadUrlCallBack.onGetDownloadUrl(url,fileName);
                    break;
            }
        }
    };

    private static String fileNameOf(String title) {
        // getName keeps only the text after the last separator, so "a/b/report.doc" becomes
        // "report.doc"; "." and ".." become an empty name so the result never names the current or
        // parent directory.
        String name = new File(title).getName();
        if (name.equals("..") || name.equals(".")) {
            return "";
        }
        return name;
    }

    public void setOnGetDownloadUrlCallBack(OnGetDownloadUrlCallBack onGetDownloadUrlCallBack) {
        this.onGetDownloadUrlCallBack = onGetDownloadUrlCallBack;
    }

    public boolean isReadOnly(){
        return readOnly;
    }

    protected void downFile(){
         // Only prepares downloadFile using the server's NowTime; this method does not call
         // startDownFile, which is left to startOpenFile.
         downloadFile = new DownloadFile(context, url, fileName, "YBdownload/File", NowTime);
        String fileUrl = "YBdownload/File/" + fileName;
        if (listen != null) {
            listen.isFileExist(FileUtil.isFileExist(fileUrl), fileUrl);
        }
    }
    /**
     *下载字段里边隐藏字段中的文件
     * @param url 下载url
     */
    public void downFile(String url){
        // Passes an empty NowTime and calls startDownFile at once, unlike the other overloads; it
        // reuses the fileName set by the last reply.
        downloadFile = new DownloadFile(context, url, fileName, "YBdownload/File", "");
        String fileUrl = "YBdownload/File/" + fileName;
        downloadFile.startDownFile();
    }
    public void downFile(String fileName,String url){
        // Fills annexDownloadFile rather than downloadFile and uses the NowTime field without
        // changing it.
        annexDownloadFile = new DownloadFile(context, url, fileName, "YBdownload/File", NowTime);
        String fileUrl = "YBdownload/File/" + fileName;
        if (listen != null) {
            listen.isFileExist(FileUtil.isFileExist(fileUrl), fileUrl);
        }
    }

    public void downFile(String fileName,String url,String NowTime){
        annexDownloadFile = new DownloadFile(context, url, fileName, "YBdownload/File", NowTime);
        // Also stores NowTime in the field, so a later downFile() or two-argument downFile call
        // uses this value.
        this.NowTime = NowTime;
        String fileUrl = "YBdownload/File/" + fileName;
        if (listen != null) {
            listen.isFileExist(FileUtil.isFileExist(fileUrl), fileUrl);
        }
    }

    public void startOpenFile(boolean isopen){
        // Returns without doing anything until downFile() or downFile(String) has created
        // downloadFile.
        if (downloadFile == null) {
            return;
        }
        String fileUrl = "YBdownload/File/" + fileName;
        if (listen != null) {
            listen.isFileExist(FileUtil.isFileExist(fileUrl), fileUrl);
        }
        downloadFile.startDownFile(isopen);
    }public void startOpenFile(){
        if (downloadFile == null) {
            return;
        }
        String fileUrl = "YBdownload/File/" + fileName;
        if (listen != null) {
            listen.isFileExist(FileUtil.isFileExist(fileUrl), fileUrl);
        }
        // Opens the local copy through openTheFile instead of calling startDownFile as the boolean
        // overload does.
        downloadFile.openTheFile(fileUrl,true);
    }
    /**
     * 开启字段中隐藏字段的附件
     */
    public void startOpenFile(String fileName){
        // The fileName argument only shapes the path reported to the listener; annexDownloadFile
        // was built with the name that downFile received.
        if (annexDownloadFile == null) {
            return;
        }
        String fileUrl = "YBdownload/File/" + fileName;
        if (listen != null) {
            listen.isFileExist(FileUtil.isFileExist(fileUrl), fileUrl);
        }
        annexDownloadFile.startDownFile(isTrue);
    }

    public void setOnFileListen(OnFileListen listen) {
        this.listen = listen;
    }

    /**
     * Receives whether YBdownload/File/<name> exists, as reported by FileUtil.isFileExist,
     * together with that relative path.
     */
    public interface OnFileListen {
        void isFileExist(Boolean isExist, String filePath);
    }



    /**
     * Called on the handler's thread with the address and the sanitised name from the
     * DataExchange-GetDownLoadUrl reply.
     */
    public interface OnGetDownloadUrlCallBack{
        void onGetDownloadUrl(String url,String fileName);
    }

    private void getFileType() {
        final RequestParams textFile = CommonInterface.getTextFile(ContentFileID,typeCode);
        HttpClient.sendRequest(context, "Arc-GetContent", textFile, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");

                    // Arc-GetContent replies are read from the top level with no Code check,
                    // whereas DataExchange-GetDownLoadUrl replies are read from Data.
                    url  = json.optString("ContentUrl");
                    time = json.optString("LastUpdateTime");
                    NowTime = json.optString("NowTime");
                    // The pendedID prefix keeps copies for different pending items apart; for
                    // example, pendedID 42 and title "report.doc" give "42_report.doc".
                    fileName = pendedID + "_" + fileNameOf(json.optString("Title"));

                    readOnly = json.optBoolean("IsReadOnly");
                    isReadOnly = readOnly;
                    // obtainMessage leaves what at 0, so the handler only copies readOnly into
                    // isReadOnly, and no download-URL callback fires on this path.
                    Message msg = handler.obtainMessage();
                    msg.obj = readOnly;
                    handler.sendMessage(msg);
                    // downFile runs before the date is parsed, so a malformed LastUpdateTime still
                    // leaves downloadFile prepared.
                    downFile();
                    SharedPrefUtilis.saveLastUpdateTime(dateFormat.parse(time).getTime());
                }catch (ParseException e) {
                    e.printStackTrace();
                    SharedPrefUtilis.saveLastUpdateTime(0L);
                }
                Log.w("result", json.toString());
            }
        }, true);
    }

}
