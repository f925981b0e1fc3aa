/*
 * Holds four int readings about an ink box. All four default to 0, so an instance that was never
 * filled cannot be told apart from one that reports zero in every field.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class InkboxStatus {

    public int status;
    public int percent;
    public int dot;
    public int code;

    public int getCode() {
        return code;
    }

    public int getDot() {
        return dot;
    }

    public int getPercent() {
        return percent;
    }

    public int getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDot(int dot) {
        this.dot = dot;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
