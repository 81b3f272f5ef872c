/*
 * Shows a paged news list in a pull-to-refresh XRecyclerView, filled from Connector.loadNews for
 * the category passed to newInstance. onCreateView reads the arguments and shows the list cached
 * in Preferences when pageId is -1. It then calls loadData for the first page. The pull gestures
 * set loadState and call loadData, and the callbacks inside loadData close the spinner, update the
 * adapter and set loadState back to DEFAULT. On the pageId -1 instance, each reply that carries
 * info is also written back as that cache.
 */
package com.nl.bigweb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.Connector;
import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.HomeAdapter;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.bean.HomeConsuleBean;
import com.nl.bigweb.callback.ResultCallback;
import com.nl.bigweb.util.Preferences;
import com.nl.bigweb.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class HomeFragment extends Fragment {
    /**
     * -1 marks the instance that reads and writes the news cache in Preferences; onCreateView
     * overwrites both public fields from the arguments.
     */
    public int pageId = -1;
    public int categoryId = 0;
    private XRecyclerView recyclerView;
    private HomeAdapter adapter;
    private HomeConsuleBean homeBean;
    /**
     * Holds an ordinal of Connector.LoadData: DEFAULT when idle, and REFRESH or LOADING while the
     * matching request is in flight.
     */
    private int loadState = Connector.LoadData.DEFAULT.ordinal();

    /**
     * The keys "pageId" and "id" must match the ones onCreateView reads back.
     */
    public static HomeFragment newInstance(int pageId, int categoryId) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("pageId", pageId);
        args.putInt("id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_view, container, false);
        Bundle bundle = getArguments();
        // The defaults equal the field initializers, so missing keys give -1 and 0.
        pageId = bundle.getInt("pageId", -1);
        categoryId = bundle.getInt("id", 0);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Only an idle fragment starts a request, so a refresh pulled during a load-more,
                // or the reverse, just closes its own spinner and sends nothing.
                if (Connector.LoadData.DEFAULT.ordinal() == loadState) {
                    loadState = Connector.LoadData.REFRESH.ordinal();
                    loadData();
                } else {
                    recyclerView.refreshComplete();
                }

            }

            @Override
            public void onLoadMore() {
                if (Connector.LoadData.DEFAULT.ordinal() == loadState) {
                    loadState = Connector.LoadData.LOADING.ordinal();
                    loadData();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        adapter = new HomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // The cached JSON shows at once on the pageId -1 instance; the loadData call below
        // replaces the adapter when the reply arrives.
        String jsonStr = Preferences.getNewsGetList(getActivity());
        homeBean = MyApplication.gson.fromJson(jsonStr, HomeConsuleBean.class);
        if (homeBean != null && homeBean.getInfo() != null && pageId == -1) {
            adapter.setItems(homeBean.getInfo());
        }

        loadData();
        return view;
    }

    /**
     * In DEFAULT state (the first load) and in REFRESH state it fetches from row 0 and replaces
     * the adapter; in LOADING state it fetches the rows after those shown and appends them.
     */
    public synchronized void loadData() {

        // For load-more the offset is the current item count: with 20 items shown, the request
        // starts at row 20.
        int firstRow = 0;
        if (Connector.LoadData.LOADING.ordinal() == loadState) {
            firstRow = adapter.getItems().size();
        }
        // The host activity must be a BaseActivity, or this cast throws.
        Connector.loadNews((BaseActivity) getActivity(), firstRow, categoryId, new ResultCallback<HomeConsuleBean>() {
            @Override
            public void onSuccess(Object response, int tag) {
                homeBean = (HomeConsuleBean) response;
                // The spinner is closed before the reply is checked, so it closes whether or not
                // data came back.
                if (Connector.LoadData.LOADING.ordinal() == loadState) {
                    recyclerView.loadMoreComplete();
                } else if (Connector.LoadData.REFRESH.ordinal() == loadState) {
                    recyclerView.refreshComplete();
                }
                if (homeBean != null && homeBean.getInfo() != null) {
                    if (pageId == -1) {
                        // Stored as JSON so the next onCreateView can show it before the network
                        // answers.
                        String jsonStr = MyApplication.gson.toJson(homeBean);
                        Preferences.setNewsGetList(getActivity(), jsonStr);
                    }
                    if (Connector.LoadData.LOADING.ordinal() == loadState) {
                        // A page of fewer than 10 items counts as the last one. It is appended
                        // first, then setNoMore stops further load-more calls.
                        adapter.getItems().addAll(homeBean.getInfo());
                        adapter.notifyDataSetChanged();
                        // For example, a reply of 7 items ends paging, while one of exactly 10
                        // leaves load-more on.
                        if (homeBean.getInfo().size() < 10) {
                            loadState = Connector.LoadData.DEFAULT.ordinal();
                            recyclerView.setNoMore(true);
                            return;
                        }
                    } else if (Connector.LoadData.REFRESH.ordinal() == loadState) {
                        // A new adapter is set rather than clearing the old one in place, so the
                        // list restarts from this reply alone.
                        adapter = new HomeAdapter(getActivity());
                        recyclerView.setAdapter(adapter);
                        adapter.getItems().clear();
                        adapter.setItems(homeBean.getInfo());
                    } else {
                        adapter = new HomeAdapter(getActivity());
                        recyclerView.setAdapter(adapter);
                        adapter.getItems().clear();
                        adapter.setItems(homeBean.getInfo());
                    }

                    loadState = Connector.LoadData.DEFAULT.ordinal();
                } else {
                    // A null reply or one without info is treated as the end of the list, and the
                    // state returns to idle.
                    if (Connector.LoadData.LOADING.ordinal() == loadState) {
                        recyclerView.loadMoreComplete();
                    } else if (Connector.LoadData.REFRESH.ordinal() == loadState) {
                        recyclerView.refreshComplete();
                    }
                    recyclerView.setNoMore(true);
                    loadState = Connector.LoadData.DEFAULT.ordinal();
                }
            }

            @Override
            public void onResultMessage(String message, int resultCode) {
                // A raw string reply is handled like a failure: toast if isAdded(), close the spinner,
                // reset the state.
                if (isAdded()) {
                    ToastUtils.showToast(getResources().getString(R.string.failed_text));
                }
                if (Connector.LoadData.LOADING.ordinal() == loadState) {
                    recyclerView.loadMoreComplete();
                } else if (Connector.LoadData.REFRESH.ordinal() == loadState) {
                    recyclerView.refreshComplete();
                }
                loadState = Connector.LoadData.DEFAULT.ordinal();

            }

            @Override
            public void onFailure(Exception e, int tag) {
                // The toast is shown only while attached, because getResources on a detached
                // fragment throws.
                if (isAdded()) {
                    ToastUtils.showToast(getResources().getString(R.string.failed_text));
                }
                if (Connector.LoadData.LOADING.ordinal() == loadState) {
                    recyclerView.loadMoreComplete();
                } else if (Connector.LoadData.REFRESH.ordinal() == loadState) {
                    recyclerView.refreshComplete();
                }
                // Back to DEFAULT, so the next pull gesture can start a request again.
                loadState = Connector.LoadData.DEFAULT.ordinal();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels any OkHttp request tagged with this fragment before its view is torn down.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroyView();
    }
}
