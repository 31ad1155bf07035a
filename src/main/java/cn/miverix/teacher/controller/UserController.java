package cn.miverix.teacher.controller;

import android.content.Context;

import java.io.File;

import cn.miverix.teacher.ui.login.bean.BeNum;
import cn.miverix.teacher.ui.login.bean.BeUser;
import cn.miverix.teacher.ui.mine.bean.BeAccess;

/**
 * 登录的老师: the user, the permissions and the counts from the login reply
 */
public class UserController {

    private static UserController instance;

    private BeUser user;
    private BeAccess access;
    private BeNum num;

    private UserController() {
    }

    public static synchronized UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    /**
     * The logged-in teacher's id, null before the login.
     */
    public String getUserId() {
        return user == null ? null : user.getObjectId();
    }

    public BeUser getUser() {
        return user;
    }

    public void setUser(BeUser user) {
        this.user = user;
    }

    public BeAccess getAccess() {
        return access;
    }

    public void setAccess(BeAccess access) {
        this.access = access;
    }

    public BeNum getNum() {
        return num;
    }

    public void setNum(BeNum num) {
        this.num = num;
    }

    /**
     * Path of the cached scan of local files for attachments, one file per teacher.
     */
    public String getTeachingLocalList(Context context) {
        return new File(context.getFilesDir(), "teaching_local_" + getUserId() + ".json").getAbsolutePath();
    }
}
