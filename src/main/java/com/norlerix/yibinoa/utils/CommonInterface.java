/*
 * Static factories that build xUtils RequestParams form bodies for the OA server's calls. Each
 * method creates a fresh parameter set and copies its arguments under the server's field names.
 * Every method except getBasicMsg adds the session token read from MyApplication at call time;
 * getBasicMsg takes the token as an argument. Nothing is sent here: callers pass the result to the
 * HTTP layer, as ContentFileTool does with getTextFile. The paged queries share a fixed page size
 * of 15 and take the page index as a string.
 */
package com.norlerix.yibinoa.utils;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;

public class CommonInterface {
    /**
     * 查询会议
     *
     * @param Type
     * @param isSign
     * @param name
     * @return
     */
    public static RequestParams searchForMeeting(String Type, String isSign, String name,String page) {
        // The page index arrives as text and goes out unchanged; the caller's name argument is
        // sent under Title as the search text, and Type and IsSign pass through as given.
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageIndex", page);
        // The page size is hard-coded to 15 in each paged query here, so changing it means editing
        // every one of these methods.
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("Type",Type);
        params.addBodyParameter("IsSign", isSign);
        params.addBodyParameter("Title", name);
        return params;
    }
    /**
     * 关键字搜索
     * @param Type
     * @return
     */
    public static RequestParams searchKeyWord(String Type, String name,String page) {
        // Sends the same fields as searchForMeeting except IsSign, so the server gets no sign
        // filter for this search.
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageIndex", page);
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("Type",Type);
        params.addBodyParameter("Title", name);
        return params;
    }

    /**
     * 获取待办列表
     * @param Type
     * @return
     */
    public static RequestParams getHaveDoneParams(String Type, String name,String page) {
        // Sends the same five fields as searchKeyWord; only the order in which Title and Type are
        // added differs.
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageIndex", page);
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("Title", name);
        params.addBodyParameter("Type",Type);
        return params;
    }

    /**
     * Builds a body of just the token and one identifier; the argument goes out under the key ID
     * whatever the caller calls it.
     */
    public static RequestParams getOpinions(String typeid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", typeid);
        return params;
    }
    /**
     * Sends BCode, AppRecordID and Type, plus an ID field that is always an empty string, so the
     * server receives the key with no value.
     */
    public static RequestParams getMonitorList(String Type, String BCode, String AppRecordID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("BCode", BCode);
        params.addBodyParameter("AppRecordID", AppRecordID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("Type",Type);
        params.addBodyParameter("ID","");
        return params;
    }

    /**
     * Sends the note, type and record ID with the token; the lower-case type argument goes out
     * under the capitalised key Type.
     */
    public static RequestParams getMeetSign(String Note, String type, String ID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Note", Note);
        params.addBodyParameter("Type", type);
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        return params;
    }
    /**
     * The isAgree argument is sent under the key State, so callers must pass the exact string the
     * server expects for that state.
     */
    public static RequestParams getMeetDetails(String id,String isAgree){
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        params.addBodyParameter("State", isAgree);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        return params;
    }
    /**
     * Pairs a content ID with CurrentTypeCode; ContentFileTool.getFileType uses this body for its
     * Arc-GetContent request.
     */
    public static RequestParams getTextFile(String Id,String typeCode){
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", Id);
        params.addBodyParameter("CurrentTypeCode", typeCode);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        return params;
    }

    /**
     * 获取详情
     * @param id
     * @return
     */
    public static RequestParams getDocumentDetails(String id ) {
        // Same two fields as getOpinions: the token and the record ID.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", id);
        return params;
    }

    /**
     * 同事录搜索
     * @param name
     * @return
     */
    public static RequestParams getContactsList(String name,String page) {
        // Unlike the other paged searches, this sends no Type field, only page, size, title text
        // and token.
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageIndex", page);
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("Title", name);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        return params;
    }

    public static RequestParams getNotifyList(String name,String page) {
        // Carries the same four fields as getContactsList, added in a different order.
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageIndex", page);
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("Title", name);
        return params;
    }

    public static RequestParams getBasicMsg(String AppRecordID, String Token) {
        // This is the only builder that takes the token from the caller instead of MyApplication,
        // so it sends whatever token it is given.
        RequestParams params = new RequestParams();
        params.addBodyParameter("AppRecordID", AppRecordID);
        params.addBodyParameter("Token", Token);
        return params;
    }

    /**
     * 选择企业
     * @param parentId
     * @param keyWord
     * @param type
     * @return
     */
    public static RequestParams getChooseEnterprise(String parentId, String keyWord, String type) {
        // All three arguments go out unchanged beside the token; empty or null values are not
        // checked here.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ParentID", parentId);
        params.addBodyParameter("KeyWord", keyWord);
        params.addBodyParameter("Type", type);
        return params;
    }

    /**
     * 获取办理人员 人员，部门，角色
     * @param parentId 
     * @param type
     * @param keyWord
     * @return
     */

    public static RequestParams getChoosePerson(String parentId, int type, String keyWord) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ParentID", parentId);
        // type+"" turns the int into its decimal text, for example 2 becomes "2", because form
        // values are strings.
        params.addBodyParameter("Type", type+"");
        params.addBodyParameter("KeyWord", keyWord);
        return params;
    }

    /**
     *获取自由流程路径
     * @param typeCode
     * @param pendingID 
     * @return
     */
    public static RequestParams getFreeProcessPar(String typeCode, String pendingID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // The keys here are spelled Typecode and pendingID, with casing unlike the CurrentTypeCode
        // and PendID keys elsewhere in this class, so keep them exactly as written when editing.
        params.addBodyParameter("Typecode", typeCode);
        params.addBodyParameter("pendingID", pendingID);
        return params;
    }

    /**
     * 获取下一步办理步骤
     * @param BCode
     * @param NowTypeCode
     * @return
     */
    public static RequestParams getNextSteps(String BCode, String NowTypeCode) {
        // Sends the workflow code and the current step code so the server can list the steps that
        // may follow.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("BCode", BCode);
        params.addBodyParameter("NowTypeCode", NowTypeCode);
        return params;
    }

    /**
     启动流程
     * @param AppRecordID
     * @param BCode
     * @param pendTitle
     * @param iImperative
     * @param NextTypeCode
     * @param SelectedUserIDs
     * @param SelectFilIDs
     * @param PlanLen
     * @param DoResult
     * @param iSendMsg
     * @param iMsg
     * @return
     */
    public static RequestParams getStartWorkFlowSubmit(String AppRecordID, String BCode, String pendTitle
            , String iImperative, String NextTypeCode, String SelectedUserIDs
            , String SelectFilIDs, String PlanLen, String DoResult
            , String iSendMsg, String iMsg) {
        // The eleven arguments map one to one onto form fields. All are strings, so flags, urgency
        // and plan length must already be formatted by the caller.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("AppRecordID", AppRecordID);
        params.addBodyParameter("BCode", BCode);
        params.addBodyParameter("PendTitle", pendTitle);
        params.addBodyParameter("iImperative", iImperative);
        params.addBodyParameter("NextTypeCode", NextTypeCode);
        params.addBodyParameter("SelectedUserIDs", SelectedUserIDs);
        params.addBodyParameter("SelectFilIDs", SelectFilIDs);
        params.addBodyParameter("PlanLen", PlanLen);
        params.addBodyParameter("DoResult", DoResult);
        // The parameter iSendMsg goes out as IsSendMsg and iMsg as Msg, while iImperative keeps
        // its own name as the key.
        params.addBodyParameter("IsSendMsg", iSendMsg);
        params.addBodyParameter("Msg", iMsg);
        return params;
    }

    /**
     * 提交流程
     *
     * @param PendID
     * @param AppRecordID
     * @param BCode
     * @param pendTitle
     * @param iImperative
     * @param NextTypeCode
     * @param SelectedUserIDs
     * @param SelectFilIDs
     * @param PlanLen
     * @param DoResult
     * @param DoInfoForNext
     * @param iSendMsg
     * @param iMsg
     * @param CurrentItemID
     * @param IsMoCST
     * @param RejectID
     * @param IsCurrentStepSubWF
     * @param IsStepSubWFExposure
     * @param IsoneStepSubWFExposure
     * @param IsOtherStepSubWFExposure
     * @param AppID
     * @param CurrentTypeCode
     * @return
     */
    public static RequestParams getSubmitFP(String PendID, String AppRecordID, String BCode, String pendTitle, String iImperative
            , String NextTypeCode, String SelectedUserIDs, String SelectFilIDs
            , String PlanLen, String DoResult, String DoInfoForNext, String iSendMsg
            , String iMsg, String CurrentItemID, String IsMoCST, String RejectID
            , String IsCurrentStepSubWF, String IsStepSubWFExposure, String IsoneStepSubWFExposure
            , String IsOtherStepSubWFExposure, String AppID, String CurrentTypeCode
    ) {
        // Extends the fields of getStartWorkFlowSubmit with PendID, DoInfoForNext, CurrentItemID,
        // IsMoCST, RejectID, the four sub-workflow flags, AppID and CurrentTypeCode.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("PendID", PendID);
        params.addBodyParameter("AppRecordID", AppRecordID);
        params.addBodyParameter("BCode", BCode);
        params.addBodyParameter("PendTitle", pendTitle);
        params.addBodyParameter("iImperative", iImperative);
        params.addBodyParameter("NextTypeCode", NextTypeCode);
        params.addBodyParameter("SelectedUserIDs", SelectedUserIDs);
        params.addBodyParameter("SelectFilIDs", SelectFilIDs);
        params.addBodyParameter("PlanLen", PlanLen);
        params.addBodyParameter("DoResult", DoResult);
        params.addBodyParameter("DoInfoForNext", DoInfoForNext);
        // As in the start request, iSendMsg and iMsg are renamed to IsSendMsg and Msg on the wire.
        params.addBodyParameter("IsSendMsg", iSendMsg);
        params.addBodyParameter("Msg", iMsg);
        params.addBodyParameter("CurrentItemID", CurrentItemID);
        params.addBodyParameter("IsMoCST", IsMoCST);
        params.addBodyParameter("RejectID", RejectID);
        params.addBodyParameter("IsCurrentStepSubWF", IsCurrentStepSubWF);
        params.addBodyParameter("IsStepSubWFExposure", IsStepSubWFExposure);
        params.addBodyParameter("IsoneStepSubWFExposure", IsoneStepSubWFExposure);
        params.addBodyParameter("IsOtherStepSubWFExposure", IsOtherStepSubWFExposure);
        params.addBodyParameter("AppID", AppID);
        params.addBodyParameter("CurrentTypeCode", CurrentTypeCode);
        return params;
    }

    /**
     * 已阅转发
     * @param AppRecordID
     * @param BCode
     * @param pendTitle
     * @param iImperative
     * @param NextTypeCode
     * @param SelectedUserIDs
     * @param SelectFilIDs
     * @param PlanLen
     * @param DoResult
     * @param DoInfoForNext
     * @param iSendMsg
     * @param iMsg
     * @param NDate
     * @param Id
     * @return
     */
    public static RequestParams getSubmitReadToTurnWorkFlow(
             String AppRecordID, String BCode, String pendTitle, String iImperative
            , String NextTypeCode, String SelectedUserIDs, String SelectFilIDs
            , String PlanLen, String DoResult, String DoInfoForNext, String iSendMsg
            , String iMsg, String NDate, String Id) {
        // Shares the workflow fields of getSubmitFP up to Msg, then adds Ndate and ID; the key
        // Ndate differs in case from the parameter NDate.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("AppRecordID", AppRecordID);
        params.addBodyParameter("BCode", BCode);
        params.addBodyParameter("PendTitle", pendTitle);
        params.addBodyParameter("iImperative", iImperative);
        params.addBodyParameter("NextTypeCode", NextTypeCode);
        params.addBodyParameter("SelectedUserIDs", SelectedUserIDs);
        params.addBodyParameter("SelectFilIDs", SelectFilIDs);
        params.addBodyParameter("PlanLen", PlanLen);
        params.addBodyParameter("DoResult", DoResult);
        params.addBodyParameter("DoInfoForNext", DoInfoForNext);
        params.addBodyParameter("IsSendMsg", iSendMsg);
        params.addBodyParameter("Msg", iMsg);
        params.addBodyParameter("Ndate", NDate);
        params.addBodyParameter("ID", Id);
        return params;
    }

}
