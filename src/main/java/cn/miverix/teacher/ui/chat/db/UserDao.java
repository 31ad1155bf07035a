/*
 * Holds table and column name constants for robot, preference and user storage. It also passes the
 * two disabled-list reads on to the shared DemoDBManager singleton.
 */
package cn.miverix.teacher.ui.chat.db;

import android.content.Context;

import java.util.List;

/**
 * user dao
 */
public class UserDao {
    public static final String ROBOT_TABLE_NAME = "robots";
    public static final String ROBOT_COLUMN_NAME_ID = "username";
    public static final String ROBOT_COLUMN_NAME_NICK = "nick";
    public static final String ROBOT_COLUMN_NAME_AVATAR = "avatar";

    public static final String PREF_TABLE_NAME = "pref";
    public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
    public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";

    /**
     * The context argument is ignored, so instances hold no state and every read goes through the
     * singleton.
     */
    public UserDao(Context context) {
    }

    public static final String TABLE_NAME = "uers";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_ID = "username";


    /**
     * return a list of disabled group ids
     */
    public List<String> getDisabledGroups() {
        return DemoDBManager.getInstance().getDisabledGroups();
    }

    /**
     * return a list of disabled id
     */
    public List<String> getDisabledIds() {
        return DemoDBManager.getInstance().getDisabledIds();
    }

}
