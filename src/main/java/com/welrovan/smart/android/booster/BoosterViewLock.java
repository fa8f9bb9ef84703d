package com.welrovan.smart.android.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrovan.smart.android.R;

/**
 * The lock screen's memory booster: shows the memory in use and frees that of background apps.
 */
public class BoosterViewLock extends TextView {

    public interface IBoosterListener {
        void onBoostComplated(String label);
    }

    private final ActivityManager mActivityManager;
    private boolean mTextEnabled = true;
    private boolean mBoosting;

    public BoosterViewLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(info);
        return info;
    }

    public void setTextDisable() {
        mTextEnabled = false;
        setText(null);
    }

    /**
     * Shows the share of memory in use, in per cent.
     */
    public void update() {
        if (mTextEnabled) {
            ActivityManager.MemoryInfo info = memoryInfo();
            setText(info.totalMem == 0 ? null : (100 - 100 * info.availMem / info.totalMem) + "%");
        }
    }

    /**
     * Stops the background processes of the other running apps and, after a turn of the view,
     * tells the listener how much memory that freed. Returns false while a boost runs.
     */
    public boolean boost(final IBoosterListener listener) {
        if (mBoosting) {
            return false;
        }
        mBoosting = true;
        final long before = memoryInfo().availMem;
        for (ActivityManager.RunningAppProcessInfo process : mActivityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                if (!packageName.equals(getContext().getPackageName())) {
                    mActivityManager.killBackgroundProcesses(packageName);
                }
            }
        }
        ObjectAnimator spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).setDuration(1000);
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBoosting = false;
                update();
                String freed = Formatter.formatShortFileSize(getContext(), Math.max(0, memoryInfo().availMem - before));
                listener.onBoostComplated(getContext().getString(R.string.boost_result, freed));
            }
        });
        spin.start();
        return true;
    }
}
