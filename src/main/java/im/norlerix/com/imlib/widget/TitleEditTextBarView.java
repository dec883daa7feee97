/*
 * Row with a title, an editable text field and a required-field marker, inflated from a layout
 * into this RelativeLayout. It reads the same title_content_view attributes as the read-only row,
 * defaulting both colours to text_color_black2 and both sizes to 14sp converted to pixels. Clicks
 * on the row go to a registered listener. setEditable switches the field between input mode with a
 * hint and read-only display, and notInput reports an empty field.
 */
package im.norlerix.com.imlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.R;

public class TitleEditTextBarView extends RelativeLayout {

    private TextView mTitle;
    private EditText mContent;
    private OnItemClickListener listener;
    private RelativeLayout mRelativeLayout;
    private ImageView mIconMust;

    /**
     * Registers the single row-click listener, replacing any earlier one.
     */
    public void OnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setTitle(String s) {
        setTitle(s, false);
    }

    public void setTitle(String s, boolean isShowMust) {
        mTitle.setText(s);
        // INVISIBLE rather than GONE keeps the marker's space, so the title stays in place.
        mIconMust.setVisibility(isShowMust ? VISIBLE : INVISIBLE);
    }

    public void setContent(String s) {
        mContent.setText(s);
    }

    public void setTitleAndContent(String title) {
        setTitleAndContent(title, "");
    }

    public void setTitleAndContent(String title, String content) {
        setTitleAndContent(title, content, false);
    }

    public void setTitleAndContent(String title, String content, boolean isShowMust) {
        mTitle.setText(title);
        mContent.setText(content);
        mIconMust.setVisibility(isShowMust ? VISIBLE : INVISIBLE);
    }

    public void setTitleColor(int colorId) {
        mTitle.setTextColor(colorId);
    }

    public void setContentColor(int colorId) {
        mContent.setTextColor(colorId);
    }

    /**
     * The size is in sp, the unit of the single-argument TextView.setTextSize, while the
     * constructor applies attribute sizes as pixels.
     */
    public void setTitleSize(float size) {
        mTitle.setTextSize(size);
    }

    public void setContentSize(float size) {
        mContent.setTextSize(size);
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    public TitleEditTextBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_edittext_bar, this);
        mTitle = (TextView) this.findViewById(R.id.tv_title);
        mContent = (EditText) this.findViewById(R.id.et_content);
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.rel_item_title_content);
        mIconMust = (ImageView) this.findViewById(R.id.img_must);

        mRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view);
                }
            }
        });
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.title_content_view);
        float contentSize = typedArray.getDimension(R.styleable.title_content_view_contentSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        float titleSize = typedArray.getDimension(R.styleable.title_content_view_titleSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int titleColor = typedArray.getColor(R.styleable.title_content_view_titleColor,mContent.getResources().getColor(R.color.text_color_black2));
        int contentColor = typedArray.getColor(R.styleable.title_content_view_contentColor,mContent.getResources().getColor(R.color.text_color_black2));
        typedArray.recycle();

        // Attribute sizes are pixel values from getDimension, hence COMPLEX_UNIT_PX; for example,
        // with a scaled density of 3 the 14sp default becomes 42px.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mTitle.setTextColor(titleColor);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        mContent.setTextColor(contentColor);
    }

    /**
     * Turning editing off clears the hint and removes focusability in both touch and non-touch
     * modes, so the field only shows text; turning it on also requests focus.
     */
    public void setEditable(boolean editable) {
        mContent.setHint(editable?"请输入内容":"");
        mContent.setFocusable(editable);
        mContent.setFocusableInTouchMode(editable);
        if (editable) {
            mContent.requestFocus();
        }
    }

    /**
     * type is handed straight to EditText.setInputType, for example InputType.TYPE_CLASS_NUMBER.
     */
    public void setInputType(int type){
        mContent.setInputType(type);
    }

    /**
     * Returns true only when the field exists and its text is empty; the text from
     * getText().toString() is never null, and a null field gives false.
     */
    public boolean notInput() {
        if(mContent!=null && StringUtils.isEmpty(mContent.getText().toString())){
            return true;
        }else{
            return false;
        }

    }
}
