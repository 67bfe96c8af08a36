/*
 * Hosts the drawing board. initialize inflates the layout into this view, sizes the canvas layers
 * to the shared canvas dimensions, and wires the drawing view to its background, text layer,
 * preview, toolbar and layer manager. The constructors do nothing, so initialize must run before
 * showNextPage, showPreviousPage or getToolBar use the fields it sets. Colour choices flow from
 * the chooser to the toolbar, the drawing view and DrawBoardState, and confirming a colour moves
 * the view switcher to its next page.
 */
package com.draletro.album.drawboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.nineoldandroids.view.ViewHelper;
import com.draletro.album.R;
import com.draletro.album.drawboard.drawpad.CacheView;
import com.draletro.album.drawboard.drawpad.DrawingBgView;
import com.draletro.album.drawboard.drawpad.DrawingView;
import com.draletro.album.drawboard.drawpad.TextDrawView;
import com.draletro.paper.greendao.PictureEntity;
import com.selvinor.page.PageActivity;

/**
 * PaperView 包含画板(CatchView,DrawingBgView,DrawingView),PenPanel,ColorChooser
 */
public class PaperView extends RelativeLayout{
    ToolBar toolBar;
    ColorChooser colorChooser;
    ViewSwitcher viewSwitcher;
    Animation showAnimation,hideAnimation;
    PageActivity pageActivity;
    public PaperView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    /**
     * Advances the view switcher and sets the toolbar's initial mode to the default mode;
     * showPreviousPage does the reverse and selects pen mode.
     */
    public void showNextPage(){
        viewSwitcher.showNext();
        toolBar.initialMode=ToolBar.defaultMode;
    }
    public void initialize(PageActivity activity){
        Context context=getContext();
        pageActivity=activity;
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below find them on this view.
        RelativeLayout root=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.paperview,this);
        // One params object at the canvas size is set on the background, cache, text and drawing
        // layers, so all four take the canvas dimensions.
        RelativeLayout.LayoutParams canvasLayoutParameter =new RelativeLayout.LayoutParams(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight);
        //设置画布背景
        DrawingBgView drawingBg=(DrawingBgView)findViewById(R.id.drawingBg);
        drawingBg.setLayoutParams(canvasLayoutParameter);
        //设置画布临时缓存
        CacheView cacheView=findViewById(R.id.catcheView);
        cacheView.setLayoutParams(canvasLayoutParameter);
        // Stored in shared static state so other drawing code reaches this same cache view.
        DrawBoardState.cacheView=cacheView;
        cacheView.initCache();
        //设置字体拖拽画布
        TextDrawView textDrawView=(TextDrawView) findViewById(R.id.textDrawView);
        textDrawView.setLayoutParams(canvasLayoutParameter);
        //设置画笔画布
        final DrawingView drawingView=(DrawingView)findViewById(R.id.drawingView); //实际绘画
        drawingView.setLayoutParams(canvasLayoutParameter);
        drawingView.init(drawingBg,textDrawView);

        //预览图
        ImageView reduction=(ImageView)findViewById(R.id.reduction);
        reduction.setVisibility(GONE);
        drawingView.setReduction(reduction);
        //绘图结果图层管理
        RelativeLayout layoutManager=(RelativeLayout)findViewById(R.id.layerManager);
        layoutManager.setLayoutParams(new RelativeLayout.LayoutParams(DrawBoardState.canvasWidth, DrawBoardState.canvasHeight));
        //字体图层
        RelativeLayout textLayout=(RelativeLayout)findViewById(R.id.textLayout);
        PictureEntity currentPicture=DrawBoardState.currentPicture;
        // A draggable text control is restored only when the stored picture has non-empty text,
        // and the text layer is then set invisible.
        if(currentPicture!=null && currentPicture.getText()!=null
                && !DrawBoardState.currentPicture.getText().equals("")){//open a existing picture
            DragTextControl control=new DragTextControl(DrawBoardState.appContext,"Input Text",DrawBoardState.currentPicture.getText());
            textLayout.addView(control);
            textLayout.setVisibility(INVISIBLE);
        }
        textDrawView.setTextLayout(textLayout);
        //绘图辅助视图
        toolBar=(ToolBar) findViewById(R.id.toolbarLayout);
        // The toolbar and the drawing view hold references to each other, so the drawing view gets
        // its toolbar right after the toolbar is initialised with it.
        toolBar.initView(this,drawingView,textLayout);
        drawingView.setToolBar(toolBar);
        //图层管理器
        final LayerManagerLayout layerManager = (LayerManagerLayout) findViewById(R.id.layerManager);
        layerManager.setVisibility(INVISIBLE);
        layerManager.setBoardView(drawingView);
        this.colorChooser=(ColorChooser) findViewById(R.id.ColorChooser);
        colorChooser.setVisibility(INVISIBLE);
        DrawBoardState.colorChooser = colorChooser;
        colorChooser.setColorListener(new ColorChooser.ColorListener() {
            @Override
            public void onColorChanged(ColorChooser chooser, boolean isUsingBc, boolean isinputBc) {
                toolBar.setChooserColor(chooser);
                drawingView.setChooserColor(chooser);
                DrawBoardState.defaultBackgroundColor = chooser.getSelectedColor();
                if (isUsingBc) {
                    if (isinputBc) {
                        drawingView.markBrushNameChanged();
                    } else {
                        drawingView.markBrushColorChanged();
                    }
                }
            }
            @Override
            public void onConfirm(ColorChooser chooser) {
                showNextPage();
            }
        });
        // The chooser restored its colour before it had a listener; the brush and toolbar start with it.
        DrawBoardState.defaultBackgroundColor = colorChooser.getSelectedColor();
        drawingView.setChooserColor(colorChooser);
        toolBar.setChooserColor(colorChooser);
        LinearLayout penPanel=(LinearLayout)findViewById(R.id.penPanle);//笔触控制面板
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
        showAnimation = AnimationUtils.loadAnimation(DrawBoardState.appContext, R.anim.slide_in_up);
        hideAnimation = AnimationUtils.loadAnimation(DrawBoardState.appContext, R.anim.slide_out_down);
        viewSwitcher.setInAnimation(showAnimation);
        viewSwitcher.setOutAnimation(hideAnimation);
        // Animates the toolbar from one toolbar height below its place up to its laid-out
        // position.
        slideVertically(toolBar, getResources().getDimension(R.dimen.tool_h),0);

        ImageView icon=(ImageView)findViewById(R.id.icon_layer);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the manager only when it is not already visible, sliding it in from the
                // right by the layermanager_w dimension.
                if(layerManager.getVisibility()!=View.VISIBLE){
                    layerManager.setVisibility(View.VISIBLE);
                    slideHorizontally(layerManager, getResources().getDimension(R.dimen.layermanager_w),0,false);
                }
            }
        });

        // The icon's size is known only after layout, so the icon is placed in the first layout
        // pass and the listener then removes itself so it runs just once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ImageView icon=(ImageView)findViewById(R.id.icon_layer);
                // Puts the icon's left edge at the canvas width minus 1.2 icon widths, leaving a
                // gap of a fifth of its width. For a 1080-pixel canvas and a 100-pixel icon, x is
                // 960. Y follows the same rule with heights.
                ViewHelper.setX(icon, DrawBoardState.canvasWidth-icon.getWidth()*1.2f);
                ViewHelper.setY(icon, DrawBoardState.canvasHeight-icon.getHeight()*1.2f);
                PaperView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void showPreviousPage(){
        viewSwitcher.showPrevious();
        toolBar.initialMode=ToolBar.penMode;
    }
    /**
     * Translates the view's drawing from fromY to toY over 750 ms, after a 200 ms delay, with
     * deceleration. The listener does nothing, and the view's layout position itself does not
     * change.
     */
    public void slideVertically(final View view, float fromY, float toY){
        TranslateAnimation animation=new TranslateAnimation(0,0,fromY,toY);
        animation.setInterpolator(new DecelerateInterpolator(2.0f));
        animation.setDuration(750);
        animation.setStartOffset(200);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
    /**
     * Horizontal form of the slide, with a 550 ms duration and a 100 ms delay. When vanish is true
     * the view is made invisible at the end, because a translate animation leaves the view drawn
     * at its layout position once it finishes.
     */
    public void slideHorizontally(final View view, float fromX, float toX, final boolean vanish){
        TranslateAnimation animation=new TranslateAnimation(fromX,toX,0,0);
        animation.setInterpolator(new DecelerateInterpolator(2.0f));
        animation.setDuration(550);
        animation.setStartOffset(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(vanish){
                    view.setVisibility(INVISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
    public PageActivity getPageActivity(){
        return pageActivity;
    }

    public ToolBar getToolBar() {
        return toolBar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
