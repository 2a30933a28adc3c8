// Stand-in for the watch-face transfer SDK's transfer event (not served)
package event;

public class UpdateEvent {
}
