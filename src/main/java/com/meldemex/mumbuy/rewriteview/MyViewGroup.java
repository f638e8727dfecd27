package com.meldemex.mumbuy.rewriteview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Flow layout for hot-keyword TextViews. Children fill a row left to right and wrap to the next
 * row, with VIEW_MARGIN around each one. The height is fixed for three rows.
 */
public class MyViewGroup extends ViewGroup {

    private final static String TAG = "MyViewGroup";
    /**
     * Static, so it is shared by all instances. Each constructor overwrites it with 8dp in px for
     * its own display metrics.
     */
    private static int VIEW_MARGIN;

    private int row = 0;
    private int ViewHeight = 0;

    private Context context;

    public MyViewGroup(Context context) {
        super(context);
        this.context = context;
        InitData();
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        InitData();
    }

    public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        InitData();
    }
    
    /**
     * 初始化相关数据
     */
    private void InitData(){
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	VIEW_MARGIN= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
    }

    /**
     * 获得布局实际需要的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
        }

        if (this.getChildCount() != 0){
            View view = getChildAt(0);
            // Children are not measured here. The height is whatever the first child measured
            // last, for example from addHotKeyword.
            ViewHeight = view.getMeasuredHeight();
        }

        //每个View都命名为特定高度
        int height = (ViewHeight+VIEW_MARGIN)*3 + VIEW_MARGIN;

        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                height);
    }

    /**
     * 对每个子view进行定位
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();

        row = 0;//第几行
        // After the increment below, lengthX is the current child's right edge and lengthY is its
        // bottom edge. Row spacing uses each child's own height, so the rows line up only when all
        // children share one height.
        // Children are placed in the group's own coordinates, so its left and top are not added.
        int lengthX = 0;//当前子 View 左上角x
        int lengthY = 0;//当前子 View 左上角y
        
        for (int i= 0; i < count; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            lengthX += width + VIEW_MARGIN;
            lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;
            // If the child would pass the right edge, it starts a new row at the left edge.
            if(lengthX > right - left){
                lengthX = width + VIEW_MARGIN;
                row ++;
                lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;
            }
            //每个View的上下左右坐标
            view.layout(lengthX - width, lengthY - height,
                    lengthX, lengthY);
        }
    }

    /**
     * 添加“热门关键字”
     * @param textview 一个 TextView 对象
     * @return true:"热门关键字"个数小于三行; false:“热门关键字”个数大于两行。
     */
    public boolean addHotKeyword(TextView textview){

        // Adds the view first, then recounts rows over all children. If the new view creates a
        // fourth row (row index above 2), it is removed again and false is returned.
        boolean done = true;
        addView(textview);
        int row = 0;
        int lengthX = 0;

        for(int i=0;i<getChildCount();i++) {

            TextView textView = (TextView) getChildAt(i);
            // measure(0, 0) is UNSPECIFIED, so each TextView takes its natural width.
            textView.measure(0, 0);
            int width = textView.getMeasuredWidth();

            // Before this group has been measured, its width is 0 and even the first child counts
            // as a new row. In that state the third keyword added is refused.
            if (lengthX + width + VIEW_MARGIN > getMeasuredWidth()) {
                lengthX = width + VIEW_MARGIN;
                row++;
            } else {
                lengthX += width + VIEW_MARGIN;
            }
        }

        requestLayout();
        if(row>2){
            removeView(textview);
            done = false;
        }

        return done;
    }

    /**
     * Always returns true, so the whole touch sequence stays with this group.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            return true;
    }
}
