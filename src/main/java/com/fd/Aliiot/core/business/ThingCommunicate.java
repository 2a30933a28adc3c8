/*
 * Publishes thing-model traffic through the shared IoT object: a service reply and an event
 * report, each serialized to JSON and sent as bytes on a topic built from the device's thing topic
 * segment.
 */
package com.fd.Aliiot.core.business;

import com.alibaba.fastjson.JSONObject;
import com.fd.Aliiot.AliFdIotObject;
import com.fd.Aliiot.core.common.IDGenerater;
import com.fd.Aliiot.core.entity.ReplyPack;
import com.fd.Aliiot.core.entity.ThingPack;
import com.fd.Aliiot.core.entity.WearCommonEvent;

/**
 * Thing物模型沟通对象：服务应答与事件上报
 */
public class ThingCommunicate {
    private AliFdIotObject aliFdIotObject;
    private String thingTopicSegment;

    public ThingCommunicate(AliFdIotObject aliFdIotObject) {
        this.aliFdIotObject = aliFdIotObject;
        // The segment is captured once here, so every topic below is built from the value the IoT
        // object held at construction.
        this.thingTopicSegment=aliFdIotObject.getThingTopicSegment();
    }

    public AliFdIotObject getAliFdIotObject() {
        return aliFdIotObject;
    }

    /**
     *对WearCommonCommand服务进行应答
     * @param pack 应答结果
     */
    public void wearCommonCommandReply(ReplyPack pack) {
        String topic=thingTopicSegment+"/service/WearCommonCommand_reply";//应答topic
        // The caller's pack is mutated: its method is overwritten, while its id and version stay
        // as the caller set them.
        pack.setMethod("thing.service.WearCommonCommand");//应答method
        String mess=JSONObject.toJSONString(pack);//将应答进行json序列化
        // getBytes() encodes with the platform default charset.
        aliFdIotObject.publishMessageInByte(topic, mess.getBytes());//发布消息
    }

    /**
     *WearCommonEvent事件上报
     * @param event 事件上报数据
     */
    public void wearCommonEventUpload(WearCommonEvent event) {
        String topic=thingTopicSegment+"/event/WearCommonEvent/post";//事件topic
        ThingPack pack=new ThingPack();//生成标准物模型数据包
        pack.setMethod("thing.event.WearCommonEvent.post");
        // Each event gets a fresh id from IDGenerater, unlike replies, which keep whatever id is
        // already on the pack.
        pack.setId(IDGenerater.generateId());
        pack.setVersion("1.0");
        pack.setParams(event);//将物模型传的参数添加进pack
        String mess=JSONObject.toJSONString(pack);//将pack进行json化
        aliFdIotObject.publishMessageInByte(topic, mess.getBytes());//发布消息
    }
}
