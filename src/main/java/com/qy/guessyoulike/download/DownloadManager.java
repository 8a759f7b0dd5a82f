/*
 * Keeps the process's download tasks in two lists, running and paused, and moves tasks between
 * them on pause, resume, delete, finish and failure, reporting each step through broadcast. Tasks
 * call back through DownloadTaskListener on their own threads. Both lists are copy-on-write, so a
 * loop over one sees a snapshot, and a removal during that loop (such as finishDownload from a
 * task thread) doesn't throw.
 */
package com.qy.guessyoulike.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.util.Contant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the download tasks of the process and announces each change as a FIRST_RECEIVER_ACTION
 * broadcast: type 6 added or resumed, 1 finished, 4 paused, 3 removed, 9 failed.
 */
public class DownloadManager implements DownloadTaskListener
{
    private static final String TAG = "DownloadManager";
    private static DownloadManager instance;

    /**
     * Running tasks; DownReceiverService's timer thread reads this list every second.
     */
    public final List<DownloadTask> mDownloadingTasks = new CopyOnWriteArrayList<DownloadTask>();
    private final List<DownloadTask> mPausingTasks = new CopyOnWriteArrayList<DownloadTask>();
    private final Context mContext;
    private volatile boolean running = false;

    private DownloadManager(Context context)
    {
        // The application context is stored, so the singleton holds no reference to the caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void startManage()
    {
        running = true;
    }

    /**
     * Stops every task, keeping their partial files, and forgets them.
     */
    public void close()
    {
        running = false;
        for (DownloadTask task : mDownloadingTasks)
        {
            // stopDownload joins the task's thread, so close returns only after every task has
            // stopped writing.
            task.stopDownload();
            broadcast(4, task.getBaseItem());
        }
        mDownloadingTasks.clear();
        mPausingTasks.clear();
    }

    public void addTask(BaseItem item)
    {
        // This adds the task without looking for one with the same Pid; hasTask does that check.
        // The added-or-resumed broadcast comes later, from preDownload on the new thread.
        DownloadTask task = new DownloadTask(item, Contant.APP_XIAZAI_URL + item.Pid, this);
        mDownloadingTasks.add(task);
        task.start();
    }

    public boolean hasTask(BaseItem item)
    {
        return findTask(mDownloadingTasks, item) != null || findTask(mPausingTasks, item) != null;
    }

    public void pauseTask(BaseItem item)
    {
        DownloadTask task = findTask(mDownloadingTasks, item);
        if (task != null)
        {
            // The task is removed before it is stopped, so it is already out of the running list
            // while stopDownload waits for its thread.
            mDownloadingTasks.remove(task);
            task.stopDownload();
            mPausingTasks.add(task);
            broadcast(4, task.getBaseItem());
        }
    }

    /**
     * Resumes a paused task from the bytes its partial file holds.
     */
    public void continueTask(BaseItem item)
    {
        DownloadTask task = findTask(mPausingTasks, item);
        if (task != null)
        {
            mPausingTasks.remove(task);
            // A finished Thread can't be started again, so addTask builds a new task from the same
            // item. Its run reads the partial file's length and asks for the rest with a Range
            // header.
            addTask(task.getBaseItem());
        }
    }

    public void deleteTask(BaseItem item)
    {
        DownloadTask task = findTask(mDownloadingTasks, item);
        if (task == null)
        {
            task = findTask(mPausingTasks, item);
        }
        if (task != null)
        {
            mDownloadingTasks.remove(task);
            mPausingTasks.remove(task);
            // The thread is stopped and joined before the temporary file is deleted, so nothing
            // writes to the file afterwards.
            task.stopDownload();
            task.getTempFile().delete();
            broadcast(3, task.getBaseItem());
        }
    }

    public void reBroadcastAddAllTask()
    {
        for (DownloadTask task : mDownloadingTasks)
        {
            // Replays the state of every task: type 6 for each running one and type 4 for each
            // paused one.
            broadcast(6, task.getBaseItem());
        }
        for (DownloadTask task : mPausingTasks)
        {
            broadcast(4, task.getBaseItem());
        }
    }

    private static DownloadTask findTask(List<DownloadTask> tasks, BaseItem item)
    {
        for (DownloadTask task : tasks)
        {
            if (task.getBaseItem().Pid.equals(item.Pid))
            {
                return task;
            }
        }
        return null;
    }

    private void broadcast(int type, BaseItem item)
    {
        Intent intent = new Intent(Contant.FIRST_RECEIVER_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("resolve", item);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void preDownload(DownloadTask downloadTask)
    {
        // Runs on the task's own thread at the start of its run, the same way for a new task and a
        // resumed one.
        broadcast(6, downloadTask.getBaseItem());
    }

    @Override
    public void updateProcess(DownloadTask downloadTask)
    {
        // The task keeps its item's sizes current; DownReceiverService reads them every second.
    }

    @Override
    public void finishDownload(DownloadTask downloadTask)
    {
        mDownloadingTasks.remove(downloadTask);
        broadcast(1, downloadTask.getBaseItem());
    }

    @Override
    public void errorDownload(DownloadTask downloadTask, Throwable e)
    {
        Log.e(TAG, "download of " + downloadTask.getBaseItem().PName + " failed", e);
        // A failed task leaves both lists, so hasTask turns false. Its partial file stays on disk
        // for a later addTask to resume.
        mDownloadingTasks.remove(downloadTask);
        broadcast(9, downloadTask.getBaseItem());
    }
}
