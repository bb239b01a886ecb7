package net.bravatec.interace;

import net.bravatec.apis.Tab;

/**
 * A tab's content: MainContentActivity hands it every service reply, and null data when a child
 * screen above it was closed.
 */
public interface OnRefreshListener {

	/**
	 * data is null after a child screen above was closed, so check it before casting by what.
	 */
	void refreshData(int what, Object data);

	void requestData();

	Tab.TabType getType();
}
