/*
 * Plain holder for one attachment's title, upload time, download address, size and uploader; all
 * values, including size and time, are kept as text. Fields keep their capitalised names, so if
 * the bean is bound by name with Gson, the JSON keys must match FileTitle, CreateTime, Url, Size
 * and Author.
 */
package com.norlerix.yibinoa.model;

/**
 * 附件实体
 */
public class FileBean extends Entity {
    /**
     * Fixed so serialized attachments passed between screens stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String FileTitle;   //附件标题
    private String CreateTime;  //上传时间
    private String Url;         //下载地址
    private String Size;        //大小
    private String Author;      //上传人

    public String getFileTitle() {
        return FileTitle;
    }

    public void setFileTitle(String fileTitle) {
        FileTitle = fileTitle;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }
}
