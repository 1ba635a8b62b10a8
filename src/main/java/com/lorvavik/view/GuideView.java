/*
 * Darkens the whole Activity window with a layer that leaves the target view uncovered and places
 * an explanation view beside that gap. Builder writes every setting straight into a new instance
 * and, in build, attaches the explanation view as its child. show then adds the layer to the
 * window's decor view, waiting one pass if the target has no size yet. Each layout pass turns the
 * target's window position into local coordinates, stores the gap in hole and positions the child,
 * and onDraw paints everything except hole. A tap calls the callback if one is set, otherwise
 * removes the layer.
 */
package com.lorvavik.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导：盖在整个页面上的半透明遮罩，在目标控件处留出一个圆形或矩形的“洞”，
 * 并把说明控件（customGuideView）放在目标的上方或下方。点击遮罩回调 OnClickCallback。
 */
public class GuideView extends FrameLayout {

    /**
     * 说明控件相对目标的位置：BOTTOM / TOP 在目标下方 / 上方并水平居中，
     * BOTTOM1 / TOP1 在目标下方 / 上方并与目标左边对齐
     */
    public enum Direction {
        BOTTOM, TOP, BOTTOM1, TOP1
    }

    /**
     * 留洞的形状：CIRCULAR1 圆形；RECTANGULAR 圆角矩形（圆角为 radius）；
     * RECTANGULAR1 矩形，高度为目标前 hight 行的高度
     */
    public enum MyShape {
        CIRCULAR1, RECTANGULAR, RECTANGULAR1
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR1;
    /**
     * Added to the x and y chosen by direction, before the explanation view is clamped inside the
     * layer.
     */
    private int offsetX;
    private int offsetY;
    /**
     * In pixels: the circle radius for CIRCULAR1 when positive (otherwise half the target's longer
     * side), and the corner radius for RECTANGULAR.
     */
    private int radius;
    /**
     * Only used when positive and the target is a ViewGroup with children; the resulting gap never
     * exceeds the target's own height.
     */
    private int hight;
    private OnClickCallback onClickCallback;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Gap rectangle in this layer's coordinates; onLayout writes it and onDraw reads it, so the
     * drawing follows the last layout pass.
     */
    private final RectF hole = new RectF();
    /**
     * Scratch buffer reused for both window-location lookups in targetRect.
     */
    private final int[] location = new int[2];

    private GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the mask would never be painted.
        setWillNotDraw(false);
        // Clickable, so the layer takes taps instead of letting them reach the views beneath it.
        setClickable(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    /**
     * 把遮罩加到页面最上层；目标控件还没有布局时等它布局完再显示
     */
    public void show() {
        // Adding a view that already has a parent throws, so a second show while attached must
        // stop here.
        if (getParent() != null || targetView == null) {
            return;
        }
        if (targetView.getWidth() == 0 && targetView.getHeight() == 0) {
            // The target has not been laid out yet; retry once after it runs its queue, and give
            // up silently if it still has no size.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    if (targetView.getWidth() > 0 || targetView.getHeight() > 0) {
                        show();
                    }
                }
            });
            return;
        }
        // The context must be an Activity or this cast fails; the decor view is the window's root,
        // so the layer covers the whole window.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * 目标控件在本遮罩坐标系中的位置
     */
    private Rect targetRect() {
        // Both positions are relative to the window; subtracting this layer's origin gives local
        // coordinates, e.g. a target at (40, 300) with the layer at (0, 72) becomes (40, 228).
        targetView.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        getLocationInWindow(location);
        left -= location[0];
        top -= location[1];
        int height = targetView.getHeight();
        if (shape == MyShape.RECTANGULAR1 && hight > 0 && targetView instanceof ViewGroup
                && ((ViewGroup) targetView).getChildCount() > 0) {
            // Example: first child 50 px high, hight 2, target 300 px high gives a gap 100 px
            // tall.
            height = Math.min(height, ((ViewGroup) targetView).getChildAt(0).getHeight() * hight);
        }
        return new Rect(left, top, left + targetView.getWidth(), top + height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super first places the child by FrameLayout rules; the manual layout below then
        // overrides that position.
        super.onLayout(changed, left, top, right, bottom);
        if (targetView == null) {
            return;
        }
        Rect target = targetRect();
        switch (shape) {
            case CIRCULAR1:
                // Example: a 200 x 80 target with radius 0 gets r = 100, a circle 200 px across
                // centred on the target.
                float r = radius > 0 ? radius : Math.max(target.width(), target.height()) / 2f;
                hole.set(target.exactCenterX() - r, target.exactCenterY() - r,
                        target.exactCenterX() + r, target.exactCenterY() + r);
                break;
            default:
                hole.set(target);
                break;
        }
        if (customGuideView != null) {
            int w = customGuideView.getMeasuredWidth();
            int h = customGuideView.getMeasuredHeight();
            int x;
            int y;
            switch (direction) {
                case TOP:
                    x = (int) hole.centerX() - w / 2;
                    y = (int) hole.top - h;
                    break;
                case BOTTOM1:
                    x = (int) hole.left;
                    y = (int) hole.bottom;
                    break;
                case TOP1:
                    x = (int) hole.left;
                    y = (int) hole.top - h;
                    break;
                case BOTTOM:
                default:
                    x = (int) hole.centerX() - w / 2;
                    y = (int) hole.bottom;
                    break;
            }
            // Offsets apply after the direction, then the clamp keeps the view fully inside the
            // layer, e.g. x = -30 becomes 0; a view wider than the layer ends at x = 0.
            x += offsetX;
            y += offsetY;
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            customGuideView.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // With EVEN_ODD, pixels inside both the full rectangle and the hole shape are covered
        // twice and stay unfilled, which cuts the gap; contour direction does not matter under
        // this rule.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetView != null) {
            switch (shape) {
                case CIRCULAR1:
                    path.addOval(hole, Path.Direction.CCW);
                    break;
                case RECTANGULAR:
                    path.addRoundRect(hole, radius, radius, Path.Direction.CCW);
                    break;
                default:
                    path.addRect(hole, Path.Direction.CCW);
                    break;
            }
        }
        canvas.drawPath(path, paint);
        // Children are drawn after onDraw, so the explanation view appears on top of the mask.
        super.onDraw(canvas);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setOffset(int offsetX, int offsetY) {
            guideView.offsetX = offsetX;
            guideView.offsetY = offsetY;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setHight(int hight) {
            guideView.hight = hight;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            guideView.paint.setColor(bgColor);
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            // The explanation view is attached only here, so setCustomGuideView must come before
            // build; it is detached from any previous parent first because a view can have only
            // one.
            if (guideView.customGuideView != null) {
                if (guideView.customGuideView.getParent() != null) {
                    ((ViewGroup) guideView.customGuideView.getParent()).removeView(guideView.customGuideView);
                }
                // WRAP_CONTENT makes its measured size its content size, which onLayout uses to
                // place it.
                guideView.addView(guideView.customGuideView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }
}
