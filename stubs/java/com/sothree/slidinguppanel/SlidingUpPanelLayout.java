/*
 * Handles only a panel at the bottom that slides up. The real layout can also slide down from the
 * top, draws a shadow above the panel and fades the main content as the panel opens; this stub
 * does none of these.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the sliding-up panel library's SlidingUpPanelLayout (the served release lacks
 * setAntiDragView): a layout of exactly two children, the main content filling it and, over its
 * bottom, a panel. Collapsed, the panel shows its top panelHeight pixels; expanded (or anchored,
 * the anchor point being the top) it shows whole, covering the layout when it is match_parent;
 * hidden, it is below the bottom edge. A vertical drag that starts on the panel, outside the
 * anti-drag view, moves it and lets go expanded or collapsed (by fling direction, else by the
 * nearer end). State changes take effect at once (there is no settling animation) and are told to
 * the listeners. It reads no custom XML attributes.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    private static String TAG = SlidingUpPanelLayout.class.getSimpleName();
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    private static final int MIN_FLING_VELOCITY_DP = 400;

    /**
     * Where the panel is.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Told about the panel's moves: the slide offset goes from 0 (collapsed) to 1 (expanded) and
     * is negative while hidden.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private final int touchSlop;
    private final float minFlingVelocity;
    private PanelState panelState = PanelState.COLLAPSED;
    private float slideOffset = 0f;
    private int panelHeight;
    private View antiDragView;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastY;
    private VelocityTracker velocityTracker;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
        minFlingVelocity = MIN_FLING_VELOCITY_DP * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    /**
     * A drag that starts inside this view (a descendant of the panel, e.g. a scrolling list) is
     * left to it and does not move the panel; null removes it.
     */
    public void setAntiDragView(View antiDragView) {
        this.antiDragView = antiDragView;
    }

    /**
     * The collapsed panel's visible height in pixels.
     */
    public void setPanelHeight(int panelHeight) {
        if (this.panelHeight == panelHeight) {
            return;
        }
        this.panelHeight = panelHeight;
        requestLayout();
    }

    /**
     * Puts the panel in newState at once and tells the listeners.
     *
     * @throws IllegalArgumentException for null or DRAGGING, which only a drag makes
     */
    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        if (newState == panelState) {
            return;
        }
        // Applies even while the layout is disabled or mid-drag, ending the drag. The real layout
        // ignores a state change while it is disabled or its panel is being dragged.
        endTouch();
        applyState(newState);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() != 2) {
            throw new IllegalStateException("Sliding up panel layout must have exactly 2 children!");
        }
        // Measure modes go unchecked here, whereas the real layout throws when either mode is
        // UNSPECIFIED.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int horizontalPadding = getPaddingLeft() + getPaddingRight();

        View main = getChildAt(0);
        if (main.getVisibility() != GONE) {
            // The main view gets the full inner height here, so the collapsed panel covers its
            // bottom. The real layout shortens it by the panel height unless set to overlay the
            // content.
            main.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding, main.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        View panel = getChildAt(1);
        if (panel.getVisibility() != GONE) {
            int lpHeight = panel.getLayoutParams().height;
            int heightSpec;
            if (lpHeight == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (lpHeight == LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(Math.min(lpHeight, innerHeight), MeasureSpec.EXACTLY);
            }
            panel.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding, panel.getLayoutParams().width), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        if (main.getVisibility() != GONE) {
            main.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + main.getMeasuredWidth(),
                    getPaddingTop() + main.getMeasuredHeight());
        }
        View panel = getChildAt(1);
        if (panel.getVisibility() != GONE) {
            int top = panelTop();
            panel.layout(getPaddingLeft(), top, getPaddingLeft() + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() != 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                endTouch();
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging) {
                    velocityTracker.addMovement(ev);
                    checkDragStart(ev);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() != 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep the events of a touch on the
                // panel (onInterceptTouchEvent has already decided whether it is tracked).
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                velocityTracker.addMovement(ev);
                if (!dragging) {
                    checkDragStart(ev);
                }
                if (dragging) {
                    dragBy(ev.getY() - lastY);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getYVelocity());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(0);
                }
                endTouch();
                return true;
            default:
                return tracking;
        }
    }

    /**
     * Tracks a touch that lands on the panel outside the anti-drag view.
     */
    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = downY;
        View panel = getChildAt(1);
        tracking = isEnabled() && panelState != PanelState.HIDDEN && panel.getVisibility() == VISIBLE
                && isUnder(panel, downX, downY)
                && !(antiDragView != null && antiDragView.isShown() && isUnder(antiDragView, downX, downY));
        if (tracking) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);
        }
    }

    /**
     * A vertical move past the touch slop that can move the panel starts a drag; a horizontal one
     * is left to the children.
     */
    private void checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            boolean canMove = dy < 0 ? slideOffset < 1f : slideOffset > 0f;
            if (canMove) {
                dragging = true;
                lastY = ev.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setStateInternal(PanelState.DRAGGING);
            } else {
                tracking = false;
            }
        } else if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            tracking = false;
        }
    }

    private void dragBy(float dy) {
        View panel = getChildAt(1);
        int collapsedTop = collapsedTop();
        int range = collapsedTop - expandedTop();
        if (range <= 0) {
            return;
        }
        float top = collapsedTop - slideOffset * range + dy;
        top = Math.max(expandedTop(), Math.min(collapsedTop, top));
        slideOffset = (collapsedTop - top) / range;
        panel.offsetTopAndBottom(panelTop() - panel.getTop());
        invalidate();
        dispatchSlide();
    }

    private void settle(float velocityY) {
        PanelState target;
        if (velocityY < -minFlingVelocity) {
            target = PanelState.EXPANDED;
        } else if (velocityY > minFlingVelocity) {
            target = PanelState.COLLAPSED;
        } else {
            target = slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED;
        }
        dragging = false;
        applyState(target);
    }

    private void endTouch() {
        tracking = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void applyState(PanelState newState) {
        switch (newState) {
            case EXPANDED:
            case ANCHORED:
                slideOffset = 1f;
                break;
            case HIDDEN:
                int range = collapsedTop() - expandedTop();
                slideOffset = range > 0 ? -(float) panelHeight / range : -1f;
                break;
            default:
                slideOffset = 0f;
                break;
        }
        if (getChildCount() == 2 && ViewCompat.isLaidOut(this)) {
            View panel = getChildAt(1);
            panel.offsetTopAndBottom(panelTop() - panel.getTop());
            invalidate();
            dispatchSlide();
        }
        requestLayout();
        setStateInternal(newState);
    }

    private void setStateInternal(PanelState newState) {
        PanelState previous = panelState;
        if (previous == newState) {
            return;
        }
        panelState = newState;
        Log.i(TAG, previous + " -> " + newState);
        View panel = getChildCount() == 2 ? getChildAt(1) : null;
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(panel, previous, newState);
        }
    }

    private void dispatchSlide() {
        View panel = getChildAt(1);
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelSlide(panel, slideOffset);
        }
    }

    /**
     * The panel's top when collapsed: panelHeight above the bottom edge.
     */
    private int collapsedTop() {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    /**
     * The panel's top when expanded: the whole panel above the bottom edge, never lower than
     * collapsed.
     */
    private int expandedTop() {
        int top = getMeasuredHeight() - getPaddingBottom() - getChildAt(1).getMeasuredHeight();
        return Math.min(collapsedTop(), Math.max(getPaddingTop(), top));
    }

    private int panelTop() {
        if (slideOffset < 0) {
            // Hidden.
            return getMeasuredHeight() - getPaddingBottom();
        }
        int collapsedTop = collapsedTop();
        return collapsedTop - Math.round(slideOffset * (collapsedTop - expandedTop()));
    }

    /**
     * Whether (x, y) in this layout's coordinates falls on descendant.
     */
    private boolean isUnder(View descendant, float x, float y) {
        if (descendant.getParent() == null) {
            return false;
        }
        Rect rect = new Rect(0, 0, descendant.getWidth(), descendant.getHeight());
        try {
            offsetDescendantRectToMyCoords(descendant, rect);
        } catch (IllegalArgumentException e) {
            // Not a descendant of this layout.
            return false;
        }
        return rect.contains((int) x, (int) y);
    }
}
