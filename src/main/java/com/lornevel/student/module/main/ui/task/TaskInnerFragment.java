/*
 * Shows one task list in a RecyclerView, for the dataType given to newInstance. There are two
 * loading paths. loadData reloads from page 1 with a page size large enough to cover the items
 * already shown. onRefresh and loadMore set pageNumber and call refreshData2, which fetches ten
 * items per page and ignores stale replies. Results reach TaskAdapter through showItems or
 * appendItems, and empty or failed loads show emptyView. The host receives item clicks and load
 * outcomes through TaskListener, which is used without a null check, so setListener must be called
 * before any load or click.
 */
package com.lornevel.student.module.main.ui.task;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.models.TaskModel;
import com.lornevel.stulibrary.base.BaseFragment;

import java.util.List;

/**
 * 包裹任务列表
 */

public class TaskInnerFragment extends BaseFragment
{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TaskAdapter adapter;
    private View emptyView;
    private TextView emptyMessage;

    /**
     * One-based page index: loadMore increments it, onRefresh resets it to 1, and a failed later
     * page rolls it back.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private int dataType;

    /**
     * Stores dataType in the arguments bundle, which readArguments reads back when the view is
     * created.
     */
    public static TaskInnerFragment newInstance(int dataType)
    {
        TaskInnerFragment fragment = new TaskInnerFragment();
        Bundle args = new Bundle();
        args.putInt("dataType", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_unfinish, container, false);
        readArguments();
        initViews(root);
        return root;
    }

    private void readArguments()
    {
        Bundle bundle = getArguments();
        // When the "dataType" key is absent, it defaults to 1.
        dataType = bundle.getInt("dataType", 1);
    }

    private void initViews(View root)
    {
        recyclerView = (RecyclerView) root.findViewById(R.id.test_recycler);
        emptyView = root.findViewById(R.id.empty_task_unfinish);
        emptyMessage = (TextView) root.findViewById(R.id.tv_empty_message);

        // The adapter receives "0" for dataType 1 and "1" for every other type.
        adapter = new TaskAdapter(getActivity(), (dataType == 1) ? "0" : "1");
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnTaskActionListener(new TaskAdapter.OnTaskActionListener()
        {
            @Override
            public void onWorkAction(String id)
            {
                listener.onItemClick(id);
            }
        });

    }

    public void showItems(List<TaskModel.ItemsBean> items)
    {
        // Hides the empty view and replaces the adapter's contents with items.
        emptyView. setVisibility(View.GONE);
        adapter.setItems(items);
    }

    /**
     * Adds items to the end of the list without touching the empty view.
     */
    public void appendItems(List<TaskModel.ItemsBean> items)
    {
        adapter.addItems(items);
    }

    /**
     * All three types set the same text; any other dataType leaves the previous text, such as a
     * network error message. A retry listener set by showNetworkError also stays attached to
     * emptyMessage, so tapping it still reloads.
     */
    public void showEmptyState()
    {
        emptyView.setVisibility(View.VISIBLE);
        if (dataType == 1)
        {
            emptyMessage.setText("学习不停~");
        }
        else if (dataType == 2)
        {
            emptyMessage.setText("学习不停~");
        }
        else if (dataType == 3)
        {
            emptyMessage.setText("学习不停~");
        }
    }

    public void showNetworkError()
    {
        emptyView.setVisibility(View.VISIBLE);
        emptyMessage.setText("网络连接异常，请刷新重试");

        emptyMessage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The retry passes true so that the loading indicator is shown while it reloads.
                loadData( true );
            }
        });
    }

    public void loadData( final boolean showLoading )
    {
        if ( showLoading )
        {
            showLoading();
        }

        // The size is chosen so one page-1 request covers what is already shown. Type 1 uses the
        // adapter's last index and types 2 and 3 use its item count; with 23 items the request is
        // page 1 with size 23, and with none it falls back to 10. Any other dataType keeps size 0.
        int size = 0;

        if ( dataType == 1 )
        {
            size = (adapter.getLastIndex() != 0) ? adapter.getLastIndex() : 10;
        }
        else if (dataType == 2)
        {
            size = (adapter.getDataSize() != 0) ? adapter.getDataSize() : 10;
        }
        else if (dataType == 3)
        {
            size = (adapter.getDataSize() != 0) ? adapter.getDataSize() : 10;
        }

        StudentCalendarRequest.getInstance().getTasks(dataType, 1, size,
                new ResultCallback<TaskModel>()
                {
                    @Override
                    public void onSuccess(TaskModel model)
                    {
                        Logger2.error("getData() getTaskList------- success");
                        // The listener is told about hasMore and newMessage before the items are
                        // handled, even when no items came back.
                        listener.onLoadResult(model.hasMore, model.newMessage);
                        if (showLoading)
                        {
                            dismissLoading();
                        }
                        if (model.items != null && model.items.size() > 0)
                        {
                            // The extra item with dataType 888 is added only when more than 10
                            // items arrived and hasMore is false. Its index is one past the last
                            // item's index: a last index of 14 gives 15.
                            if ( model.items.size() > 10 && !model.hasMore )
                            {
                                TaskModel.ItemsBean item = new TaskModel.ItemsBean();
                                item. dataType = 888;
                                item. index = model.items.get(model.items.size() - 1).index + 1;
                                model.items. add ( item );
                            }
                            showItems(model.items);
                        }
                        else
                        {
                            // The adapter is cleared first so no earlier items remain under the
                            // empty state.
                            adapter.clearItems();
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        listener.onLoadFailed();
                        if (showLoading)
                        {
                            dismissLoading();
                        }
                        showToast(msg);
                        // The network error view appears only when the adapter is empty; items
                        // already shown stay visible, with just a toast.
                        if (adapter.getDataSize() == 0)
                        {
                            showNetworkError();
                        }
                    }
                });
    }

    // 按当前页码请求任务列表
    public void refreshData2()
    {
        // The page number is captured so the callback can compare it with pageNumber when the
        // reply arrives. This path never shows or dismisses the loading indicator.
        final int requestedPage = pageNumber;
        StudentCalendarRequest.getInstance().getTasks(dataType, requestedPage, pageSize,
                new ResultCallback<TaskModel>()
                {
                    @Override
                    public void onSuccess(TaskModel model)
                    {
                        Logger2.error("refreshData() getTaskList------- success");
                        // A page answered after a refresh has moved on is stale and dropped.
                        if (requestedPage != pageNumber)
                        {
                            return;
                        }
                        listener.onLoadResult(model.hasMore, model.newMessage);
                        if (model.items != null && model.items.size() > 0)
                        {
                            // Page 1 replaces the list, and any later page is appended to it.
                            if (requestedPage == 1)
                            {
                                showItems(model.items);
                            }
                            else
                            {
                                // On a later page that ends the list, the 888 item is added
                                // whatever the page's size, unlike loadData, which requires more
                                // than 10 items; a final page whose last index is 27 gets an item
                                // indexed 28.
                                if ( !model.hasMore )
                                {
                                    TaskModel.ItemsBean item = new TaskModel.ItemsBean();
                                    item. dataType = 888;
                                    item. index = model.items.get(model.items.size() - 1).index + 1;
                                    model.items. add ( item );
                                }
                                appendItems(model.items);
                            }
                        }
                        else
                        {
                            // An empty or null first page clears the whole list and shows the
                            // empty state; an empty later page leaves the list as it is.
                            if (requestedPage == 1)
                            {
                                adapter.clearItems();
                                showEmptyState();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        listener.onLoadFailed();
                        // A failed later page rolls pageNumber back, so the next loadMore asks for
                        // the same page again: page 3 fails, pageNumber returns to 2, and loadMore
                        // requests 3. This is skipped if a refresh has already changed pageNumber,
                        // and page 1 is never rolled back.
                        if (requestedPage > 1 && pageNumber == requestedPage)
                        {
                            pageNumber = requestedPage - 1;
                        }
                        showToast(msg);
                        if (adapter.getDataSize() == 0)
                        {
                            showNetworkError();
                        }
                    }
                });
    }

    public interface TaskListener
    {
        void onItemClick(String id);

        void onLoadFailed();

        /**
         * hasMore and newMessage are passed on unchanged from the TaskModel of each successful
         * load.
         */
        void onLoadResult(boolean hasMore, int newMessage);
    }

    public TaskListener listener;

    public void setListener(TaskListener l)
    {
        listener = l;
    }


    public void onRefresh()
    {
        // Resetting to 1 makes any reply still pending for a later page stale, so refreshData2
        // drops it.
        pageNumber = 1;
        refreshData2();
    }

    public void loadMore()
    {
        // The page number advances before the request, and onFailure rolls it back if the request
        // fails.
        pageNumber++;
        refreshData2();
    }
}
