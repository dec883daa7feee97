/*
 * Wraps the IM server's file endpoints as static calls that report back through listener
 * callbacks. Uploads and MD5 lookups go through IMHttpUtils.doHttp with an action name and a
 * request bean. The JSON reply is parsed into RespFileData, and its rCode decides whether the
 * listener gets onSuccess or onFail with the code in the message. Downloads go through
 * IMHttpUtils.downloadFile, which turns byte progress into a whole-number percentage. The class
 * holds no state, so the calls may be made in any order.
 */
package im.norlerix.com.imlib.model;

import im.norlerix.com.imlib.bean.Resp.RespFileData;
import im.norlerix.com.imlib.bean.req.ReqMd5;
import im.norlerix.com.imlib.bean.req.ReqUploadFile;
import im.norlerix.com.imlib.inteface.DownloadlListener;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMHttpUtils;

import java.io.File;
import java.util.Map;

/**
 * 文件上传模块
 */
public class FileModel {

    /**
     * 上传文件，map 中为要上传的文件
     */
    public static void uploadFile(ReqUploadFile req, Map<String, File> map, final ModelListener<RespFileData> listener) {
        // The map holds the files sent along with the request bean. Transport failures arrive
        // through onError, and server-side rejections are caught by the rCode check below.
        IMHttpUtils.doHttp("uploadfile", req, map, new IMHttpUtils.IHttpResult() {

            @Override
            public void onSuccess(String data) {

                RespFileData res = GsonUtil.GsonToBean(data, RespFileData.class);

                // Only rCode 1 counts as a successful upload. Any other code fails with the number
                // rather than server text, so a reply with rCode 3 yields "错误代码:3".
                if (res.getrCode() == 1) {
                    listener.onSuccess(res);
                } else {
                    listener.onFail("错误代码:" + res.getrCode());
                }
            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                // The isNetworkError flag is dropped, so the listener cannot tell a network
                // failure from any other error.
                listener.onFail(msg);
            }
        });

    }

    /**
     * 按 MD5 查询服务器中是否已有该文件，rCode 为 1 或 2 都视为成功
     */
    public static void querybymd5(ReqMd5 req, final ModelListener<RespFileData> listener) {
        IMHttpUtils.doHttp("querybymd5", req, new IMHttpUtils.IHttpResult() {

            @Override
            public void onSuccess(String data) {

                RespFileData res = GsonUtil.GsonToBean(data, RespFileData.class);

                if (res.getrCode() == 1 || res.getrCode() == 2) {
                    listener.onSuccess(res);
                } else {
                    listener.onFail("错误代码:" + res.getrCode());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });

    }


    /**
     * Downloads url to path and forwards the resulting File. onStart and onFinish are ignored, so
     * the listener learns of completion only through onSuccess or the isFinish flag in onLoad.
     */
    public static void downLoadFile(String url, String path, final DownloadlListener<File> listener) {

        IMHttpUtils.downloadFile(url, path, new IMHttpUtils.IHttpDownloadResult() {
            @Override
            public void onSuccess(File data) {
                listener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoad(long total, long current, boolean isFinish) {
                // Progress becomes a percentage through long integer division, multiplying first
                // so small ratios are not lost. For example, total 2048 and current 512 give 512 *
                // 100 / 2048 = 25.
                listener.onLoad(current * 100L / total, isFinish);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
