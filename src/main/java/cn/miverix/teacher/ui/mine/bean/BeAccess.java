package cn.miverix.teacher.ui.mine.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 老师的权限, all false until the login reply sets them
 */
public class BeAccess extends BeanObj {
    public boolean isClass;// 我的班级
    public boolean isJob;// 作业
    public boolean isEvaluation;// 测评
    public boolean isMyFile;// 资料
    public boolean isMicroClass;// 微课
    public boolean isStuEval;// 评价学生
    public boolean isAttend;// 点名
    public boolean isStuVerify;// 审核学生
    public boolean isAlbum;// 相册
}
