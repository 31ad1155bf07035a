/*
 * Holds the string keys that screens use to put and read intent and bundle extras, so the screen
 * sending a value and the screen reading it agree on one name.
 */
package cn.miverix.teacher.controller;

/**
 * 常量
 */
public class Constant {
    /**
     * Intent and bundle keys shared by the screens.
     */
    public static final String bundle_id = "bundle_id";
    public static final String bundle_obj = "bundle_obj";
    public static final String bundle_title = "bundle_title";
    public static final String bundle_type = "bundle_type";
    public static final String bundle_media = "bundle_media";
    public static final String bundle_img = "bundle_img";
    public static final String bundle_document = "bundle_document";
}
