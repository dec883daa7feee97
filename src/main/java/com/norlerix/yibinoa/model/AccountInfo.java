/*
 * Holds a login response as a Code, a Msg and a DataEntity payload. The payload carries name, Dept
 * and Fil fields, phone fields, several boolean flags, a Token and a list of
 * PartUserInfoListEntity entries. SaveToFile hands the whole instance to ObjectSerializeHelper
 * under the fixed key SAVE_KEY, and GetFromFile reads it back under that same key and casts it.
 * The nested classes implement Serializable as well, so Java serialization of the outer object
 * also covers them.
 */
package com.norlerix.yibinoa.model;

import android.content.Context;

import com.norlerix.comm.util.ObjectSerializeHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 用户登录账号登录信息
 */
public class AccountInfo implements Serializable {
    /**
     * Passed to both ObjectSerializeHelper calls below, so saving and reading always address the
     * same key.
     */
    private static final String SAVE_KEY="AccountInfo";
    /**
     * Java serialization compares this value when reading back a serialized AccountInfo; changing
     * it makes instances written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * getData returns null on a new instance until setData is called, so a caller reading
     * getData().getToken() must check for null first.
     */
    private DataEntity Data;
    /**
     * Code is an int, so an instance whose Code was never set reports 0.
     */
    private int Code;
    private String Msg;

    public void setData(DataEntity Data) {
        this.Data = Data;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataEntity getData() {
        return Data;
    }

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    /**
     * Serializable itself, because serializing AccountInfo also writes its Data field, and Java
     * serialization throws NotSerializableException for any non-transient field whose object is
     * not serializable.
     */
    public static class DataEntity implements Serializable{
        private static final long serialVersionUID = 1L;

        private String SysuserName;
        private String FilID;
        private String FilName;
        private String FilShort;
        private String DeptID;
        private String DeptName;
        private String DeptShort;
        private String EmpName;
        /**
         * EmpSex and PlaneTel are typed Object, so any value can be stored. For the outer object
         * to serialize, the runtime value held here must itself be serializable, and callers must
         * check its type before casting.
         */
        private Object EmpSex;
        private String Tel;
        private Object PlaneTel;
        private boolean IsConferManager;
        private boolean IsArcShouFaManager;
        private boolean IsArcManager;
        private String Token;
        private String LoginID;
        private boolean CanRevokeWFPending;
        /**
         * For Java serialization of this object to succeed, the runtime list must be serializable;
         * the elements are covered because PartUserInfoListEntity implements Serializable.
         */
        private List<PartUserInfoListEntity> PartUserInfoList;

        public boolean isCanRevokeWFPending() {
            return CanRevokeWFPending;
        }

        public void setCanRevokeWFPending(boolean CanRevokeWFPending) {
            this.CanRevokeWFPending = CanRevokeWFPending;
        }

        public boolean isArcShouFaManager() {
            return IsArcShouFaManager;
        }

        /**
         * This setter and isArcShouFaManager drop the Is prefix of the field IsArcShouFaManager,
         * while IsArcManager and IsConferManager keep it (isIsArcManager, setIsArcManager).
         * Bean-style introspection therefore sees a property arcShouFaManager but a property
         * isArcManager.
         */
        public void setArcShouFaManager(boolean ArcShouFaManager) {
            IsArcShouFaManager = ArcShouFaManager;
        }

        public void setLoginID(String LoginID) {
            this.LoginID = LoginID;
        }

        public void setDeptID(String DeptID) {
            this.DeptID = DeptID;
        }

        public void setFilName(String FilName) {
            this.FilName = FilName;
        }

        public void setIsArcManager(boolean IsArcManager) {
            this.IsArcManager = IsArcManager;
        }

        public void setSysuserName(String SysuserName) {
            this.SysuserName = SysuserName;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public void setIsConferManager(boolean IsConferManager) {
            this.IsConferManager = IsConferManager;
        }

        public void setPlaneTel(Object PlaneTel) {
            this.PlaneTel = PlaneTel;
        }

        public void setDeptName(String DeptName) {
            this.DeptName = DeptName;
        }

        public void setDeptShort(String DeptShort) {
            this.DeptShort = DeptShort;
        }

        public void setEmpName(String EmpName) {
            this.EmpName = EmpName;
        }

        public void setFilID(String FilID) {
            this.FilID = FilID;
        }

        public void setFilShort(String FilShort) {
            this.FilShort = FilShort;
        }

        public void setEmpSex(Object EmpSex) {
            this.EmpSex = EmpSex;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public void setPartUserInfoList(List<PartUserInfoListEntity> PartUserInfoList) {
            this.PartUserInfoList = PartUserInfoList;
        }

        public String getLoginID() {
            return LoginID;
        }

        public String getDeptID() {
            return DeptID;
        }

        public String getFilName() {
            return FilName;
        }

        public boolean isIsArcManager() {
            return IsArcManager;
        }

        public String getSysuserName() {
            return SysuserName;
        }

        public String getToken() {
            return Token;
        }

        public boolean isIsConferManager() {
            return IsConferManager;
        }

        public Object getPlaneTel() {
            return PlaneTel;
        }

        public String getDeptName() {
            return DeptName;
        }

        public String getDeptShort() {
            return DeptShort;
        }

        public String getEmpName() {
            return EmpName;
        }

        public String getFilID() {
            return FilID;
        }

        public String getFilShort() {
            return FilShort;
        }

        public Object getEmpSex() {
            return EmpSex;
        }

        public String getTel() {
            return Tel;
        }

        public List<PartUserInfoListEntity> getPartUserInfoList() {
            return PartUserInfoList;
        }

        /**
         * The name field here is SysUserName, while DataEntity has SysuserName; the names differ
         * in case, so a name-based mapping treats them as different fields.
         */
        public static class PartUserInfoListEntity implements Serializable{
        private static final long serialVersionUID = 1L;
            private String SysUserName;
            private String FilShort;
            private String DeptShort;

            public void setSysUserName(String SysUserName) {
                this.SysUserName = SysUserName;
            }

            public void setFilShort(String FilShort) {
                this.FilShort = FilShort;
            }

            public void setDeptShort(String DeptShort) {
                this.DeptShort = DeptShort;
            }

            public String getSysUserName() {
                return SysUserName;
            }

            public String getFilShort() {
                return FilShort;
            }

            public String getDeptShort() {
                return DeptShort;
            }
        }
    }
    /**
     * The instance is passed as is, with no field cleared or excluded beforehand, and no field in
     * these classes is transient.
     */
    public void SaveToFile(Context context){
        ObjectSerializeHelper.saveObject(context,this,SAVE_KEY);
    }

    /**
     * Casts whatever readObject returns to AccountInfo. A stored object of another type makes the
     * cast throw ClassCastException; if readObject returns null, the cast yields null and the
     * caller receives null.
     */
    public static AccountInfo GetFromFile(Context context){
       return (AccountInfo) ObjectSerializeHelper.readObject(context,SAVE_KEY);
    }
}
