/*
 * Describes a JSON response of Code, Msg and Data through Gson @SerializedName bindings. Data
 * holds a "List" of ListRoot nodes; each ListRoot holds a "list" of ListBean nodes, each ListBean
 * a "list" of listBeanInfo nodes, and each listBeanInfo a "SubordinateUser" list of user records.
 * Gson fills the fields directly by these key names, so the accessors only read and write fields
 * and play no part in matching. The field types fix the nesting at this depth, and every nested
 * class is static so it can be created without an enclosing object. Gson skips keys with no
 * matching field, and fields whose keys are absent keep Java defaults: null for objects and lists,
 * 0 for ints.
 */
package com.norlerix.yibinoa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllBookBeanTest {

    /**
     * Bound to the JSON key "Code"; a response without it, or with null there, leaves 0.
     */
    @SerializedName("Code")
    private int code;


    @SerializedName("Msg")
    private String msg;


    /**
     * Null when the key is missing or null, so check getData() before calling getList() on it.
     */
    @SerializedName("Data")
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wrapper for the "Data" object. Its one field binds to the capitalized key "List", while
     * every deeper level binds to lowercase "list". Gson matches these names case-sensitively, so
     * swapping the cases would leave the lists null.
     */
    public static class Data {

        @SerializedName("List")
        private List<ListRoot> list;

        public List<ListRoot> getList() {
            return list;
        }

        public void setList(List<ListRoot> list) {
            this.list = list;
        }

        /**
         * Top-level node with ID, PID, Text and Type plus its children under "list". ListBean
         * repeats these four keys, so the two classes differ only in the element type of their
         * child list.
         */
        public static class ListRoot {

            /**
             * The Java field is named listBean while the JSON key stays "list". Only the
             * annotation value decides the key, so the field or its getList and setList accessors
             * can be renamed without changing parsing.
             */
            @SerializedName("list")
            private List<ListBean> listBean;


            @SerializedName("ID")
            private String iD;


            /**
             * ID and PID arrive as strings with leading zeros kept, so a value such as "01" stays
             * "01" rather than becoming 1; compare them with equals, not ==.
             */
            @SerializedName("PID")
            private String pID;


            @SerializedName("Text")
            private String text;


            /**
             * Type is an int, so a missing key leaves 0, which cannot be told apart from an
             * explicit 0.
             */
            @SerializedName("Type")
            private int type;

            /**
             * Returns the stored list itself, not a copy, so a caller's changes alter this node;
             * the result is null when the JSON had no "list" key.
             */
            public List<ListBean> getList() {
                return listBean;
            }

            public void setList(List<ListBean> listBean) {
                this.listBean = listBean;
            }

            public String getID() {
                return iD;
            }

            public void setID(String iD) {
                this.iD = iD;
            }

            public String getPID() {
                return pID;
            }

            public void setPID(String pID) {
                this.pID = pID;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Second-level node, bound to the same ID, PID, Text and Type keys as ListRoot; Gson
             * parses its "list" children as listBeanInfo.
             */
            public static class ListBean {

                /**
                 * The field shares its name with its element class listBeanInfo. Java keeps type
                 * and variable names apart, so List<listBeanInfo> here still names the class.
                 */
                @SerializedName("list")
                private List<listBeanInfo> listBeanInfo;


                @SerializedName("ID")
                private String iD;


                @SerializedName("PID")
                private String pID;


                @SerializedName("Text")
                private String text;


                @SerializedName("Type")
                private int type;

                public List<listBeanInfo> getList() {
                    return listBeanInfo;
                }

                public void setList(List<listBeanInfo> listBeanInfo) {
                    this.listBeanInfo = listBeanInfo;
                }

                public String getID() {
                    return iD;
                }

                public void setID(String iD) {
                    this.iD = iD;
                }

                public String getPID() {
                    return pID;
                }

                public void setPID(String pID) {
                    this.pID = pID;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                /**
                 * Third and last node level. Besides the four common keys it reads "Tel" and
                 * "SubordinateUser", and it has no "list" field, so Gson drops any children sent
                 * under "list" at this depth.
                 */
                public static class listBeanInfo {

                    @SerializedName("ID")
                    private String iD;

                    @SerializedName("PID")
                    private String pID;


                    @SerializedName("Text")
                    private String text;

                    /**
                     * Typed Object, so Gson stores whatever JSON type arrives: a string stays a
                     * String, a number becomes a Double, an object becomes a Map and null stays
                     * null. Callers must check with instanceof before casting, unlike
                     * SubordinateUser.tel, which is a String.
                     */
                    @SerializedName("Tel")
                    private Object tel;


                    @SerializedName("Type")
                    private int type;


                    /**
                     * User records attached to this node; null rather than empty when the key is
                     * absent, so iterate only after a null check.
                     */
                    @SerializedName("SubordinateUser")
                    private List<SubordinateUser> subordinateUser;

                    public String getID() {
                        return iD;
                    }

                    public void setID(String iD) {
                        this.iD = iD;
                    }

                    public String getPID() {
                        return pID;
                    }

                    public void setPID(String pID) {
                        this.pID = pID;
                    }

                    public String getText() {
                        return text;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }

                    public Object getTel() {
                        return tel;
                    }

                    public void setTel(Object tel) {
                        this.tel = tel;
                    }

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public List<SubordinateUser> getSubordinateUser() {
                        return subordinateUser;
                    }

                    public void setSubordinateUser(List<SubordinateUser> subordinateUser) {
                        this.subordinateUser = subordinateUser;
                    }

                    public static class SubordinateUser {

                        /**
                         * $id has no annotation, so under Gson's default naming policy its key is
                         * the field name itself, "$id"; renaming this field would change the key
                         * it reads.
                         */
                        private String $id;


                        @SerializedName("LoginID")
                        private String loginID;


                        @SerializedName("PostcatID")
                        private String postcatID;


                        @SerializedName("EmpID")
                        private String empID;


                        @SerializedName("PostID")
                        private String postID;


                        @SerializedName("DeptID")
                        private String deptID;


                        @SerializedName("FilID")
                        private String filID;


                        @SerializedName("SysuserName")
                        private String sysuserName;


                        @SerializedName("EmpName")
                        private String empName;


                        /**
                         * postName and the other Object-typed fields below (empPhoto, email,
                         * empIDCard, empSex, outCode, orgID and the like) follow the same Gson
                         * mapping as listBeanInfo.tel: String, Double, Map, List or null,
                         * depending on the JSON value.
                         */
                        @SerializedName("PostName")
                        private Object postName;


                        @SerializedName("DeptName")
                        private String deptName;


                        @SerializedName("FilName")
                        private String filName;


                        @SerializedName("FilShort")
                        private String filShort;


                        @SerializedName("EmpPhoto")
                        private Object empPhoto;


                        /**
                         * showIndex, fShowIndex and dShowIndex are ints; a fractional number such
                         * as 1.5 in these keys makes Gson's int reading fail with an exception
                         * instead of rounding.
                         */
                        @SerializedName("ShowIndex")
                        private int showIndex;

                        @SerializedName("Email")
                        private Object email;


                        @SerializedName("EmpIDCard")
                        private Object empIDCard;


                        @SerializedName("EmpSex")
                        private Object empSex;


                        @SerializedName("DeptShort")
                        private String deptShort;


                        @SerializedName("OutCode")
                        private Object outCode;


                        @SerializedName("UserPwd")
                        private String userPwd;


                        @SerializedName("UsingTag")
                        private int usingTag;


                        @SerializedName("UserType")
                        private int userType;


                        /**
                         * Like $id, udeptid has no annotation, so it reads the lowercase key
                         * "udeptid", which is separate from the "DeptID" key bound to deptID
                         * above.
                         */
                        private String udeptid;


                        /**
                         * Kept as the raw string the JSON held; nothing here parses it, so any
                         * date logic must parse it first, and comparing two values as strings
                         * orders them by characters.
                         */
                        @SerializedName("CreateDate")
                        private String createDate;


                        @SerializedName("OrgID")
                        private Object orgID;


                        /**
                         * aD_Object_ID and aD_DN keep the capitalized JSON keys through their
                         * annotations; the lowercase leading letter affects only the Java names,
                         * as in getAD_Object_ID.
                         */
                        @SerializedName("AD_Object_ID")
                        private Object aD_Object_ID;


                        @SerializedName("AD_DN")
                        private Object aD_DN;


                        @SerializedName("PostcatName")
                        private Object postcatName;


                        @SerializedName("IsGongwen")
                        private Object isGongwen;


                        @SerializedName("FShowIndex")
                        private int fShowIndex;


                        @SerializedName("DShowIndex")
                        private int dShowIndex;


                        @SerializedName("Tel")
                        private String tel;


                        @SerializedName("PlaneTel")
                        private Object planeTel;


                        @SerializedName("JobTag")
                        private Object jobTag;


                        @SerializedName("JobTag1")
                        private Object jobTag1;


                        @SerializedName("TelShort")
                        private Object telShort;


                        /**
                         * deptType is a String, while statusTag, usingTag and userType are ints,
                         * so a numeric value sent for deptType arrives as its text, for example 2
                         * as "2".
                         */
                        @SerializedName("DeptType")
                        private String deptType;


                        @SerializedName("StatusTag")
                        private int statusTag;


                        @SerializedName("SMSTel")
                        private Object sMSTel;


                        /**
                         * groupId is an int here, while AllBookBaen.ListBean keeps GroupId as a
                         * String that defaults to "", so copying between the two needs a
                         * conversion, for example 76 to "76".
                         */
                        @SerializedName("GroupId")
                        private int groupId;


                        /**
                         * userRoleIDList, userRoleNameList and userDeptPath are Object, so if the
                         * JSON sends an array, Gson stores it as a List of the element values.
                         */
                        @SerializedName("UserRoleIDList")
                        private Object userRoleIDList;


                        @SerializedName("UserRoleNameList")
                        private Object userRoleNameList;


                        @SerializedName("UserDeptPath")
                        private Object userDeptPath;

                        /**
                         * The accessor name keeps the $ of the field; it has no effect on which
                         * key parsing reads.
                         */
                        public String get$id() {
                            return $id;
                        }

                        /**
                         * The parameter is named id, so the assignment targets $id directly
                         * without needing this.
                         */
                        public void set$id(String id) {
                            $id = id;
                        }

                        public String getPostcatID() {
                            return postcatID;
                        }

                        public void setPostcatID(String postcatID) {
                            this.postcatID = postcatID;
                        }

                        public Object getPostcatName() {
                            return postcatName;
                        }

                        public void setPostcatName(Object postcatName) {
                            this.postcatName = postcatName;
                        }

                        public String getLoginID() {
                            return loginID;
                        }

                        public void setLoginID(String loginID) {
                            this.loginID = loginID;
                        }

                        public String getEmpID() {
                            return empID;
                        }

                        public void setEmpID(String empID) {
                            this.empID = empID;
                        }

                        public String getPostID() {
                            return postID;
                        }

                        public void setPostID(String postID) {
                            this.postID = postID;
                        }

                        public String getDeptID() {
                            return deptID;
                        }

                        public void setDeptID(String deptID) {
                            this.deptID = deptID;
                        }

                        public String getFilID() {
                            return filID;
                        }

                        public void setFilID(String filID) {
                            this.filID = filID;
                        }

                        public String getSysuserName() {
                            return sysuserName;
                        }

                        public void setSysuserName(String sysuserName) {
                            this.sysuserName = sysuserName;
                        }

                        public String getEmpName() {
                            return empName;
                        }

                        public void setEmpName(String empName) {
                            this.empName = empName;
                        }

                        public Object getPostName() {
                            return postName;
                        }

                        public void setPostName(Object postName) {
                            this.postName = postName;
                        }

                        public String getDeptName() {
                            return deptName;
                        }

                        public void setDeptName(String deptName) {
                            this.deptName = deptName;
                        }

                        public String getFilName() {
                            return filName;
                        }

                        public void setFilName(String filName) {
                            this.filName = filName;
                        }

                        public String getFilShort() {
                            return filShort;
                        }

                        public void setFilShort(String filShort) {
                            this.filShort = filShort;
                        }

                        public Object getEmpPhoto() {
                            return empPhoto;
                        }

                        public void setEmpPhoto(Object empPhoto) {
                            this.empPhoto = empPhoto;
                        }

                        public int getShowIndex() {
                            return showIndex;
                        }

                        public void setShowIndex(int showIndex) {
                            this.showIndex = showIndex;
                        }

                        public Object getEmail() {
                            return email;
                        }

                        public void setEmail(Object email) {
                            this.email = email;
                        }

                        public Object getEmpIDCard() {
                            return empIDCard;
                        }

                        public void setEmpIDCard(Object empIDCard) {
                            this.empIDCard = empIDCard;
                        }

                        public Object getEmpSex() {
                            return empSex;
                        }

                        public void setEmpSex(Object empSex) {
                            this.empSex = empSex;
                        }

                        public String getDeptShort() {
                            return deptShort;
                        }

                        public void setDeptShort(String deptShort) {
                            this.deptShort = deptShort;
                        }

                        public Object getOutCode() {
                            return outCode;
                        }

                        public void setOutCode(Object outCode) {
                            this.outCode = outCode;
                        }

                        public String getUserPwd() {
                            return userPwd;
                        }

                        public void setUserPwd(String userPwd) {
                            this.userPwd = userPwd;
                        }

                        public int getUsingTag() {
                            return usingTag;
                        }

                        public void setUsingTag(int usingTag) {
                            this.usingTag = usingTag;
                        }

                        public int getUserType() {
                            return userType;
                        }

                        public void setUserType(int userType) {
                            this.userType = userType;
                        }

                        public String getUdeptid() {
                            return udeptid;
                        }

                        public void setUdeptid(String udeptid) {
                            this.udeptid = udeptid;
                        }

                        public String getCreateDate() {
                            return createDate;
                        }

                        public void setCreateDate(String createDate) {
                            this.createDate = createDate;
                        }

                        public Object getOrgID() {
                            return orgID;
                        }

                        public void setOrgID(Object orgID) {
                            this.orgID = orgID;
                        }

                        public Object getAD_Object_ID() {
                            return aD_Object_ID;
                        }

                        public void setAD_Object_ID(Object aD_Object_ID) {
                            this.aD_Object_ID = aD_Object_ID;
                        }

                        public Object getAD_DN() {
                            return aD_DN;
                        }

                        public void setAD_DN(Object aD_DN) {
                            this.aD_DN = aD_DN;
                        }

                        public Object getIsGongwen() {
                            return isGongwen;
                        }

                        public void setIsGongwen(Object isGongwen) {
                            this.isGongwen = isGongwen;
                        }

                        /**
                         * The capital F after get follows the field fShowIndex, so bean
                         * introspection derives the property name FShowIndex, not fShowIndex.
                         */
                        public int getFShowIndex() {
                            return fShowIndex;
                        }

                        public void setFShowIndex(int fShowIndex) {
                            this.fShowIndex = fShowIndex;
                        }

                        public int getDShowIndex() {
                            return dShowIndex;
                        }

                        public void setDShowIndex(int dShowIndex) {
                            this.dShowIndex = dShowIndex;
                        }

                        public String getTel() {
                            return tel;
                        }

                        public void setTel(String tel) {
                            this.tel = tel;
                        }

                        public Object getPlaneTel() {
                            return planeTel;
                        }

                        public void setPlaneTel(Object planeTel) {
                            this.planeTel = planeTel;
                        }

                        public Object getJobTag() {
                            return jobTag;
                        }

                        public void setJobTag(Object jobTag) {
                            this.jobTag = jobTag;
                        }

                        public Object getJobTag1() {
                            return jobTag1;
                        }

                        public void setJobTag1(Object jobTag1) {
                            this.jobTag1 = jobTag1;
                        }

                        public Object getTelShort() {
                            return telShort;
                        }

                        public void setTelShort(Object telShort) {
                            this.telShort = telShort;
                        }

                        public String getDeptType() {
                            return deptType;
                        }

                        public void setDeptType(String deptType) {
                            this.deptType = deptType;
                        }

                        public int getStatusTag() {
                            return statusTag;
                        }

                        public void setStatusTag(int statusTag) {
                            this.statusTag = statusTag;
                        }

                        /**
                         * Returns the Object held in sMSTel, so check the type of any non-null
                         * result before using it as text.
                         */
                        public Object getSMSTel() {
                            return sMSTel;
                        }

                        public void setSMSTel(Object sMSTel) {
                            this.sMSTel = sMSTel;
                        }

                        /**
                         * Returns 0 when the "GroupId" key was absent, a value indistinguishable
                         * from a real group 0.
                         */
                        public int getGroupId() {
                            return groupId;
                        }

                        public void setGroupId(int groupId) {
                            this.groupId = groupId;
                        }

                        /**
                         * Returns whatever Gson stored: a JSON array arrives here as a List, and a
                         * JSON null as null.
                         */
                        public Object getUserRoleIDList() {
                            return userRoleIDList;
                        }

                        public void setUserRoleIDList(Object userRoleIDList) {
                            this.userRoleIDList = userRoleIDList;
                        }

                        public Object getUserRoleNameList() {
                            return userRoleNameList;
                        }

                        public void setUserRoleNameList(Object userRoleNameList) {
                            this.userRoleNameList = userRoleNameList;
                        }

                        public Object getUserDeptPath() {
                            return userDeptPath;
                        }

                        /**
                         * The Object parameter accepts any value, and nothing here checks its
                         * type.
                         */
                        public void setUserDeptPath(Object userDeptPath) {
                            this.userDeptPath = userDeptPath;
                        }
                    }
                }
            }
        }
    }
}
