package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.ParseUtil;

/** 成员 */
public class BeStudent extends BeanObj {
    /** 家校沟通权限 1：可以发送给家长 2：不可以发送给家长 */
    private String annState;
    /** 头像地址 */
    private String avator;
    /** email */
    private String email;
    /** 评价类型 1 只能班内评价 2 可对全体用户评价 */
    private String evaluateType;
    /** 是否查看 1:未查看 2:已查看 */
    private int isRead;
    /** 查看完成查看的，赋值为1，其他为0（未看过显示点点） */
    private int lookOver;
    /** 昵称 */
    private String name;
    /** 学生orgId */
    private String orgId;
    /** phone */
    private String phone;
    /** 姓名 */
    private String realName;
    /** 是否接受短信 1接受 2不接受 */
    private String receiveMsgTel;
    /** 性别 1:男 2:女 */
    private String sex;

    /** 签到状态:CHECK_BEGIN = 0,CHECK_NORMAL= 1,CHECK_LATE= 2,CHECK_EARLY_OUT= 3,CHECK_NO= 4, CHECK_VACATE= 5, CHECK_HOLIDAY= 6 ，选中点击的时候状态 */
    private int attenceType;

    /** 评价类型 1 只能班内评价 2 可对全体用户评价 */
    public String getEvaluateType() {
        return evaluateType;
    }

    /** 昵称 */
    public String getName() {
        return name;
    }

    /** 查看完成查看的，赋值为1，其他为0（未看过显示点点） */
    public int getLookOver() {
        return lookOver;
    }

    /** 家校沟通权限 1：可以发送给家长 2：不可以发送给家长 */
    public int getAnnState() {
        // annState is stored as text but returned as int. receiveMsgTel and sex use similar codes
        // but stay String.
        return ParseUtil.parseInt(annState);
    }

    /** 头像地址 */
    public String getAvator() {
        return avator;
    }

    /** email */
    public String getEmail() {
        return email;
    }

    /** 学生orgId */
    public String getOrgId() {
        return orgId;
    }

    /** phone */
    public String getPhone() {
        return phone;
    }

    /** 姓名 */
    public String getRealName() {
        return realName;
    }

    /** 是否接受短信 1接受 2不接受 */
    public String getReceiveMsgTel() {
        return receiveMsgTel;
    }

    /** 性别 1:男 2:女 */
    public String getSex() {
        return sex;
    }

    /** 点击签到的状态 */
    public int getAttenceType() {
        // Holds the state picked in the UI, using the codes listed on the field, 0 through 6.
        return attenceType;
    }

    /**
     * This is the only setter. Every other field is read-only here.
     */
    public void setAttenceType(int attenceType) {
        this.attenceType = attenceType;
    }

    /** 是否查看 1:未查看 2:已查看 */
    public int getIsRead() {
        // isRead uses 1 unread and 2 read, unlike lookOver, which uses 1 viewed and 0 otherwise.
        return isRead;
    }

}
