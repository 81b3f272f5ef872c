/*
 * Shows the saved favorites and lets the user open one, delete one by long press, or enter an edit
 * mode to check several and delete them together. The list lives in MyApplication.favorites, and
 * each item has a state that the adapter renders; edit mode changes those states while the title
 * shows how many are checked. initViews registers on the event bus and posts LoadFavoritesEvent,
 * which this activity handles itself to swap in an adapter over the shared list. Each deletion
 * calls Connector.deleteCollect with the URL, then posts SaveFavoritesEvent and
 * RefreshCollectIconEvent.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.Connector;
import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.FavoritesAdapter;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.bean.FavoitesBean;
import com.nl.bigweb.dialog.DialogUtils;
import com.nl.bigweb.event.SaveFavoritesEvent;
import com.nl.bigweb.event.RefreshCollectIconEvent;
import com.nl.bigweb.event.OpenLinkEvent;
import com.nl.bigweb.event.LoadFavoritesEvent;
import com.nl.bigweb.event.FavoriteSelectionEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.ToastUtils;
import com.nl.bigweb.view.TitleBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesActivity extends BaseActivity {

	@Bind(R.id.title)
	TitleBar title;
	@Bind(R.id.recyclerview)
	XRecyclerView recyclerview;
	@Bind(R.id.delete_bt)
	Button deleteBt;
	@Bind(R.id.cancel_tv)
	TextView cancelTv;
	
	private TitleBar.TextAction editAction;
	private TitleBar.TextAction selectAllAction;
	private FavoritesAdapter adapter;
	
	// item states: 1 = normal, 2 = checkable, 3 = checked
	private boolean isEditing = false;
	/**
	 * Toggled by each throttled Select all tap and reset by cancel, so Select all after
	 * re-entering edit mode checks every item.
	 */
	private boolean isAllSelected = false;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_favorites;
	}

	@Override
	public void initViews() {
		// Registered before the post at the end of this method, so this activity receives its own
		// LoadFavoritesEvent.
		EventBus.getDefault().register(this);

		initTitleActions();
		title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		title.setTitle("Favorites");
		title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
		title.setLeftImageResource(R.drawable.ic_back_selected);
		title.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title.setActionTextColor(ContextCompat.getColor(this, R.color.base_color_27a2f8));
		title.addAction(editAction);

		// Starts empty; the LoadFavoritesEvent handler replaces it with an adapter over
		// MyApplication.favorites.
		adapter = new FavoritesAdapter(this, new ArrayList<FavoitesBean>());
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerview.setLoadingMoreEnabled(false);
		recyclerview.setPullRefreshEnabled(false);
		recyclerview.setLayoutManager(layoutManager);
		recyclerview.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);
		adapter.setOnItemLongClickListener(itemLongClickListener);
		EventBus.getDefault().post(new LoadFavoritesEvent());
	}

	void initTitleActions() {
		editAction = new TitleBar.TextAction("Edit") {
			@Override
			public void onViewCreated(View view) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts only outside edit mode: it hides back, shows cancel and delete,
						// sets every item checkable (2) and swaps Edit for Select all.
						if (!isEditing) {
							title.setLeftVisible(false);
							cancelTv.setVisibility(View.VISIBLE);

							title.setTitle("Select " + 0);
							isEditing=true;
							for (FavoitesBean favorite : MyApplication.favorites) {
								favorite.setmState(2);
							}
							title.removeAction(editAction);
							title.addAction(selectAllAction);
							deleteBt.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}

					}
				});
			}
		};

		selectAllAction = new TitleBar.TextAction("Select all") {
			@Override
			public void onViewCreated(View view) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Throttled so a fast double tap does not toggle twice. Each pass sets
						// every item to checked (3) or checkable (2); with 5 favorites the title
						// goes Select 5, then Select 0.
						if (!ClickThrottle.isRecentPress()) {
							isAllSelected = !isAllSelected;
							int state = 2;
							if (isAllSelected) {
								state = 3;
							}

							for (FavoitesBean favorite : MyApplication.favorites) {
								favorite.setmState(state);
							}
							title.setTitle("Select " + (isAllSelected ? MyApplication.favorites.size() : 0));
							adapter.notifyDataSetChanged();


						}

					}
				});

			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	ListenerAdapter.OnItemClickListener itemClickListener = new ListenerAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			// Only outside edit mode. Position is one past the list index, so position 1 opens
			// MyApplication.favorites.get(0).
			if (!isEditing) {
				finish();
				EventBus.getDefault().post(new OpenLinkEvent(MyApplication.favorites.get(position-1).getUrl()));
			}
		}

	};
	ListenerAdapter.OnItemLongClickListener itemLongClickListener = new ListenerAdapter.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(View view, final int position) {
			DialogUtils.showConfirmDeleteDialog(FavoritesActivity.this, new DialogUtils.BooleanCallback() {
				@Override
				public void onResult(boolean result) {
					// Uses the same offset, and the size check skips a stale position: position 3
					// with 2 items gives 2 > 2, which is false, so nothing is removed.
					if (result&&MyApplication.favorites!=null&&MyApplication.favorites.size()>position-1) {
						Connector.deleteCollect(FavoritesActivity.this, MyApplication.favorites.remove(position-1).getUrl());
						ToastUtils.showToast(getResources().getString(R.string.done_text));
						EventBus.getDefault().post(new SaveFavoritesEvent());
						EventBus.getDefault().post(new RefreshCollectIconEvent());
						adapter.notifyDataSetChanged();
					}
				}
			});


			return true;
		}

	};

	/**
	 * Shows the count of checked (3) items, only in edit mode. It is synchronized on the activity
	 * like the load handler, so their bodies never overlap.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onMessageEvent(FavoriteSelectionEvent event){
		if(isEditing) {
			int count = 0;
			for (FavoitesBean favorite : MyApplication.favorites) {
				if (favorite.getmState()== 3) {
					count++;
				}
			}
			title.setTitle("Select " + count);
		}
	}

	/**
	 * Runs off the UI thread: it creates the shared list if missing and resets every item to
	 * normal (1). The adapter swap and listener hookup are posted to the UI thread, where views
	 * must be touched.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public synchronized void onMessageEvent(LoadFavoritesEvent event){
		if(MyApplication.favorites==null){
			MyApplication.favorites = new ArrayList<FavoitesBean>();
		}
		for (FavoitesBean favorite : MyApplication.favorites) {
			favorite.setmState(1);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter = new FavoritesAdapter(FavoritesActivity.this, MyApplication.favorites);
				recyclerview.setAdapter(adapter);
				adapter.setOnItemClickListener(itemClickListener);
				adapter.setOnItemLongClickListener(itemLongClickListener);
			}
		});
	}

	@OnClick({R.id.cancel_tv, R.id.delete_bt})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.delete_bt:
				boolean needRefresh=false;
				// Indexed so items can be removed mid-scan; i-- re-checks the slot the next item
				// shifted into. With states 3,3,1, both checked items are removed at index 0 in
				// turn and the third stays.
				for (int i =0 ;i<MyApplication.favorites.size();i++) {
					if (MyApplication.favorites.get(i).getmState() == 3) {
						Connector.deleteCollect(FavoritesActivity.this, MyApplication.favorites.get(i).getUrl());
						MyApplication.favorites.remove(i);
						i--;
						needRefresh = true;
					}
				}

				// Runs only if something was removed; edit mode stays on.
				if (needRefresh) {
					title.setTitle("Select "+0);
					ToastUtils.showToast(getResources().getString(R.string.done_text));
					EventBus.getDefault().post(new SaveFavoritesEvent());
					EventBus.getDefault().post(new RefreshCollectIconEvent());

					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.cancel_tv:
				// Undoes edit mode: the back icon and title return, every item goes to normal (1),
				// isAllSelected resets and Select all is swapped back for Edit.
				if(isEditing){
                    title.setLeftVisible(true);
                    cancelTv.setVisibility(View.GONE);
                    title.setTitle("Favorites");
                    isEditing=false;
                    isAllSelected=false;
                    for(FavoitesBean favorite:MyApplication.favorites){
                        favorite.setmState(1);
                    }
                    adapter.notifyDataSetChanged();
                    title.removeAction(selectAllAction);
                    title.addAction(editAction);
                    deleteBt.setVisibility(View.GONE);
                }
				break;

		}
	}
}
