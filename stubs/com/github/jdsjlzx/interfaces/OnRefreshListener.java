// Stand-in for com.github.jdsjlzx.interfaces.OnRefreshListener (the jdsjlzx recycler library, which
// no registry here serves): told when the user pulls an LRecyclerView down far enough to refresh.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
