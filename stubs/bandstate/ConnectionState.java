// Stand-in for the htsmart wristband SDK's connection state (not served), the element type of DeviceConfigRepository.connectionStates()
package bandstate;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
