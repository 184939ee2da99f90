/*
 * Runnable that reloads the saved filters into the manager's request and tags, then searches again
 * with them.
 */
package com.ixdevex.pengpeng.search.global;

class SearchUserFragmentRefreshTask implements Runnable {
	final SearchUserFragment fragment;

	SearchUserFragmentRefreshTask(SearchUserFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.manager.restoreFilters();
		fragment.manager.applyFilters();

	}
}
