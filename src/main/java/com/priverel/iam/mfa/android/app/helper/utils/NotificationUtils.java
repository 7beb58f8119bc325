/*
 * Wraps a Context to create, post and cancel notifications through a lazily fetched
 * NotificationManager, and estimates the text color of the system notification title. The color
 * lookup builds a notification from NotificationCompat.Builder and reads the TextView with id
 * android.R.id.title from its layout. If that TextView is missing, it walks the view tree,
 * matching a marker title or taking the largest text. The result lives in a static field shared by
 * every instance, where -1 means not known yet or failed, and failures are swallowed rather than
 * thrown.
 */
package com.priverel.iam.mfa.android.app.helper.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtils extends ContextWrapper {
    public static final int NO_COLOR = -1;
    /**
     * Marker title set on the probe notification so the title TextView can be found by its text
     * when it has no standard id.
     */
    private static final String TITLE_TEXT = "notification_title";
    /**
     * Static, so one successful lookup serves all instances; it is written only while it still
     * holds NO_COLOR.
     */
    private static int cachedTitleColor = NO_COLOR;
    private NotificationManager notificationManager;

    public NotificationUtils(Context base) {
        super(base);
    }

    /**
     * Fetched on first use and then reused for the lifetime of this wrapper.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @SuppressWarnings("deprecation")
    public Notification createNotification(final String channelId, final String channelName) {
        final Notification notification;
        // From API 26 a notification needs a channel, so the channel is registered with high
        // importance before the builder is given its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            getNotificationManager().createNotificationChannel(mChannel);
            // The returned notification carries only the channel id; no title, icon or content is
            // set here.
            notification = new Notification.Builder(getApplicationContext(), channelId).build();
        } else {
            // Below API 26 there are no channels, so channelId and channelName go unused.
            notification = new NotificationCompat.Builder(getApplicationContext()).build();
        }
        return notification;
    }

    public Notification showNotification(int notifyId, Notification notification) {
        // id 要保证唯一性
        getNotificationManager().notify(notifyId, notification);
        return notification;
    }

    public void cancelNotification(int notifyId) {
        // Removes only the notification posted under this id.
        getNotificationManager().cancel(notifyId);
    }

    /**
     * 获取通知标题的颜色   不一定准
     *
     * @return 标题颜色, 获取失败时返回-1
     */
    public int getTitleColor(final Context context) {
        try {
            // The lookup runs only while the cache holds NO_COLOR; after a success every later
            // call returns the cached color whatever context is passed.
            if (cachedTitleColor == NO_COLOR) {
                // An AppCompatActivity goes straight to layout inflation; other contexts try the
                // contentView path first, which itself falls back to inflation.
                if (context instanceof AppCompatActivity) {
                    cachedTitleColor = titleColorFromLayout(context);
                } else {
                    cachedTitleColor = titleColorFromNotification(context);
                }
            }
        } catch (Exception e) {
            // 忽略, 返回缓存值
        }
        return cachedTitleColor;
    }

    /**
     * 根据应用的NotificationCompat.Builder构建Notification 从Notification.contentView获取颜色值
     */
    private int titleColorFromNotification(final Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // 设置notification标题,用于搜索TextView
        builder.setContentTitle(TITLE_TEXT);
        Notification notification = builder.build();
        try {
            // Any failure here, such as a null contentView or a root that is not a ViewGroup, is
            // caught and falls back to titleColorFromLayout.
            ViewGroup notificationLayout = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
            TextView titleView = notificationLayout.findViewById(android.R.id.title);
            if (titleView == null) {
                // 没有id为android.R.id.title的TextView时, 遍历搜索标题文本
                traverseViews(notificationLayout, new ViewVisitor() {
                    @Override
                    public void visit(View v) {
                        if (v instanceof TextView) {
                            TextView tv = (TextView) v;
                            if (TITLE_TEXT.equals(tv.getText().toString())) {
                                cachedTitleColor = tv.getCurrentTextColor();
                            }
                        }
                    }
                });
                return cachedTitleColor;
            }
            return titleView.getCurrentTextColor();
        } catch (Exception e) {
            return titleColorFromLayout(context);
        }
    }

    /**
     * 通过android.support.v4.app.NotificationCompat.Builder获取系统的layout资源id， 对获取的布局进行解析，获取系统通知栏的主题颜色
     */
    private int titleColorFromLayout(final Context context) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Only the layout id is taken from the built notification; the layout is then inflated
            // with no parent, so the root's layout params are not applied.
            int layoutId = builder.build().contentView.getLayoutId();
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
            TextView titleView = layout.findViewById(android.R.id.title);
            if (titleView == null) {
                // 没有id为android.R.id.title的TextView时, 取字号最大的TextView的颜色
                return findLargestTextColor(layout);
            }
            return titleView.getCurrentTextColor();
        } catch (Exception e) {
            // 获取失败
        }
        // Reached only when an exception was thrown above.
        return NO_COLOR;
    }

    /**
     * Depth-first, pre-order: a view is visited before its children, and children in index order.
     */
    private void traverseViews(View view, NotificationUtils.ViewVisitor visitor) {
        if (view == null || visitor == null) {
            return;
        }
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                traverseViews(viewGroup.getChildAt(i), visitor);
            }
        }
    }

    private int findLargestTextColor(View layout) {
        if (layout == null) {
            return NO_COLOR;
        }
        List<TextView> list = collectTextViews(layout);
        int index = indexOfLargestText(list);
        // Integer.MIN_VALUE from indexOfLargestText means the list had no TextView.
        return index != Integer.MIN_VALUE ? list.get(index).getCurrentTextColor() : NO_COLOR;
    }

    private int indexOfLargestText(List<TextView> list) {
        int pos = Integer.MIN_VALUE;
        // Integer.MIN_VALUE widened to float sits below any real text size, so the first TextView
        // always takes the lead. The strict comparison keeps the earliest on ties: sizes 14, 20,
        // 20 give index 1.
        float textSize = Integer.MIN_VALUE;
        int index = 0;
        for (TextView text : list) {
            if (textSize < text.getTextSize()) {
                textSize = text.getTextSize();
                pos = index;
            }
            index++;
        }
        return pos;
    }

    private List<TextView> collectTextViews(View layout) {
        // Views are collected in traversal order, so an index from indexOfLargestText points into
        // this same list.
        final List<TextView> views = new ArrayList<TextView>();
        traverseViews(layout, new ViewVisitor() {
            @Override
            public void visit(View v) {
                if (v instanceof TextView) {
                    views.add((TextView) v);
                }
            }
        });
        return views;
    }

    /**
     * Callback applied to each view reached by traverseViews.
     */
    private interface ViewVisitor {
        void visit(View v);
    }
}
