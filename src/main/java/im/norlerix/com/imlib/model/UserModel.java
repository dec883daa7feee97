/*
 * Wraps the user and address-book endpoints: contact tree and list, change count, organisation
 * data, user details, common contacts, chat groups and avatar upload. Each JSON call follows one
 * path: IMHttpUtils.doHttp with an action name and a request bean, then GsonUtil parses the reply
 * into the matching response type. The listener then gets onSuccess when rCode is accepted, or
 * onFail with the server's msg. Transport errors pass their text straight to onFail. The
 * address-book file is fetched instead through downloadFile, with the request encoded into the
 * URL. No state is kept between calls.
 */
package im.norlerix.com.imlib.model;

import android.net.Uri;

import im.norlerix.com.imlib.bean.Resp.RespBean;
import im.norlerix.com.imlib.bean.Resp.RespChatGroup;
import im.norlerix.com.imlib.bean.Resp.RespComContact;
import im.norlerix.com.imlib.bean.Resp.RespFileData;
import im.norlerix.com.imlib.bean.Resp.RespOrgData;
import im.norlerix.com.imlib.bean.Resp.RespUserChangeCount;
import im.norlerix.com.imlib.bean.Resp.RespUserData;
import im.norlerix.com.imlib.bean.Resp.RespUserList;
import im.norlerix.com.imlib.bean.Resp.RespUserListData;
import im.norlerix.com.imlib.bean.req.ReqAddressbook;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.bean.req.ReqCommonContact;
import im.norlerix.com.imlib.bean.req.ReqUploadAvatar;
import im.norlerix.com.imlib.inteface.DownloadlListener;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.utils.AppIPConfig;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMHttpUtils;

import java.io.File;
import java.util.Map;

/**
 * 用户相关
 */
public class UserModel {

    /**
     * 获取通讯录用户列表（树形）
     *
     * @param req      请求的bean
     * @param listener 结果回调
     */
    public static void getUserList(ReqBaseUser req, final ModelListener<RespUserListData> listener) {

        // Fetches the address book as a tree in one reply. getUsersByPage reads it through a
        // different action and request type.
        IMHttpUtils.doHttp("getaddressbooktree", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespUserListData userListData = GsonUtil.GsonToBean(data, RespUserListData.class);

                // Any rCode other than 1 fails with the server's msg text, unlike FileModel, which
                // reports the numeric code.
                if (userListData.getrCode() == 1) {
                    listener.onSuccess(userListData);
                } else {
                    listener.onFail(userListData.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                // isNetworkError is not forwarded, so callers see only the message.
                listener.onFail(msg);
            }
        });
    }

    /**
     * 获取通讯录变更数量
     *
     * @param req 请求req
     * @param listener 结果回调
     */
    public static void getAddressbookChangeCount(ReqAddressbook req, final ModelListener<RespUserChangeCount> listener) {
        // Takes a ReqAddressbook rather than a ReqBaseUser and applies the same rCode 1 rule. The
        // count itself is read from RespUserChangeCount by the caller.
        IMHttpUtils.doHttp("getaddressbookcount", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespUserChangeCount resp = GsonUtil.GsonToBean(data, RespUserChangeCount.class);

                if (resp.getrCode() == 1) {
                    listener.onSuccess(resp);
                } else {
                    listener.onFail(resp.getMsg());
                }
            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 下载通讯录文件到指定路径
     */
    public static void getAddressbookFile(ReqBaseUser req, String path, final DownloadlListener<File> listener){
        // downloadFile takes only a URL. The request bean is therefore serialised to JSON and
        // appended, URL-encoded, as the params query parameter.
        String url = AppIPConfig.getApiHost() + "getaddressbookfile.json?params="+ Uri.encode(GsonUtil.GsonString(req));
        // Results follow the same shape as FileModel.downLoadFile: the File goes to onSuccess, and
        // onStart and onFinish are left empty.
        IMHttpUtils.downloadFile(url,path, new IMHttpUtils.IHttpDownloadResult() {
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
                // Uses the same percentage arithmetic as FileModel. For example, total 10000 and
                // current 2500 give 2500 * 100 / 10000 = 25, with the product kept in long range
                // by 100L.
                listener.onLoad(current * 100L / total, isFinish);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Reads the address book through the getaddressbook action with a ReqAddressbook and parses
     * the reply as RespUserList, separately from the tree form in getUserList.
     */
    public static void getUsersByPage(ReqAddressbook req, final ModelListener<RespUserList> listener) {

        IMHttpUtils.doHttp("getaddressbook", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespUserList userListData = GsonUtil.GsonToBean(data, RespUserList.class);

                if (userListData.getrCode() == 1) {
                    listener.onSuccess(userListData);
                } else {
                    listener.onFail(userListData.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                listener.onFail(msg);
            }
        });
    }


    /**
     * 获取组织架构
     */
    public static void getOrg(ReqBaseUser req, final ModelListener<RespOrgData> listener) {
        // Organisation data follows the standard rule: rCode 1 succeeds, and anything else fails
        // with the server msg.
        IMHttpUtils.doHttp("getorganizations", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespOrgData resp = GsonUtil.GsonToBean(data,RespOrgData.class);
                if(resp.getrCode() == 1){
                    listener.onSuccess(resp);
                }else{
                    listener.onFail(resp.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Looks up one user's information from whatever the ReqBaseUser carries. Only rCode 1
     * succeeds.
     */
    public static void getUserById(ReqBaseUser req, final ModelListener<RespUserData> listener){
        IMHttpUtils.doHttp("getuserinformation", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {
                RespUserData resp = GsonUtil.GsonToBean(data,RespUserData.class);
                if(resp.getrCode() == 1){
                    listener.onSuccess(resp);
                }else{
                    listener.onFail(resp.getMsg());
                }
            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * Sends a common-contacts command described by ReqCommonContact. The reply is a plain
     * RespBean.
     */
    public static void updateCommonContact(ReqCommonContact req, final ModelListener<RespBean> listener){
        IMHttpUtils.doHttp("cmdcommoncontacts", req, new IMHttpUtils.IHttpResult() {

            @Override
            public void onSuccess(String data) {
                RespBean bean = GsonUtil.GsonToBean(data, RespBean.class);
                // rCode 3 is accepted as well as 1, so onSuccess must read the code if it needs to
                // tell the two apart. All other codes fail with the server msg.
                if(bean.getrCode() == 1 || bean.getrCode() == 3){
                    listener.onSuccess(bean);
                }else {
                    listener.onFail(bean.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                listener.onFail(msg);

            }
        });
    }

    /**
     * Reads the common contacts. Only rCode 1 counts as success here, unlike the 1-or-3 rule of
     * updateCommonContact.
     */
    public static void getCommonContact(ReqBaseUser req, final ModelListener<RespComContact> listener){
        IMHttpUtils.doHttp("getusercommoncontacts", req, new IMHttpUtils.IHttpResult() {

            @Override
            public void onSuccess(String data) {

                RespComContact resp = GsonUtil.GsonToBean(data,RespComContact.class);
                if(resp.getrCode() == 1){
                    listener.onSuccess(resp);
                }else{
                    listener.onFail(resp.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    public static void getChatGroup(ReqBaseUser req,final ModelListener<RespChatGroup> listener){

        // Fetches the user's chat groups. Only rCode 1 succeeds, and other codes fail with the
        // server msg.
        IMHttpUtils.doHttp("getusergroup", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespChatGroup resp = GsonUtil.GsonToBean(data,RespChatGroup.class);
                if(resp.getrCode() == 1){
                    listener.onSuccess(resp);
                }else{
                    listener.onFail(resp.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                listener.onFail(msg);
            }
        });
    }

    /**
     * A multipart upload like FileModel.uploadFile, but sent to the uploadportrait action with a
     * ReqBaseUser. Failures carry the server msg rather than the numeric code.
     */
    public static void uploadAvatar(ReqBaseUser req, Map<String, File> map,final ModelListener<RespFileData> listener){
        IMHttpUtils.doHttp("uploadportrait",req,map,new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespFileData resp = GsonUtil.GsonToBean(data,RespFileData.class);
                if(resp.getrCode() == 1){
                    listener.onSuccess(resp);
                }else{
                    listener.onFail(resp.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    public static void uploadAvatarByUrl(ReqUploadAvatar req,final ModelListener<RespBean> listener){
        // No file map is passed here; the request bean alone goes out. The reply is a plain
        // RespBean rather than RespFileData.
        IMHttpUtils.doHttp("uploadPortraitByUrl",req,new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {
               RespBean resp = GsonUtil.GsonToBean(data,RespBean.class);
               if(resp.getrCode() == 1){
                   listener.onSuccess(resp);
               }else{
                   listener.onFail(resp.getMsg());
               }
            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

}
