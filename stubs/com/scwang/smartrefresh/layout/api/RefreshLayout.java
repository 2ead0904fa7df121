// Stand-in for SmartRefreshLayout 1.0.x's api.RefreshLayout (com.scwang.smartrefresh.layout), not served here.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
