/*
 * Callbacks that receive a BaseItem when it is added, completed, paused or updated, plus a getter
 * for a BaseAdapter.
 */
package com.qy.guessyoulike.download;

import android.widget.BaseAdapter;

import com.qy.guessyoulike.bean.BaseItem;

public interface OnReceive
{

    public abstract void onAdd(BaseItem bean);

    public abstract void onComplete(BaseItem bean);

    public abstract void onPause(BaseItem bean);

    public abstract void onProcess(BaseItem bean);

    public BaseAdapter getAdapter();
}
