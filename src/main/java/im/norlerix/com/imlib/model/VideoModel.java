/*
 * Wraps the video and meeting endpoints: operating on and fetching video sessions and their state,
 * listing, creating and inviting to meetings, and logging in to one. Each method sends its request
 * bean through IMHttpUtils.doHttp under an action name and parses the JSON into a response type.
 * It calls onSuccess only when the return code is 1. Other codes fail with the server's msg
 * prefixed by "错误信息", and transport errors pass their text straight through. Two response families
 * are used: RespVideoBean, read with getrCode, and the meeting types RespVMeetingData and
 * RespCreateVMeeting, read with getRCode. No state is kept between calls.
 */
package im.norlerix.com.imlib.model;

import im.norlerix.com.imlib.bean.Resp.RespCreateVMeeting;
import im.norlerix.com.imlib.bean.Resp.RespVMeetingData;
import im.norlerix.com.imlib.bean.Resp.RespVideoBean;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.bean.req.ReqCreateMeet;
import im.norlerix.com.imlib.bean.req.ReqGetState;
import im.norlerix.com.imlib.bean.req.ReqGetVideo;
import im.norlerix.com.imlib.bean.req.ReqInvateMeet;
import im.norlerix.com.imlib.bean.req.ReqLoginMeet;
import im.norlerix.com.imlib.bean.req.ReqOpVideo;
import im.norlerix.com.imlib.bean.req.ReqOpenVideo;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMHttpUtils;

/**
 * 会议相关
 */
public class VideoModel {

    /**
     * 操作视频
     */
    public static void operationVideo(ReqOpVideo req,final ModelListener<RespVideoBean> listener){

        // Takes a ReqOpVideo and returns a RespVideoBean, the same type as getVideo, getVCState
        // and loginMeeting, so one listener type can serve all of them.
        IMHttpUtils.doHttp("opvideo", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespVideoBean res = GsonUtil.GsonToBean(data,RespVideoBean.class);
                if(res.getrCode()== 1){
                    listener.onSuccess(res);
                }else{
                    // The prefix here ends in an ASCII colon, while getVideoMeeting, getVideo,
                    // getVCState and getMeetingList use a full-width colon. Callers matching on
                    // the text must allow both.
                    listener.onFail("错误信息:"+res.getMsg());
                }
            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                // isNetworkError is dropped, so the caller receives only the message.
                listener.onFail(msg);

            }
        });
    }

    /**
     * 获取视频会议
     */
    public static void getVideoMeeting(ReqOpenVideo req,final ModelListener<RespVideoBean> listener){
        // Fetches the video conference for a ReqOpenVideo under the same rCode 1 rule.
        IMHttpUtils.doHttp("getvideoferencing", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespVideoBean res = GsonUtil.GsonToBean(data,RespVideoBean.class);
                if(res.getrCode()== 1){
                    listener.onSuccess(res);
                }else{
                    listener.onFail("错误信息：" + res.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 获取视频对应信息
     */
    public static void getVideo(ReqGetVideo req,final ModelListener<RespVideoBean> listener){
        IMHttpUtils.doHttp("getvideo", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespVideoBean res = GsonUtil.GsonToBean(data,RespVideoBean.class);
                if(res.getrCode()== 1){
                    listener.onSuccess(res);
                }else{
                    listener.onFail("错误信息：" + res.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 获取视频会议的状态
     */
    public static void getVCState(ReqGetState req,final ModelListener<RespVideoBean> listener){
        // Each call makes a single request for the conference state, so any repeated checking is
        // left to the caller.
        IMHttpUtils.doHttp("getvcstate", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespVideoBean res = GsonUtil.GsonToBean(data,RespVideoBean.class);
                if(res.getrCode()== 1){
                    listener.onSuccess(res);
                }else{
                    listener.onFail("错误信息：" + res.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 获取会议列表
     */
    public static void getMeetingList(ReqBaseUser req,final ModelListener<RespVMeetingData> listener){

        IMHttpUtils.doHttp("getmeetingslist", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespVMeetingData res = GsonUtil.GsonToBean(data,RespVMeetingData.class);
                // Meeting responses expose their code through getRCode, not getrCode as the video
                // beans do.
                if(res.getRCode()== 1){
                    listener.onSuccess(res);
                }else{
                    listener.onFail("错误信息：" + res.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }

    /**
     * 创建视频会议
     */
    public static void createMeeting(ReqCreateMeet req,final ModelListener<RespCreateVMeeting> listener){

        // Creating and inviting share RespCreateVMeeting as their reply type, so a caller can
        // reuse one listener for both.
        IMHttpUtils.doHttp("createmeeting", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespCreateVMeeting res = GsonUtil.GsonToBean(data,RespCreateVMeeting.class);

                if(res.getRCode()== 1){
                    listener.onSuccess(res);
                }else{
                    listener.onFail("错误信息:" + res.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                listener.onFail(msg);

            }
        });
    }

    /**
     * 视频会议邀请
     */
    public static void meetingInvite(ReqInvateMeet req,final ModelListener<RespCreateVMeeting> listener){
        // Sends the invitation described by ReqInvateMeet and parses the reply the same way as
        // createMeeting.
        IMHttpUtils.doHttp("meetinginvite", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespCreateVMeeting res = GsonUtil.GsonToBean(data,RespCreateVMeeting.class);

                if(res.getRCode()== 1){
                    listener.onSuccess(res);
                }else{
                    listener.onFail("错误信息:" + res.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                listener.onFail(msg);

            }
        });
    }

    /**
     * Logs in to a meeting using ReqLoginMeet. The reply is a RespVideoBean, checked through
     * getrCode.
     */
    public static void loginMeeting(ReqLoginMeet req,final ModelListener<RespVideoBean> listener){
        IMHttpUtils.doHttp("loginmeeting", req, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespVideoBean res = GsonUtil.GsonToBean(data,RespVideoBean.class);
                if(res.getrCode()== 1){
                    listener.onSuccess(res);
                }else{
                    listener.onFail("错误信息:" + res.getMsg());
                }

            }

            @Override
            public void onError(String msg, boolean isNetworkError) {

                listener.onFail(msg);

            }
        });
    }


}
