// Stand-in for SmartRefreshLayout 1.x (not served here): a load-more footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
