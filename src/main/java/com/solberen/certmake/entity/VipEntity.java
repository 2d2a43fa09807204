package com.solberen.certmake.entity;

/**
 * A VIP plan from vip_list: fee, description, tj == 1 for the recommended plan, months, discount
 * text, and whether it is the checked one.
 */
public class VipEntity {
    private String fee;
    private String content;
    private int tj;
    private String month;
    private String zk;
    private boolean check;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTj() {
        return tj;
    }

    public void setTj(int tj) {
        this.tj = tj;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
