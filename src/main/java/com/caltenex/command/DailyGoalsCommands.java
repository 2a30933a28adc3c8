/*
 * Builds goal and training-day packets under code 0xB9. Queries send [0x10, sub-type], with 0 for
 * daily goals, 1 for training days and 2 for monthly goals. The two daily-goal setters share
 * buildDailyGoals and differ only in the second byte (0 or 1). Within that record each value
 * follows a one-byte tag: 1 for steps, 2 for calories and 4 for training time.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.bean.CRPDailyGoalsInfo;
import com.caltenex.ble.conn.bean.CRPTrainingDayInfo;
import com.caltenex.util.ByteUtils;

public class DailyGoalsCommands {

    public static final byte GOAL_QUERY_DAILY = 0;
    public static final byte GOAL_QUERY_WEEKLY = 1;
    public static final byte GOAL_QUERY_MONTHLY = 2;
    public static final byte GOAL_SET_DAILY = 1;
    public static final byte GOAL_SET_WEEKLY = 2;
    public static final byte GOAL_SET_MONTHLY = 3;
    public static final byte GOAL_SET_TRAINING = 4;
    public static final byte GOAL_COMMAND = 0x10;

    private static final byte GOAL_TYPE_PRIVATE = 0x00;

    private DailyGoalsCommands() {
    }

    /**
     * Query daily goals
     */
    public static byte[] queryDailyGoals() {
        return buildGoalCommand(GOAL_QUERY_DAILY);
    }

    /**
     * Set daily goals
     */
    public static byte[] setDailyGoalsAlt(CRPDailyGoalsInfo dailyGoals) {
        return buildDailyGoals(dailyGoals, GOAL_QUERY_WEEKLY);
    }

    public static byte[] setDailyGoals(CRPDailyGoalsInfo dailyGoals) {
        return buildDailyGoals(dailyGoals, GOAL_QUERY_DAILY);
    }

    private static byte[] buildDailyGoals(CRPDailyGoalsInfo dailyGoals, byte commandType) {
        // Twenty-two bytes are allocated. With four-byte values only indices 0 to 16 are written
        // (two leading bytes plus three tag-and-value groups of five), and the remaining five
        // bytes stay zero.
        byte[] goalBytes = new byte[22];
        int index = 0;
        goalBytes[index++] = GOAL_TYPE_PRIVATE;
        goalBytes[index++] = commandType;
        // The constants named for set kinds act here as field tags inside one record, not as
        // separate commands.
        goalBytes[index++] = GOAL_SET_DAILY;

        byte[] stepsBytes = ByteUtils.uint32ToBytes(dailyGoals.getSteps());
        System.arraycopy(stepsBytes, 0x0, goalBytes, index, stepsBytes.length);
        index += stepsBytes.length;

        goalBytes[index++] = GOAL_SET_WEEKLY;
        byte[] caloriesBytes = ByteUtils.uint32ToBytes(dailyGoals.getCalories());
        System.arraycopy(caloriesBytes, 0x0, goalBytes, index, caloriesBytes.length);
        index += caloriesBytes.length;

        goalBytes[index++] = GOAL_SET_TRAINING;
        byte[] trainingTimeBytes = ByteUtils.uint32ToBytes(dailyGoals.getTrainingTime());
        System.arraycopy(trainingTimeBytes, 0x0, goalBytes, index, trainingTimeBytes.length);
        return CommandCodec.encode((byte) 0xB9, goalBytes);
    }

    /**
     * Query training day
     */
    public static byte[] queryTrainingDays() {
        return buildGoalCommand(GOAL_QUERY_WEEKLY);
    }

    public static byte[] queryMonthlyGoals() {
        return buildGoalCommand(GOAL_QUERY_MONTHLY);
    }

    private static byte[] buildGoalCommand(byte commandType) {
        return CommandCodec.encode((byte) 0xB9, new byte[]{
                GOAL_COMMAND,
                commandType
        });
    }

    /**
     * Set training day
     */
    public static byte[] setTrainingDays(CRPTrainingDayInfo trainingDayInfo) {
        // The payload is [0, 2, enable flag, training-day byte], with getTrainingDays sent as a
        // single byte.
        return CommandCodec.encode((byte) 0xB9,
                new byte[]{
                        GOAL_QUERY_DAILY,
                        GOAL_QUERY_MONTHLY,
                        (byte) (trainingDayInfo.isEnable() ? 1 : 0),
                        trainingDayInfo.getTrainingDays()
                });
    }

}
