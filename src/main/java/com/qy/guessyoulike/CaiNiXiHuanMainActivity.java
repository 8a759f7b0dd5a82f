/*
 * Shows a paged list of app entries fetched over the network and starts the download notification
 * service. onCreate binds the ListView to a LoaderAdapter over the shared `list` field, then a
 * MyThread fetches page `pager` off the main thread and posts it to `handler`, which appends it on
 * the main thread and sets isShuaXin. The scroll listener starts the next fetch only when
 * scrolling stops on the last row after the previous page has arrived. It also tells the adapter
 * whether a fling is under way.
 */
package com.qy.guessyoulike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.cache.ImageLoader;
import com.qy.guessyoulike.download.DownReceiverService;
import com.qy.guessyoulike.util.Contant;
import com.qy.lick.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CaiNiXiHuanMainActivity extends Activity {
	protected static final String TAG = "ListViewPerformaceActivity";
	/**
	 * Page number the next MyThread asks for; it starts at 1 and is advanced only after a page has
	 * been posted.
	 */
	private int pager = 1;
	/**
	 * Set true once a fetched page has been appended; the scroll listener clears it before
	 * starting a fetch, so only one fetch runs at a time.
	 */
	private boolean isShuaXin = false;// 是否刷新过
	private LoaderAdapter adapter;// 适配器
	private List<BaseItem> list = new ArrayList<BaseItem>();// list集合
	private ListView mListview;// listview列表
	private TextView textView;// 顶部返回按钮
	/**
	 * Raw response of the latest fetch, written from the worker thread.
	 */
	private String result;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setupViews();
		// Loads the first page as soon as the views exist.
		new MyThread().start();
		Intent service = new Intent(CaiNiXiHuanMainActivity.this,
				DownReceiverService.class);
		// Started here so the service has registered its broadcast receiver before any row's
		// download button is tapped.
		startService(service);

	}

	@Override
	protected void onDestroy() {
		// The adapter's ImageLoader holds the decoded images; clearing it when the screen goes
		// away releases them.
		ImageLoader imageLoader = adapter.getImageLoader();
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		super.onDestroy();
	}

	/**
	 * @TODO 加载视图控件
	 */
	private void setupViews() {
		textView = (TextView) findViewById(R.id.fanHui_textv_id);
		mListview = (ListView) findViewById(R.id.listview);
		adapter = new LoaderAdapter(list, this);// 初始化适配器
		mListview.setAdapter(adapter);// 设置适配器
		mListview.setOnScrollListener(mScrollListener);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there; what == 1 carries one
	 * fetched page as a List<BaseItem>.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list.addAll((List<BaseItem>) msg.obj);
				// The adapter already holds this same list instance, so the effect of this call is
				// its notifyDataSetChanged.
				adapter.changeData(list);
				isShuaXin = true;
				break;

			default:
				break;
			}
		}

	};

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		private int lastPosition;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fetches only when the list is idle, the last visible row is the adapter's last row,
			// and the previous page has arrived; e.g. 20 items with rows 12 to 19 on screen gives
			// lastPosition 19 == 20 - 1.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING
					&& lastPosition == adapter.getCount() - 1
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& isShuaXin) {
				/* 滚动到最下面时重置刷新标记并加载下一页 */
				isShuaXin = false;
				new MyThread().start();
			}

			switch (scrollState) {

			// Busy is true only during a fling; touch scrolling and idle both clear it.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;

			}
		}

		// Records the index of the last row on screen, e.g. firstVisibleItem 12 with 8 visible
		// gives 19, for onScrollStateChanged to compare.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			/* 当前屏幕可见的最后一条Item的id */
			lastPosition = firstVisibleItem + visibleItemCount - 1;
		}
	};

	public class MyThread extends Thread {

		public void run() {
			try {
				// Blocking network read, which is why it runs on this worker thread.
				result = Jsonarray
						.readContentFromPost(Contant.getAppListUrl(pager));
				List<BaseItem> page = Jsonarray.getRecommend(result);
				// 在主线程加入列表，ListView 绘制时列表不会变
				handler.obtainMessage(1, page).sendToTarget();
				// On IOException this line is skipped, so pager is not advanced and isShuaXin
				// stays false.
				pager++;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
