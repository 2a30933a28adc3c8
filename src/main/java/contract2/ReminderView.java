package contract2;

import java.util.List;

/**
 * Reminders arrive as a raw List; errors carry a message string.
 */
public interface ReminderView extends BaseDataView {
    void showReminderList(List list);
    void showReminderEmpty();
    void clearReminders();
    void showReminderError(String message);
}
