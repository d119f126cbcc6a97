/*
 * Describes one permission card for the privacy dialog: a title, a description and an icon. The
 * icon can be a bitmap, a drawable resource id or a drawable field name. Each constructor fills
 * one icon field, and the public setters can add any other later. The dialog uses the first one
 * present, in the order bitmap, id, name. Nested subclasses preset the text and a bundled drawable
 * id for common permissions.
 */
package com.qualelio.util;

import android.graphics.Bitmap;

import com.qualelio.taomeesdk.R;

public class PrivacyUtil {
    public static class PrivacyItem
    {
        public String title;
        public String description;
        public String iconResName;
        /**
         * 0 means no id, and _setPrivacyIcon skips it in that case.
         */
        public int iconResId;
        public Bitmap iconImg;
        /**
         * The constructors are package-private, so code outside this package builds items through
         * createPrivacy or the preset subclasses. No factory takes a resource name.
         */
        PrivacyItem(String title, String description, String iconResName){
            setTitle(title);
            setDescription(description);
            setIcon(iconResName);
        }
        PrivacyItem(String title, String description, int iconResId){
            setTitle(title);
            setDescription(description);
            setIconResId(iconResId);
        }
        PrivacyItem(String title, String description, Bitmap iconImg){
            setTitle(title);
            setDescription(description);
            setIconImg(iconImg);
        }

        public void setTitle(String title){
            this.title = title;
        }
        public void setDescription(String description){
            this.description = description;
        }
        public void setIcon(String iconResName){
            this.iconResName = iconResName;
        }
        public void setIconResId(int iconResId){
            this.iconResId = iconResId;
        }
        public void setIconImg(Bitmap iconImg){
            this.iconImg = iconImg;
        }
    }

    public static PrivacyItem createPrivacy(String title, String description, int iconResId)
    {
        return new PrivacyItem(title, description, iconResId);
    }

    public static PrivacyItem createPrivacy(String title, String description, Bitmap iconImg)
    {
        return new PrivacyItem(title, description, iconImg);
    }

    /**
     * Each preset calls the int constructor, so only iconResId is set and the text is fixed.
     */
    public static class StoragePrivacy extends PrivacyItem
    {
        public StoragePrivacy() {
            super("存储权限", "实现App资源和更新文件的保存与使用", R.drawable.storage);
        }
    }

    public static class CameraPrivacy extends PrivacyItem
    {
        public CameraPrivacy() {
            super("相机权限", "调用手机摄像头，进行拍照、摄像等功能", R.drawable.camera);
        }
    }

    public static class GalleryPrivacy extends PrivacyItem
    {
        public GalleryPrivacy() {
            super("相册权限", "读取手机中相册的照片等", R.drawable.gallery);
        }
    }

    public static class LocationPrivacy extends PrivacyItem
    {
        public LocationPrivacy() {
            super("位置权限", "读取当前手机所处的地理位置信息", R.drawable.location);
        }
    }

    public static class DevicePrivacy extends PrivacyItem
    {
        public DevicePrivacy() {
            super("设备信息", "读取唯一设备识别符，保障账号使用安全", R.drawable.device);
        }
    }

    public static class AudioPrivacy extends PrivacyItem
    {
        public AudioPrivacy() {
            super("麦克风权限", "使用手机麦克风录音权限", R.drawable.audio);
        }
    }
}
