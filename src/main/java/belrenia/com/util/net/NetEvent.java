/*
 * Callback that receives an integer network status code when the network changes.
 */
package belrenia.com.util.net;

public interface NetEvent {
    public void onNetChange(int netStatus);
}
