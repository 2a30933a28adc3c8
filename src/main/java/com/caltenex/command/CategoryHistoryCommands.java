/*
 * Builds history query packets in which the command code picks the query kind (0x5c plain, 0x5d
 * detail, 0x59 summary) and a one-byte payload selects the day. The day-based overloads map
 * YESTERDAY to 0x02 and every other value to 0x00, then delegate to the byte-based methods. All of
 * those funnel into buildHistoryCommand.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.type.CRPCategoryHistoryDay;

public class CategoryHistoryCommands {

    private CategoryHistoryCommands() {
    }

    /**
     * Query history
     */
    public static byte[] queryHistory(byte sportType) {
        byte commandState = 0x5c;
        return buildHistoryCommand(commandState, sportType);
    }

    /**
     * Query history detail
     */
    public static byte[] queryHistoryDetail(byte sportType) {
        byte commandState = 0x5d;
        return buildHistoryCommand(commandState, sportType);
    }

    /**
     * Query history summary
     */
    public static byte[] queryHistorySummary(byte sportType) {
        byte commandState = 0x59;
        return buildHistoryCommand(commandState, sportType);
    }

    /**
     * Unlike most builders here, the varying value is the command code itself, and the payload is
     * always a single byte.
     */
    private static byte[] buildHistoryCommand(byte commandType, byte sportType) {
        return CommandCodec.encode(commandType, new byte[]{
                sportType});
    }

    /**
     * Query history detail
     */
    public static byte[] queryHistoryDetail(CRPCategoryHistoryDay day) {
        // Any day other than YESTERDAY, null included, falls through as 0x00, because the enum
        // comparison with == is false for null.
        byte sportType =0x00;
        if (day == CRPCategoryHistoryDay.YESTERDAY) {
            sportType = 0x02;
        }
        return queryHistoryDetail(sportType);
    }

    /**
     * Query history summary
     */
    public static byte[] queryHistorySummary(CRPCategoryHistoryDay day) {
        byte sportType =0x00;
        if (day == CRPCategoryHistoryDay.YESTERDAY) {
            sportType = 0x02;
        }
        return queryHistorySummary(sportType);
    }

    public static byte[] queryHistory(CRPCategoryHistoryDay day) {
        byte sportType = 0x00;
        if (day == CRPCategoryHistoryDay.YESTERDAY) {
            sportType = 0x02;
        }
        return queryHistory(sportType);
    }

}
