/*
 * Hosts the download manager inside an Android service and turns start commands into task
 * operations. Commands reach onStart as intents with action Contant.SERVICE_ACTION, an int extra
 * "type" and, for task commands, a BaseItem parcelable under "resolve". onCreate fetches the
 * shared DownloadManager through getInstance. It starts the manager, or calls
 * reBroadcastAddAllTask if the manager is already running; command type 2 makes the same choice.
 * Unbinding with DownReceiverService.ACTION stops the service, and onDestroy then closes the
 * manager if it is still running.
 */
package com.qy.guessyoulike.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.util.Contant;

public class DownloadService extends Service
{

    static final String TAG = "DownloadService";

    /**
     * Binder handed to every bound client; getCount reads the outer service's count field
     * directly, so a client sees its current value.
     */
    public class MyBinder extends Binder
    {
        public int getCount()
        {
            return count;
        }
    }

    private int count = 0;

    /**
     * 返回一个Binder对象
     */
    private MyBinder binder = new MyBinder();

    private DownloadManager mDownloadManager;

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(TAG, "onBind--" + intent.getAction());
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        String action = intent.getAction();
        Log.d(TAG, "onUnbind--" + action);
        // Only an unbind whose intent carries DownReceiverService.ACTION stops the service; other
        // clients unbinding leave it running.
        if (DownReceiverService.ACTION.equals(action))
        {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mDownloadManager = DownloadManager.getInstance(this);
        if (!mDownloadManager.isRunning())
        {
            mDownloadManager.startManage();
        }
        else
        {
            mDownloadManager.reBroadcastAddAllTask();
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        // A restarted service can be handed a null intent, so this returns before reading its
        // action.
        if (intent == null)
            return;

        if (intent.getAction().equals(Contant.SERVICE_ACTION))
        {
            // -1 is the default when the "type" extra is absent; it matches no case, so the
            // command is ignored, as is any other unlisted type.
            int type = intent.getIntExtra("type", -1);
            switch (type)
            {
                case 2: // init
                    if (!mDownloadManager.isRunning())
                    {
                        mDownloadManager.startManage();
                    }
                    else
                    {
                        mDownloadManager.reBroadcastAddAllTask();
                    }
                    break;
                // Types 5, 3 and 4 each read the item from "resolve" and pass it to continueTask,
                // pauseTask or deleteTask respectively.
                case 5: // continue
                    BaseItem bean = intent.getParcelableExtra("resolve");
                    String url = "http://downloads.example/api/get/down.ashx?td=1008001&down&pid=" + bean.Pid;
                    if (!android.text.TextUtils.isEmpty(url))
                    {
                        mDownloadManager.continueTask(bean);
                    }
                    break;
                case 3: // pause
                    BaseItem bean0 = intent.getParcelableExtra("resolve");
                    String url_ = "http://downloads.example/api/get/down.ashx?td=1008001&down&pid=" + bean0.Pid;
                    if (!android.text.TextUtils.isEmpty(url_))
                    {
                        mDownloadManager.pauseTask(bean0);
                    }
                    break;
                case 6: // add
                    BaseItem bean1 = intent.getParcelableExtra("resolve");
                    String url1 = "http://downloads.example/api/get/down.ashx?td=1008001&down&pid=" + bean1.Pid;
                    if (!android.text.TextUtils.isEmpty(url1))
                    {
                        // The hasTask guard drops a repeated add for the same item instead of
                        // handing it to the manager twice.
                        if (!mDownloadManager.hasTask(bean1))
                        {
                            mDownloadManager.addTask(bean1);
                        }
                    }
                    break;
                case 4: // remove
                    BaseItem bean2 = intent.getParcelableExtra("resolve");
                    String url2 = "http://downloads.example/api/get/down.ashx?td=1008001&down&pid=" + bean2.Pid;
                    if (!android.text.TextUtils.isEmpty(url2))
                    {
                        mDownloadManager.deleteTask(bean2);
                    }
                    break;
                case 7: // destroy
                    // Type 7 closes the manager but does not stop the service itself.
                    mDownloadManager.close();
                    break;
            }
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The manager is closed only while it still reports running.
        if (mDownloadManager.isRunning())
        {
            mDownloadManager.close();
        }
    }

}
