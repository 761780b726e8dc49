/*
 * Shows a paged list of Apply items fetched through NetUtils.applyList, with a status filter
 * chosen by the submitted argument. Pull-to-refresh, onResume and view creation all reload page 0,
 * which replaces the adapter data, while load-more appends later pages. ApplyEvent and
 * ProjectFinishEvent arrive over EventBus and insert, replace or remove single items, so the list
 * follows edits made on other screens. Scroll state goes out as ScrollEvent, and VisibleEvent
 * feeds back the hidden flag. Bus registration lasts from attach to detach.
 */
package com.obdevo.chailv.applyFor.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.adapter.ApplyListAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.event.ApplyEvent;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.Constant;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 出差申请列表
 */
public class ApplyListFragment extends BaseFragment {

	private static final String TAG = "ApplyListFragment";

	private LoadMoreRecyclerView recyclerView;
	private ApplyListAdapter adapter;
	private SwipeRefreshLayout sr;

	// 当前页面
	private int page;
	/**
	 * Read from the "simple_data" argument in initView. True requests statuses "0,1,2" and false
	 * requests "-1". It also decides which list an event's Apply is added to or removed from.
	 */
	private boolean submitted;

	// 判断滑动状态
	private boolean scrolling = false;
	/**
	 * Set when the first ScrollEvent of a scroll is posted and cleared by the next VisibleEvent,
	 * so repeated drag or settle callbacks do not post that first kind of event again.
	 */
	private boolean isAnimating = false;
	/**
	 * Mirrors the last VisibleEvent: true when that event reported not visible.
	 */
	private boolean hidden = false;
	/**
	 * Set by refresh and load-more gestures. It chooses whether an empty result shows the
	 * empty-list text or is only forwarded to the handler, and it is reset after the text has been
	 * shown once.
	 */
	private boolean manual = false;

	/**
	 * 加载数据，更改数据
	 *
	 * @param page 页码
	 */
	private void loadData(final int page) {

		//参数safeKey
		String safeKey = "";

		subscriptions.add(
				NetUtils.getInstance(getActivity())
						.applyList(submitted ? "0,1,2" : "-1", page, safeKey, new NetHandleSubscriber(actionHandler, getActivity()) {
							@Override
							protected void onLogicError(int errorCode, String message, JsonElement result) {
								// 如果是没有更多数据的情况
								if (errorCode == 2007) {
									// When the server reports no more data for page 0, the whole
									// list is empty, so old rows are cleared. On a later page the
									// existing rows stay.
									if (page == 0) {
										adapter.setData(null);
									}
									// After a user gesture, the empty-list text goes through the
									// normal error path once. Otherwise the case is only sent to
									// actionHandler as message 1002, with no text.
									if (manual) {
										manual = false;
										super.onLogicError(errorCode, getString(R.string.apply_list_empty), result);
									} else {
										actionHandler.sendEmptyMessage(1002);
									}
								} else {
									super.onLogicError(errorCode, message, result);
								}
							}

							@Override
							protected void onSuccess(JsonElement data) {
								JsonObject jsonObject = data.getAsJsonObject();
								Gson gson = new Gson();

								// Only the "content" member of the result is parsed. If that
								// member is absent, fromJson returns null, and that null is what
								// reaches the adapter.
								ArrayList<Apply> applies = gson.fromJson(jsonObject.get("content"), new TypeToken<ArrayList<Apply>>() {
								}.getType());

								// Example: a refresh loads page 0 and replaces all rows; a
								// following load-more raises page to 1, and those rows are
								// appended after them.
								if (page != 0) {
									adapter.addDataAfter(applies);
								} else {
									adapter.setData(applies);
								}
							}
						}));
	}

	/**
	 * The flag travels in the arguments Bundle under "simple_data", so it is still there when the
	 * system recreates the fragment.
	 */
	public static ApplyListFragment
	newInstance(boolean submitted) {
		ApplyListFragment fragment = new ApplyListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("simple_data", submitted);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initView(LayoutInflater inflater,
							@Nullable ViewGroup container,
							@Nullable Bundle savedInstanceState) {
		submitted = (getArguments() != null)
				&& getArguments().getBoolean("simple_data", false);
		rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);

		sr = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_common_list);
		recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

		sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				manual = true;
				page = 0;
				loadData(0);
			}
		});

		recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
			@Override
			public void onLoading() {
				manual = true;
				// The counter advances only once something has been loaded. With page 0 and an
				// empty adapter, load-more asks for page 0 again rather than skipping to page 1.
				// With rows shown, it moves from 0 to 1.
				if (page != 0 || adapter.getItemCount() != 0) {
					page++;
				}
				loadData(page);
			}
		});

		adapter = new ApplyListAdapter(getActivity(), null);
		adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				if (RepeatedlyClickUtils.isNotFastClick()) {
					Apply apply = adapter.getItem(position);
					String currentCompanyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
					// Opening is refused only when both company ids are present and differ. If
					// either one is empty, the detail screen opens.
					if (!TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(currentCompanyId)
							&& !apply.getCompanyId().equals(currentCompanyId)) {
						Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(getActivity(),
							ApplyForDetailActivity.class);
					intent.putExtra("delivery_entity", apply);
					// The detail screen receives the Apply itself, plus fixed GUEST authority and
					// start type 2.
					intent.putExtra("limits_of_authority", Constant.PersonnelType.GUEST);
					intent.putExtra("start_type", 2);
					startActivity(intent);
				}
			}
		});

		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Only dragging and settling count as scrolling. Going idle ends the scroll and,
				// if the view is hidden and no animation is pending, posts the event asking for it
				// to return.
				scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
				if (scrolling) {
					// 如果没有加入到消息队列
					if (!isAnimating && !hidden) {
						isAnimating = true;
						// isAnimating is set before posting, so that further scroll callbacks take
						// the else branch, which posts a reset event instead. This lasts until a
						// VisibleEvent clears the flag.
						EventBus.getDefault().post(new ScrollEvent(false, false));
					} else {
						// 重置时间
						EventBus.getDefault().post(new ScrollEvent(true, true));
					}
				} else {
					// 如果隐藏
					if (hidden && !isAnimating) {
						EventBus.getDefault().post(new ScrollEvent(true, false));
					}
				}
			}
		});
		loadData(0);

	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registration spans attach to detach rather than the view's lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onEndRequest() {
		// Called when a request ends. It stops the refresh spinner and tells the list that
		// load-more has finished.
		if (sr.isRefreshing()) {
			sr.setRefreshing(false);
		}
		recyclerView.loadSuccess();
	}

	@Subscribe
	public void onEvent(final ProjectFinishEvent projectFinishEvent) {
		// Events without an Apply are ignored. Action 1 replaces the row through
		// actionHandler.post, so that change runs later on the handler's thread, while removal and
		// insertion run at once.
		if (projectFinishEvent.getApply() != null) {
			switch (projectFinishEvent.getAction()) {
				case 1:
					actionHandler.post(new Runnable() {
						@Override
						public void run() {
							adapter.set(projectFinishEvent.getApply());
						}
					});
					break;
				case 4:
					adapter.remove(projectFinishEvent.getApply());
					break;
				default:
					// Any action other than 1 and 4 prepends the Apply, but only in the
					// unsubmitted list, and then refreshes the whole adapter.
					if (!submitted) {
						adapter.addFirst(projectFinishEvent.getApply());
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	@Override
	protected void onNoMore() {
		recyclerView.loadNomore();
		if (sr.isRefreshing()) {
			sr.setRefreshing(false);
		}
	}

	/**
	 * Every resume resets to page 0 and reloads, so returning from the detail screen shows fresh
	 * data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 0;
		loadData(0);
	}

	@Override
	protected void onStartRequest(String url) {
		// Every request start shows the refresh spinner, load-more requests included.
		sr.setRefreshing(true);
	}

	@Subscribe
	public void onEvent(ApplyEvent applyEvent) {
		// Codes 1 and 4 replace and remove in either list. Code 6 puts the Apply into the
		// submitted list (prepended if absent, replaced if present) and removes it from the other
		// list. Code 7 does the reverse. Any other code prepends it to the unsubmitted list only.
		switch (applyEvent.getAction()) {
			case 1:
				adapter.set(applyEvent.getApply());
				break;
			case 4:
				adapter.remove(applyEvent.getApply());
				break;
			case 6:
				if (submitted) {
					if (adapter.indexOf(applyEvent.getApply()) == -1) {
						adapter.addFirst(applyEvent.getApply());
					} else {
						adapter.set(applyEvent.getApply());
					}
				} else {
					adapter.remove(applyEvent.getApply());
				}
				break;
			case 7:
				if (!submitted) {
					adapter.addFirst(applyEvent.getApply());
				} else {
					adapter.remove(applyEvent.getApply());
				}
				break;
			default:
				if (!submitted) {
					adapter.addFirst(applyEvent.getApply());
				}
				break;
		}
	}

	@Subscribe
	public void onEvent(VisibleEvent visibleEvent) {
		isAnimating = false;
		// A VisibleEvent ends the pending animation, and hidden records the opposite of its
		// visible flag.
		hidden = !visibleEvent.isVisible();
	}


}
