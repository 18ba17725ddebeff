/*
 * Carries a time string and a check type string, both set by the constructor and changeable
 * afterwards through setters.
 */
package com.melsavel.workzone_standalone.model.checking;

public class SendCheckingData {
    private String time;
    private String check_type;

    public SendCheckingData(String time, String check_type) {
        this.time = time;
        this.check_type = check_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCheck_type() {
        return check_type;
    }

    public void setCheck_type(String check_type) {
        this.check_type = check_type;
    }
}
