/*
 * Runnable that starts the fragment's search manager through init, which runs the first search.
 */
package com.ixdevex.pengpeng.search.global;

class SearchUserFragmentInitTask implements Runnable {
	final SearchUserFragment fragment;

	SearchUserFragmentInitTask(SearchUserFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.manager.init();
	}
}
