/*
 * Holds one askid string and one int status behind plain getters and setters; until set they are
 * null and 0.
 */
package com.melsanor.yixin.model;

public class WenzenStatus {

    String askid;
    int status;

    public String getAskid() {
        return askid;
    }

    public void setAskid(String askid) {
        this.askid = askid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
