/*
 * Shows a paged, vertically scrolling list of courses requested with course status 2, and replaces
 * the list with an empty or network-error message when the first page yields nothing. refresh
 * resets to page 1 and loadMore advances the page, then both call loadCourses; its callback
 * replaces or appends adapter items and forwards hasMore to the paging listener. setPagingListener
 * must be called before any load because both callback paths call that listener. Tapping a course
 * opens its detail screen by course id.
 */
package com.lornevel.student.module.main.ui.course;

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
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentCalendarRequest;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.stulibrary.base.BaseFragment;

import java.util.List;

public class CourseClassOverFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyMessage;
    private LinearLayoutManager layoutManager;

    private CourseAdapter adapter;

    /**
     * Sent unchanged with every request; only pageIndex moves between loads.
     */
    private int courseStatus = 2;
    /**
     * Page numbers start at 1. Page 1 replaces the adapter contents and any higher page is
     * appended.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private OverPagingListener pagingListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_classover, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_course_classover);
        emptyView = root.findViewById(R.id.empty_course_classover);
        emptyMessage = (TextView) root.findViewById(R.id.tv_empty_message);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new CourseAdapter(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseModel.ItemsBean item) {
                CourseDetailActivity.start(getContext(), item.courseId);
            }
        });

        return root;
    }

    /**
     * Hides the empty view so the list becomes visible again after an earlier empty or error
     * result.
     */
    public void showItems(List<CourseModel.ItemsBean> items) {
        emptyView.setVisibility(View.GONE);
        adapter.setItems(items);
    }

    /**
     * Adds to the current adapter items and leaves emptyView as it is.
     */
    public void appendItems(List<CourseModel.ItemsBean> items) {
        adapter.addItems(items);
    }

    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        this.emptyMessage.setText("暂无课程哦~");
    }

    public void showNetworkError() {
        emptyView.setVisibility(View.VISIBLE);
        this.emptyMessage.setText("连接服务器失败，请检查网络");
    }

    /**
     * The callback captures showLoadingView, so it dismisses the loading indicator only when this
     * call showed it. refresh and loadMore both pass false.
     */
    public void loadCourses(String day, boolean showLoadingView) {
        if (showLoadingView) {
            showLoading();
        }

        StudentCalendarRequest.getInstance().getCourseList(courseStatus, day, pageIndex, pageSize, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((CourseModel) result);
            }

            public void handleResult(CourseModel result) {
                // Forwarded on every success, including pages that come back empty.
                pagingListener.setHasMore(result.hasMore);

                if (showLoadingView) {
                    dismissLoading();
                }

                // A non-empty first page replaces the adapter contents, and later pages are
                // appended. An empty or null first page shows the empty message.
                if (result.items != null && result.items.size() > 0) {
                    if (pageIndex == 1) {
                        showItems(result.items);
                    } else {
                        appendItems(result.items);
                    }
                } else if (pageIndex == 1) {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                pagingListener.onLoadError();

                if (showLoadingView) {
                    dismissLoading();
                }
                showToast(msg);
                // Rolls back the page that loadMore advanced, so the next loadMore asks for the
                // same page again. For example, a failed page 3 returns pageIndex to 2 and the
                // retry requests page 3.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    // A failed first page has no earlier list to keep, so the error message is
                    // shown in its place.
                    showNetworkError();
                }
            }
        });
    }

    public void setPagingListener(OverPagingListener listener) {
        this.pagingListener = listener;
    }

    /**
     * Resetting to page 1 makes the result replace the adapter contents instead of appending to
     * them.
     */
    public void refresh(String day) {
        this.pageIndex = 1;
        loadCourses(day, false);
    }

    /**
     * Increments before the request is sent; onFailure undoes the increment.
     */
    public void loadMore(String day) {
        this.pageIndex ++;
        loadCourses(day, false);
    }

    /**
     * The host implements this to receive the server's hasMore value and to hear about load
     * failures.
     */
    public interface OverPagingListener {
        void setHasMore(int hasMore);
        void onLoadError();
    }
}
