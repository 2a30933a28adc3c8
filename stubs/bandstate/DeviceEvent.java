// Stand-in for the htsmart wristband SDK's device event (not served), the element type of DeviceConfigRepository.events()
package bandstate;

public class DeviceEvent {
}
