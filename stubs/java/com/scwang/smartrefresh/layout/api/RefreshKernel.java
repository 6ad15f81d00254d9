// Stand-in for SmartRefreshLayout 1.x (not served here): what a header may ask of its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);
}
