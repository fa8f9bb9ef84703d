/*
 * Runs the lock screen as a started service. On creation it adds a full-screen translucent overlay
 * window shown over the keyguard and wires up its control panel. The static _instance lets other
 * code reach the live service, for example to change the window through getWindowLayoutParams and
 * updateLayoutParam. ControlPanelHanlder._instance must already exist when the service is created,
 * since onCreate uses it directly.
 */
package com.welrovan.smart.android.screenlock.locker;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welrovan.smart.android.R;
import com.welrovan.smart.android.diy.LockPack;

/**
 * The lock screen: a window of its own that holds the control panel and the boost result.
 */
public class ScreenLockImpl extends Service {

    public static ScreenLockImpl _instance;
    private WindowManager mWindowManager;
    private View mLockView;

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mLockView = LayoutInflater.from(this).inflate(R.layout.screen_lock, null);
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; without it addView
        // throws and creation fails.
        mWindowManager.addView(mLockView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT));
        View cpLayer = mLockView.findViewById(R.id.control_panel);
        ControlPanelHanlder._instance.init(this, cpLayer, mLockView.findViewById(R.id.boost_result_layout));
        ControlPanelHanlder._instance.setTheme(cpLayer, new LockPack(this, getPackageName()));
        cpLayer.findViewById(R.id.btn_control_calc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingIntent calc = ControlPanelHanlder.getCalcApp(ScreenLockImpl.this);
                // When getCalcApp finds nothing, the tap does nothing; a cancelled intent is only
                // printed.
                if (calc != null) {
                    try {
                        calc.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        // Returns the params given to addView; change them and pass them to updateLayoutParam to
        // move or resize the window.
        return (WindowManager.LayoutParams) mLockView.getLayoutParams();
    }

    public void updateLayoutParam(WindowManager.LayoutParams params) {
        mWindowManager.updateViewLayout(mLockView, params);
    }

    @Override
    public void onDestroy() {
        // The window is removed before _instance is cleared, so the overlay does not outlive the
        // service.
        mWindowManager.removeView(mLockView);
        _instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
