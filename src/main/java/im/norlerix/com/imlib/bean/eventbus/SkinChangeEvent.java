/*
 * EventBus event carrying one int theme code, which subscribers read through getType.
 */
package im.norlerix.com.imlib.bean.eventbus;

/**
 * 主题色变化（EventBus）
 */
public class SkinChangeEvent {

    private int type;

    public SkinChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
