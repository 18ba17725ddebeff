package com.melsavel.workzone_standalone.model.geofence;

/**
 * Enum of five message kinds; the constructor accepts a label string.
 */
public enum MessageType {
    email("email"), whatsapp("whatsapp"), sms("sms"), iamhere("iamhere"), workzone("workzone");
    MessageType(String s) {
    }
}
