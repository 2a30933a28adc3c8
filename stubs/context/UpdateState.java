// Stand-in for the watch-face transfer SDK's transfer states (not served)
package context;

public enum UpdateState {
    STATE_UNKNOWN,
    STATE_IDLE,
    STATE_PREPARED,
    STATE_TRANSFERRED
}
