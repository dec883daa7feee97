/*
 * Holds one file entry as five strings with plain accessors; the same shape appears as nested
 * attachment classes elsewhere, but those are separate types.
 */
package com.norlerix.yibinoa.model;

public class ProcessFileListInfo extends Entity{

    private String Title;
    /**
     * Size and CreateTime are raw strings, so sorting by them compares text, not numbers or times.
     */
    private String Size;
    private String Author;
    private String CreateTime;
    private String Url;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String Size) {
        this.Size = Size;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
