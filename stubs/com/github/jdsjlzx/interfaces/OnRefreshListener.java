// Stand-in for the LRecyclerView library (com.github.jdsjlzx, not served by Maven Central): called
// when the user pulls the list down from its top.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
