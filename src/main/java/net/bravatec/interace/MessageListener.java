package net.bravatec.interace;

/**
 * Receives the service replies that a details screen passes on.
 */
public interface MessageListener {

	/**
	 * what and obj come from the service's reply Message: a reply code such as 3 or 59, and its
	 * model or null.
	 */
	void onReceiveMessage(int what, Object obj);
}
