package com.fd.Aliiot.core.business;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.fd.Aliiot.AliFdIotObject;
import com.fd.Aliiot.core.entity.WearCommonEvent;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** An event uploaded to the IoT cloud: its topic and its JSON thing-model packet. */
public class ThingCommunicateTest {

    @Test
    public void eventIsPostedAsAThingPacketOnItsEventTopic() {
        String[] published = new String[2];
        AliFdIotObject iot = new AliFdIotObject() {
            @Override
            public void publishMessageInByte(String topic, byte[] payload) {
                published[0] = topic;
                published[1] = new String(payload, StandardCharsets.UTF_8);
            }
        };
        iot.setDeviceInfo("pk1", "dn1");
        WearCommonEvent event = new WearCommonEvent();
        event.setEventIdentifier("AlipayRideyard");
        event.setEventContent("code");

        new ThingCommunicate(iot).wearCommonEventUpload(event);

        assertEquals("/sys/pk1/dn1/thing/event/WearCommonEvent/post", published[0]);
        JSONObject packet = JSONObject.parseObject(published[1]);
        assertEquals("thing.event.WearCommonEvent.post", packet.getString("method"));
        assertEquals("1.0", packet.getString("version"));
        assertEquals("AlipayRideyard", packet.getJSONObject("params").getString("eventIdentifier"));
        assertEquals("", packet.getJSONObject("params").getString("trackId"));
    }
}
