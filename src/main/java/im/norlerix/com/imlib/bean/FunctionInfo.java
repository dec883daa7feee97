/*
 * Describes one tile in the main function area: icon, title and color as int values, plus a badge
 * count and a new flag.
 */
package im.norlerix.com.imlib.bean;

/**
 * App主页面的功能区显示bean
 */
public class FunctionInfo extends Entity {

    /**
     * Redeclares the same serialVersionUID value as Entity for this subclass.
     */
    private static final long serialVersionUID = 1L;

    //功能图标
    public int id_Drawble;
    //功能名称
    public int title;
    //名称背景色。
    public int color;
    //显示数字红点个数,默认值为0，不显示
    public int num;

    public boolean isNew;

    //主构造函数
    public FunctionInfo(int id_Drawble, int title, int color, int num, boolean isNew) {
        this.id_Drawble = id_Drawble;
        this.title = title;
        this.color = color;
        this.num = num;
        this.isNew = isNew;
    }

    /**
     * The badge count is set to 0 and isNew keeps its default of false.
     */
    public FunctionInfo(int id_Drawble, int title, int color) {
        this.id_Drawble = id_Drawble;
        this.title = title;
        this.color = color;
        this.num = 0;
    }
}
