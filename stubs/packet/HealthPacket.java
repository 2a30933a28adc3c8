// Stand-in for the htsmart wristband SDK's history packet packet.HealthPacket (htsmart wristband SDK, not served)
package packet;

import java.util.Date;

/** One block of history the wristband sends: its kind, the day it belongs to and its raw records. */
public class HealthPacket {
    private final int type;
    private final Date date;
    private final byte[] data;

    /**
     * @param type -1 today's totals, 1 steps, 2 sleep, 3 heart rate, 4 blood oxygen, 5 blood pressure,
     *             6 raw, 7 combined record, 16 sport
     */
    public HealthPacket(int type, Date date, byte[] data) {
        this.type = type;
        this.date = date;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public byte[] getData() {
        return data;
    }
}
