/*
 * Row view with a title, a content text, a right arrow icon and a required-field marker, inflated
 * from a layout into this RelativeLayout. The constructor finds the child views, forwards clicks
 * on the whole row to a registered listener, and applies sizes and colours from XML attributes.
 * Setters then change text, colour, size, arrow visibility and the marker; the shorter
 * setTitleAndContent overloads fill in empty content, a hidden arrow and no marker.
 */
package im.norlerix.com.imlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;

/**
 * 自定义左标题右内容布局,带右箭头
 */
public class TitleContentView extends RelativeLayout {

    private TextView mTitle;
    private TextView mContent;
    private ImageView mRightIcon;
    private OnItemClickListener listener;
    private RelativeLayout mRelativeLayout;
    private ImageView mImgMust;

    /**
     * Registers the single row-click listener, replacing any earlier one; passing null stops
     * forwarding.
     */
    public void OnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setTitleAndContent(String title) {
        setTitleAndContent(title, "", View.GONE, false);
    }

    /**
     * iconViewVisible is passed straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or
     * GONE.
     */
    public void setTitleAndContent(String title, int iconViewVisible) {
        setTitleAndContent(title, "", iconViewVisible, false);
    }

    public void setTitleAndContent(String title, String content, int iconViewVisible) {
        setTitleAndContent(title, content, iconViewVisible, false);
    }

    public void setTitleAndContent(String title, String content, int iconViewVisible, boolean isShowMust) {
        mTitle.setText(title);
        mContent.setText(content);
        mRightIcon.setVisibility(iconViewVisible);

        setMust(isShowMust);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setContentColor(int color) {
        mContent.setTextColor(color);
    }

    /**
     * Unlike the XML sizes, which are applied as pixels, this value is in scaled pixels (sp), the
     * unit of the single-argument TextView.setTextSize.
     */
    public void setTitleSize(float size) {
        mTitle.setTextSize(size);
    }

    public void setContentSize(float size) {
        mContent.setTextSize(size);
    }

    /**
     * Returns the displayed text; empty content gives an empty string, not null.
     */
    public String getContent() {
        return mContent.getText().toString();
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setTitle(String s) {
        setTitle(s, false);
    }

    public void setTitle(String s, boolean isShowMust) {
        mTitle.setText(s);
        setMust(isShowMust);
    }

    public void setContent(String s) {
        mContent.setText(s);
    }

    public TitleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_title_content, this);
        mTitle = (TextView) this.findViewById(R.id.tv_title);
        mContent = (TextView) this.findViewById(R.id.tv_content);
        mRightIcon = (ImageView) this.findViewById(R.id.iv_right_arrow);
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.rel_item_title_content);
        mImgMust = this.findViewById(R.id.img_must);
        // The listener is read at click time, so one registered after construction still receives
        // clicks.
        mRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view);
                }
            }
        });
        // Missing attributes fall back to size 14 and the library's black text colours.
        // Sizes are read as pixels (the default is 14sp converted to pixels) and applied as pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.title_content_view);
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        float contentSize = typedArray.getDimension(R.styleable.title_content_view_contentSize, defaultSize);
        float titleSize = typedArray.getDimension(R.styleable.title_content_view_titleSize, defaultSize);
        int titleColor = typedArray.getColor(R.styleable.title_content_view_titleColor,mContent.getResources().getColor(R.color.text_color_black));
        int contentColor = typedArray.getColor(R.styleable.title_content_view_contentColor,mContent.getResources().getColor(R.color.text_color_black2));
        // Recycled once all values are read; the TypedArray must not be used after this.
        typedArray.recycle();

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mTitle.setTextColor(titleColor);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        mContent.setTextColor(contentColor);
    }

    /**
     * 显示必填符号;
     */
    public void setMust(boolean isShowMust) {
        if (mImgMust != null) {
            // INVISIBLE rather than GONE keeps the marker's space, so the title does not shift
            // when the marker toggles; nothing happens if the marker view was not found.
            mImgMust.setVisibility(isShowMust ? VISIBLE : INVISIBLE);
        }
    }
}
