/*
 * Records touch down and up on one ad view. On collect, it adds touch timing, pressure, view size,
 * screen position, visible area and visibility to the wrapped source's report. recordTouch writes
 * coordinates and click duration straight into the caller's report. It also stores a TouchRecord
 * in a static map keyed by the view's tag id, so any instance for the same view can read it.
 * collect consumes that record once and, depending on collectMode, starts or measures a timer on
 * the AdItem.
 */
package com.qq.e.comm.plugin.device;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.qq.e.comm.plugin.ad.AdItem;
import com.qq.e.comm.plugin.b.AdReportData;
import com.qq.e.comm.plugin.b.ViewTagHelper;
import com.qq.e.comm.plugin.util.DpUtil;
import com.qq.e.comm.plugin.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 视图相关的数据采集器，用于收集触摸和view状态相关数据
 * 核心功能
- 触屏坐标 MotionEvent
- 点击view坐标、尺寸
- 触屏时间
- view可见性 可见比
 */
public class ViewEventCollector implements DataSource {

    /**
     * 事件记录
     * 记录存储至静态的SparseArray
     *
     * pressure 和 size 都是按照 ACTION_UP 事件来计算的
     */
    static class TouchRecord {
        public long downTime; //MotionEvent.ACTION_DOWN时间
        public long upTime; //MotionEvent.ACTION_UP时间
        public float pressure; //MotionEvent.ACTION_UP事件中获取手指压力
        public float size; //MotionEvent.ACTION_UP事件中获取手指触摸面积
    }

    //按view id快速查找对应事件记录
    private static final SparseArray<TouchRecord> viewRecords = new SparseArray<>();
    /**
     * One object per collector, reused for every touch; the map stores this same reference, so a
     * later touch changes an entry already stored.
     */
    private TouchRecord currentTouch = new TouchRecord();
    /**
     * Weak, so the collector does not keep the view alive; once the view is gone, every method
     * leaves the report unchanged.
     */
    private WeakReference<View> viewRef;
    private DataSource dataSource;
    private AdItem adItem;
    /**
     * 1 resets adItem.baseTime and reports 0, and 2 reports the time since that reset. Any other
     * value, such as the 0 from EventDataCollector, leaves relativeTime unset.
     */
    private int collectMode;

    /**
     * 新建ViewEventCollector
     * @param view 广告视图
     * @param ds
     */
    public ViewEventCollector(View view, AdItem adItem, DataSource ds, int collectMode) {
        viewRef = new WeakReference<>(view);
        this.adItem = adItem;
        this.dataSource = ds;
        this.collectMode = collectMode;
    }

    /**
     * view控件尺寸
     * @param reportData
     */
    private void fillViewSize(AdReportData reportData) {
        // Width and height are the laid-out size in px converted to dp, including any part that is
        // off screen.
        View view = viewRef.get();
        if (reportData != null && view != null) {
            reportData.viewWidth = String.valueOf(DpUtil.pxToDp(view.getContext(), view.getWidth())); //控件宽度
            reportData.viewHeight = String.valueOf(DpUtil.pxToDp(view.getContext(), view.getHeight())); //控件高度
        }
    }

    /**
     * view坐标位置，将px转换为dp
     * @param reportData
     */
    private void fillViewPosition(AdReportData reportData) {
        View view = viewRef.get();
        if (view != null) {
            int[] location = new int[2];
            // Screen position is the view's top-left corner even when that corner is clipped,
            // while the visible size comes from the clipped global rect.
            view.getLocationOnScreen(location);
            Rect globalRect = new Rect();
            view.getGlobalVisibleRect(globalRect);
            int top = globalRect.top; //顶部坐标
            int left = globalRect.left; //左边坐标
            int right = globalRect.right; //右侧坐标
            int bottom = globalRect.bottom; //底部坐标

            reportData.screenX = String.valueOf(DpUtil.pxToDp(view.getContext(), location[0])); //屏幕横坐标
            reportData.screenY = String.valueOf(DpUtil.pxToDp(view.getContext(), location[1])); //屏幕纵坐标
            // Example: a visible rect from left 100 to right 400 px gives 300 px before dp
            // conversion.
            reportData.visibleWidth = String.valueOf(DpUtil.pxToDp(view.getContext(), right - left)); //可见区域宽度
            reportData.visibleHeight = String.valueOf(DpUtil.pxToDp(view.getContext(), bottom - top)); //可见区域高度
        }
    }

    /**
     * view可见性计算接口
     * @param reportData
     */
    private void fillViewVisibility(AdReportData reportData) {
        View view = viewRef.get();
        if (view != null) {
            float visibleRatio = ViewUtil.getVisibleRatio(view); //可见比
            boolean isShown = ViewUtil.isVisible(view); //当前view是否可见
            // Two decimals with the US locale, so 0.456 becomes "0.46" with a dot on any device
            // locale.
            reportData.visibleRatio = String.format(Locale.US, "%.2f", visibleRatio);
            reportData.shownFlag = String.valueOf(isShown ? 1 : 0); //可见状态
        }
    }

    /**
     * 记录触摸事件
     * @param ev 事件
     * @param isParent 为true时取屏幕坐标
     * @param reportData
     */
    public void recordTouch(MotionEvent ev, boolean isParent, AdReportData reportData) {
        View view = viewRef.get();
        if (ev != null && reportData != null && view != null) {
            // Actions other than DOWN and UP, such as MOVE or CANCEL, change no fields but still
            // store the record.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // isParent selects raw screen coordinates; otherwise coordinates are relative
                    // to the view that received the event.
                    int x1 = (int) (isParent ? ev.getRawX() : ev.getX());
                    int y1 = (int) (isParent ? ev.getRawY() : ev.getY());
                    reportData.downX = String.valueOf(DpUtil.pxToDp(view.getContext(), x1));
                    reportData.downY = String.valueOf(DpUtil.pxToDp(view.getContext(), y1));
                    currentTouch.downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    int x2 = (int) (isParent ? ev.getRawX() : ev.getX());
                    int y2 = (int) (isParent ? ev.getRawY() : ev.getY());
                    reportData.upX = String.valueOf(DpUtil.pxToDp(view.getContext(), x2));
                    reportData.upY = String.valueOf(DpUtil.pxToDp(view.getContext(), y2));
                    currentTouch.upTime = System.currentTimeMillis();
                    // Example: down at 1000 ms and up at 1180 ms gives "180".
                    reportData.clickDuration = String.valueOf(currentTouch.upTime - currentTouch.downTime);

                    // Pressure and size come only from the up event.
                    currentTouch.pressure = ev.getPressure();
                    currentTouch.size = ev.getSize();
                    break;
            }
            //更新事件记录
            viewRecords.put(ViewTagHelper.getViewId(view), currentTouch);
        }
    }

    @Override
    public AdReportData collect() {
        AdReportData reportData = dataSource.collect();
        View view = viewRef.get();
        if (view != null) {
            int viewId = ViewTagHelper.getViewId(view);

            // The record is read once and then removed, so a later collect without a new touch
            // leaves these four fields as the wrapped source set them.
            TouchRecord touch = viewRecords.get(viewId);
            if (touch != null) {
                // Example: up at 5000 ms and collect at 5300 ms gives about "300"; timeSinceDown
                // is larger by the click duration.
                reportData.timeSinceUp = String.valueOf(System.currentTimeMillis() - touch.upTime); //点击结束到上报的延迟
                reportData.timeSinceDown = String.valueOf(System.currentTimeMillis() - touch.downTime); //点击开始到上报的延迟
                reportData.pressure = String.valueOf(touch.pressure); //点击压力
                reportData.touchSize = String.valueOf(touch.size); //点击尺寸
                //数据使用后，从缓存清除
                viewRecords.remove(viewId);
            }

            fillViewSize(reportData); //控件尺寸
            fillViewPosition(reportData); //控件坐标
            fillViewVisibility(reportData); //控件可见性计算
            // Sort position and sort flag are always "0" here.
            reportData.sortPosition = "0";

            if (collectMode == 1) {
                reportData.relativeTime = "0";
                // baseTime lives on the AdItem, so a later mode-2 collect for the same item
                // measures from this moment.
                adItem.baseTime = System.currentTimeMillis();
            } else if (collectMode == 2) {
                // Example: baseTime 5000 and now 5750 gives "750".
                reportData.relativeTime = String.valueOf(System.currentTimeMillis() - adItem.baseTime);
            }

            reportData.sortFlag = "0";
        }

        return reportData;
    }
}
