/*
 * Shows a paged list of moment messages inside a pull-to-refresh layout. onCreate reads the
 * newMessage mode from the intent and builds the views, then calls autoRefresh; that fires
 * onRefresh, which resets the commentId cursor and pageIndex before loadMessages runs. Each
 * successful page either replaces or appends the adapter data. It also stores the last item's
 * commentId as the cursor for the next request, and it advances pageIndex only while the server
 * reports more. The mode decides whether load-more starts enabled and whether the end-of-list
 * footer is ever shown.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.adapter.recycler.wrapper.HeaderFooterAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.MomentMessageBean;
import com.lornevel.student.module.main.request.models.MomentMessageBean.ItemsBean;
import com.lornevel.stulibrary.base.BarActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicMessageActivity extends BarActivity implements OnRefreshLoadMoreListener {
    /**
     * This value of the newMessage extra marks the default mode. It is also the fallback when the
     * extra is absent.
     */
    public static final int NEW_MESSAGE_DEFAULT = 1;
    private static final String TAG = "DynamicMessageActivity";
    /**
     * The mode from the launching intent, sent unchanged with every request. It decides whether
     * load-more starts enabled and whether updateFooter adds the footer.
     */
    private int newMessage;
    private int messageType = 1;
    /**
     * The paging cursor sent with each request. It is -1 on a fresh load, and after that it is the
     * commentId of the last item of the latest page.
     */
    private long commentId = -1;
    /**
     * A 1-based page number. Page 1 means the adapter data is replaced, and any higher page means
     * it is appended.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private HeaderFooterAdapter footerAdapter;
    private View footerView;
    private MomentMessageAdapter messageAdapter;
    private List<ItemsBean> messages;
    private TextView emptyView;

    /**
     * Callers pass the mode; for example, start(ctx, 2) stores 2 under the newMessage key, which
     * getArgument reads back.
     */
    public static void start(Context context, int newMessage) {
        Intent intent = new Intent(context, DynamicMessageActivity.class);
        intent.putExtra("newMessage", newMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_moment1);
        // This must run before initView, which reads newMessage to decide whether load-more starts
        // enabled.
        getArgument();
        initView();
        // autoRefresh plays the header animation and then fires onRefresh after the 200 ms delay.
        // The first load therefore goes through the same cursor reset as a manual pull.
        refreshLayout.autoRefresh(200);
    }

    private void getArgument() {
        newMessage = getIntent().getIntExtra("newMessage", NEW_MESSAGE_DEFAULT);
    }

    private void initFooterView() {
        // The footer is inflated with the list as parent but not attached, so it gets RecyclerView
        // layout params. updateFooter attaches it later.
        footerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.footer_refresh, mRecyclerView, false);
    }

    private void initView() {
        titleView.setText("全部消息");
        emptyView = (TextView) findViewById(R.id.tv_nomessage);
        emptyView.setText("还没有消息哦~");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.moment_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_teacher);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        initFooterView();
        messageAdapter = new MomentMessageAdapter(this);
        // The message adapter is wrapped so a footer can follow the rows. The wrapper, not
        // messageAdapter, is the adapter set on the list.
        footerAdapter = new HeaderFooterAdapter(messageAdapter);
        mRecyclerView.setAdapter(footerAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // In the default mode load-more starts off. A later successful page sets it from the
        // server's hasMore flag, whatever the mode.
        refreshLayout.setEnableLoadMore(newMessage != NEW_MESSAGE_DEFAULT);
        messages = new ArrayList<>();
        messageAdapter.setListener(new MomentMessageAdapter.MomentMessageClickListener() {
            @Override public void onMessageClick(ItemsBean message) {
                // The item's isView flag is cleared and the list redrawn before the detail screen
                // opens.
                markRead(message);
                // Content type 1 opens the native detail screen, and any other type opens the web
                // detail page. Both receive -1 as the position argument.
                if (message.getMomentContentType() == 1) {
                    TeacherMomentDetailActivity.start(DynamicMessageActivity.this, message.getMomentId(),
                            message.getCommentId(), -1);
                } else {
                    HtmlWebViewActivity.start(DynamicMessageActivity.this, message.getMomentId(),
                            message.getCommentId(), -1);
                }
            }
        });
    }

    private void markRead(ItemsBean message) {
        // The item is changed in place and the whole adapter is refreshed, because the row index
        // of the tapped item is not tracked here.
        message.setIsView(0);
        messageAdapter.notifyDataSetChanged();
    }

    private void setListVisible(boolean isVisible) {
        mRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the page named by pageIndex, with the commentId cursor converted to a string, for
     * example "-1" on a refresh.
     */
    private void loadMessages() {
        MomentRequest.getInstance()
                .loadMessageList(newMessage, messageType, String.valueOf(commentId), pageIndex, pageSize,
                        new ResultCallback() {
                            @Override public void onSuccess(Object response) {
                                onMessagesLoaded((MomentMessageBean) response);
                            }

                            public void onMessagesLoaded(MomentMessageBean data) {
                                // Both indicators are finished because this same callback serves
                                // both a refresh and a load-more.
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                                if (data == null || data.getItems() == null || data.getItems().size() == 0) {
                                    // An empty page after the first means the list is exhausted,
                                    // so load-more is switched off and the existing rows stay.
                                    // Only an empty first page hides the list and shows the empty
                                    // view.
                                    if (pageIndex > 1) {
                                        refreshLayout.setEnableLoadMore(false);
                                        return;
                                    }
                                    setListVisible(false);
                                    Logger2.errorTagged(TAG, "getMomentMessageList MomentMessageBean = null");
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    setListVisible(true);
                                    // From here messages refers to the latest page only, not the
                                    // whole list, and addData receives just those new items.
                                    messages = data.getItems();
                                    // The last item's commentId becomes the cursor. For example, a
                                    // page ending with commentId 812 makes the next request send
                                    // "812".
                                    commentId = data.getItems().get(data.getItems().size() - 1).getCommentId();
                                    refreshLayout.setEnableLoadMore(data.isHasMore());
                                    if (pageIndex == 1) {
                                        messageAdapter.setData(messages);
                                    } else {
                                        messageAdapter.addData(messages);
                                    }

                                    // pageIndex advances only while more pages remain. On the last
                                    // page the footer is shown instead and pageIndex stays where
                                    // it is.
                                    if (data.isHasMore()) {
                                        pageIndex++;
                                    } else {
                                        updateFooter();
                                    }
                                }
                            }

                            @Override public void onFailure(String message) {
                                // When the first page fails, the list is hidden. When a later page
                                // fails, the loaded rows stay and pageIndex is unchanged, so the
                                // next load-more asks for the same page again.
                                if (pageIndex == 1) {
                                    setListVisible(false);
                                }
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                                DynamicMessageActivity.this.showToast(message);
                            }
                        });
    }

    private void updateFooter() {
        // The footer is added only in the non-default mode. Removing it first keeps a single
        // footer if a last page arrives more than once.
        if (newMessage != NEW_MESSAGE_DEFAULT) {
            footerAdapter.removeAllFooterViews();
            footerAdapter.addFooterView(footerView);
        }
    }

    @Override public void onLoadMore(RefreshLayout refreshlayout) {
        loadMessages();
    }

    @Override public void onRefresh(RefreshLayout refreshlayout) {
        // The cursor and page are reset so the response replaces the adapter's data instead of
        // being appended to it.
        commentId = -1;
        pageIndex = 1;
        loadMessages();
    }

    /**
     * Builds ten local items with isView alternating between 0 and 1, then shows them with the
     * footer, without making any request.
     */
    private void fillTestData() {
        messages.clear();
        for (int i = 0; i < 10; i++) {
            ItemsBean message = new ItemsBean();
            message.setCommentUserName("张小明");
            message.setContent("这是一条消息这是一条消息这是一条消息这是一条消息这是一条消息");
            message.setCreateTime("00:00");
            message.setIsView(i % 2 == 0 ? 0 : 1);
            messages.add(message);
        }
        messageAdapter.setData(messages);
        updateFooter();
    }
}
