/*
 * Runs one network request off the main thread and reports the outcome back on it. run first
 * performs auto-registration if the user is not yet registered, then a URL config update when one
 * is due, then the engine's request. Every outcome is posted to a main-looper Handler. Its
 * callback deletes the engine's cache file on failure and calls the listener with the task's tag.
 * cancel sets a flag and stops the engine and any registration in progress, and the callback
 * reports cancellation ahead of success or failure.
 */
package com.android.cheyooh.network.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cheyooh.Models.UrlConfigInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.network.engine.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;

 /* 网络请求任务类
 */

public class NetTask implements Runnable {
    private static final String TAG = "NetTask";

    /**
     * The handler is static and bound to the main looper, so callbacks from every task run on the
     * UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseNetEngine mEngine = null;									// 用于真正的网络请求
    private int mTag = 0;															// 任务的标记
    private Context mContext = null;
    /**
     * 0 means the engine succeeded and -1 means failure; because it starts at -1, an early return
     * reports an error.
     */
    private int mStatus = -1;														// 任务状态

    private NetTaskListener mListener = null;									// 任务状态监听接口
    private boolean mIsCancel = false;											// 任务是否取消
    private AutoRegisterTask mAutoRegisterTask = null;							// 注册任务
    private UrlConfigUpdateTask mUrlConfigUpdateTask = null;					// URL地址更新任务
    private boolean mIsTaskRunning = false;										// 标记任务是否正在执行

    public NetTask(Context context, BaseNetEngine engine, int tag) {
        mContext = context;
        mEngine = engine;
        mTag = tag;
    }

    public void setEngine(BaseNetEngine mEngine) {
        this.mEngine = mEngine;
    }

    public void setListener(NetTaskListener listener) {
        mListener = listener;
    }

    public void cancel() {
        try {
            mIsCancel = true;
            // Errors from stopping the engine or registration are caught and printed rather than
            // passed to the caller.
            mEngine.cancelGetNetData();
            if (mAutoRegisterTask != null)
                mAutoRegisterTask.cancelAutoRegiste();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isTaskRunning() {
        return mIsTaskRunning;
    }

    @Override
    public void run() {
        // Without a context nothing runs and no callback is posted, so the listener is never told.
        if (mContext == null)
            return;

        // The flag is cleared only in the main-thread callback, so it stays true until the result
        // has been delivered.
        mIsTaskRunning = true;

        //判断是否用户注册
        if (UserInfo.hasRegister(mContext) == false) {
            LogUtil.i(TAG, "has not auto reg, do it first");
            // The task is held in a field during registration so cancel can stop it, and it is
            // cleared afterwards either way.
            mAutoRegisterTask = AutoRegisterTask.getInstance();
            if (mAutoRegisterTask.doAutoRegisteAction(mContext) == false) {
                LogUtil.e(TAG, "auto reg failed..");
                mStatus = -1;
                mAutoRegisterTask = null;
                // A registration failure ends the task with status -1, so the listener hears
                // onTaskRunError, or onTaskRunCanceled if cancel was called.
                mHandler.post(mCallbackRunnable);
                return;
            }

            mAutoRegisterTask = null;
            LogUtil.i(TAG, "auto reg ok..");
        } else {
            LogUtil.i(TAG, "has auto reg before..");
        }

        //判断URL配置文件是否需要更新
        if (UrlConfigInfo.shouldUrlConfigUpdate(mContext) == true) {
            LogUtil.i(TAG, "should download url config");
            mUrlConfigUpdateTask = UrlConfigUpdateTask.getInstance();
            if (!mUrlConfigUpdateTask.doUrlConfigUpdate(mContext)) {
                LogUtil.e(TAG, "download url config failed");
                mStatus = -1;
                mUrlConfigUpdateTask = null;
                mHandler.post(mCallbackRunnable);
                return;
            }

            mUrlConfigUpdateTask = null;
            LogUtil.i(TAG, "upload url config ok..");
        } else {
            LogUtil.i(TAG, "should not upload url config");
        }

        // A cancel during registration or config update ends the task here and is reported as
        // cancellation.
        if (mIsCancel) {
            mHandler.post(mCallbackRunnable);
            return;
        }

        // This call blocks the worker thread until the engine finishes; a cancel made meanwhile
        // still reports as canceled, because the callback checks the flag first.
        boolean res = mEngine.getNetData(mContext);
        if (res) {
            mStatus = 0;
        } else {
            mStatus = -1;
        }

        LogUtil.i(TAG, "engine work doing over..");
        mHandler.post(mCallbackRunnable);
    }

    /**
     * Posted once per run; it must execute on the main thread and returns without notifying anyone
     * otherwise.
     */
    private Runnable mCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LogUtil.i(TAG, "NetTask CallbackRunnable not run in main thread...");
                return;
            }

            // A nonzero status, which includes a cancel before the engine ran, deletes the cached
            // file when the strategy is cacheable.
            if (mStatus != 0) {
                if (mEngine.getmCacheStrategy() != null && mEngine.getmCacheStrategy().isCacheable())
                    mEngine.getmCacheStrategy().deleteCahceFile();
            }

            mIsTaskRunning = false;

            if (mListener != null) {
                // Cancellation takes priority over the status, so a canceled task never reports
                // success or error.
                if (mIsCancel) {
                    mListener.onTaskRunCanceled(mTag);
                } else {
                    if (mStatus == 0) {
                        mListener.onTaskRunSuccessful(mTag, mEngine);
                    } else if (mStatus == -1) {
                        mListener.onTaskRunError(mTag);
                    }
                }
            }
        }
    };

    /**
     * Callbacks arrive on the main thread, each carrying the tag given to the constructor; only
     * the success callback receives the engine, from which its result is read.
     */
    public static interface NetTaskListener {
        void onTaskRunSuccessful(int tag, BaseNetEngine engine);

        void onTaskRunCanceled(int tag);

        void onTaskRunError(int tag);
    }
}
