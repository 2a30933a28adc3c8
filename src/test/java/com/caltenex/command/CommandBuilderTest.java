package com.caltenex.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.type.CRPHistoryDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The frames the command builders make: command byte, data length high byte first, data. */
@RunWith(RobolectricTestRunner.class)
public class CommandBuilderTest {

    @Test
    public void userInfoIsSentAsFourBytesAfterTheHeader() {
        CRPUserInfo info = new CRPUserInfo();
        info.setHeight(175);
        info.setWeight(70);
        info.setAge(30);
        info.setGender(1);
        assertArrayEquals(new byte[]{0x12, 0, 4, (byte) 175, 70, 30, 1}, UserInfoCommands.setUserInfo(info));
        assertNull(UserInfoCommands.setUserInfo(null));
    }

    @Test
    public void commandsWithoutDataGiveAnEmptyBody() {
        assertArrayEquals(new byte[]{0x27, 0, 0}, TimeCommands.queryTime());
        assertArrayEquals(new byte[]{(byte) 0xB9, 0, 0}, CalendarCommands.syncEvents());
    }

    @Test
    public void customKeyQueryAndSyncSendTheirOwnCodes() {
        assertArrayEquals(new byte[]{(byte) 0xB9, 0, 1, 0x1B}, CustomKeyCommands.queryCustomKey());
        assertArrayEquals(new byte[]{(byte) 0xB9, 0, 1, 0x1D}, CustomKeyCommands.syncCustomKey());
    }

    @Test
    public void settingsWithSubTypesKeepTheirOrder() {
        assertArrayEquals(new byte[]{(byte) 0xB2, 0, 2, 0x02, 1}, SedentaryCommands.setSedentaryEnabled(1));
        assertArrayEquals(new byte[]{0x17, 0, 1, 1}, TimeCommands.setTimeFormat(1));
        assertArrayEquals(new byte[]{(byte) 0xBC, 0, 3, 1, 1, 2}, HistoryCommand.buildHistoryRequest(CRPHistoryDay.THE_DAY_BEFORE_YESTERDAY));
        assertArrayEquals(new byte[]{(byte) 0xBC, 0, 2, 1, 0}, HistoryCommand.buildHistoryRequest(CRPHistoryDay.TODAY));
        assertNull(HistoryCommand.buildDayHistory((byte) 3));
    }

    @Test
    public void longNoticesAreCutAndTheirLengthTakesTwoBytes() {
        char[] text = new char[300];
        Arrays.fill(text, 'a');
        byte[] frame = NoticeTextCommand.buildNotice(NoticeTextCommand.NOTICE_TYPE_SHOW, new String(text));
        // 119 letters and an ellipsis of 3 bytes, after the type byte
        int length = ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
        assertEquals(frame.length - 3, length);
        assertEquals(1 + 119 + 3, length);

        byte[] longText = new byte[300];
        Arrays.fill(longText, (byte) 'b');
        byte[] textFrame = TextCommand.setText(new String(longText));
        assertArrayEquals(new byte[]{(byte) 0xBC, 1, 46, 0, 3}, Arrays.copyOfRange(textFrame, 0, 5));
        assertEquals(305, textFrame.length);
    }
}
