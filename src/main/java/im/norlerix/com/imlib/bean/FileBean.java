/*
 * Serializable description of one file: id, name, type, a numeric size, a preformatted size string
 * and two location fields, all reached through plain getters and setters.
 */
package im.norlerix.com.imlib.bean;

public class FileBean extends Entity {

    private String FileID;
    private String FileName;
    private String Type;
    private long Size;
    private String UrlPath;
    private String sizeStr;
    private String url;

    /**
     * sizeStr is stored apart from Size; setting one never updates the other.
     */
    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public String getFileID() {
        return FileID;
    }

    public void setFileID(String fileID) {
        FileID = fileID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    /**
     * getPath/setPath and getUrlPath/setUrlPath read and write the same UrlPath field, so the two
     * pairs are aliases; url is a separate field with its own accessors.
     */
    public String getPath() {
        return UrlPath;
    }

    public void setPath(String path) {
        UrlPath = path;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }

    public String getUrlPath() {
        return UrlPath;
    }

    public void setUrlPath(String urlPath) {
        UrlPath = urlPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
