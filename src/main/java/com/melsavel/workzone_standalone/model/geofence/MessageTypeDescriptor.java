package com.melsavel.workzone_standalone.model.geofence;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * String constants for message types. Geofence uses checking as its default messageType.
 * MessageTypeDef has source retention, so the compiler discards it.
 */
public class MessageTypeDescriptor {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageTypeDef{}
    public static final String email="email";
    public static final String whatsapp="whatsapp";
    public static final String sms="sms";
    public static final String iamhere="iamhere";
    public static final String checking="checking";
}
