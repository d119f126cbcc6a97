/*
 * Carries everything one share request needs: the channel, content type, text fields, a bitmap or
 * image URL, lists of video, image and mixed media paths, hash tags, mini app data, pass-through
 * game parameters and an event callback. The constructor is private, so instances come from
 * Builder, whose setters fill one model object and return the builder for chaining. The model's
 * own getters and setters then read or change those fields directly. Every Builder setter and
 * toString first hands its arguments to Robust PatchProxy and returns the proxied result when one
 * is supplied; the plain getters and setters skip that step.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import android.graphics.Bitmap;

import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class TTShareModel {

    /**
     * Static Robust redirect read by PatchProxy.proxy in toString; Builder keeps its own separate
     * field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 分享渠道，参考 TTShareItemType
    private TTShareItemType mShareType;
    // 分享内容类型
    private TTShareContentType mShareContentType;
    // 分享图片地址
    private String mImageUrl;
    // 标题
    private String mTitle;
    // 点击之后跳转的地址链接
    private String mLinkUrl;
    // 内容
    private String mContent;
    // 分享的 bitmap
    private Bitmap mImage;
    // 需要分享的视频地址
    private ArrayList<String> mVideoList;
    //需要分享的图像地址
    private ArrayList<String> mImageList;
    /**
     * 图文混排集合，type 为 {@link TTShareContentType#IMAGE_VIDEO} 的时候使用
     */
    private ArrayList<String> mImageVideoList;
    /**
     * 需要添加的话题标签
     */
    private ArrayList<String> mHashTagList;
    /**
     * 小程序分享需要的state
     */
    private String mState;
    // 小程序分享需要的信息
    private TTDYMicroAppInfo mMicroAppInfo;

    /**
     * 小程序链接时是否分享到发布器
     */
    private Boolean shareToPublish = false;

    /**
     * 透传给小程序服务的参数
     */
    private JSONObject gameExtra;

    /**
     * Stored and returned as given; nothing in this class calls it.
     */
    private TTShareEventCallback mEventCallBack;


    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    /**
     * Text lives in mContent, so setText and Builder.setText write the field that toString prints
     * as mContent.
     */
    public String getText() {
        return mContent;
    }

    public void setText(String text) {
        mContent = text;
    }

    public TTShareItemType getShareType() {
        return mShareType;
    }

    public void setShareType(TTShareItemType shareType) {
        mShareType = shareType;
    }

    /**
     * getImageUrl and getThumbnailUrl read the same mImageUrl field.
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    public String getThumbnailUrl() {
        return mImageUrl;
    }

    /**
     * Writes mImageUrl just as setImageUrl does, so the last call wins: setImageUrl("a") then
     * setThumbnailUrl("b") leaves both getters returning "b".
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        mImageUrl = thumbnailUrl;
    }

    public TTShareEventCallback getEventCallBack() {
        return mEventCallBack;
    }

    public TTShareContentType getShareContentType() {
        return mShareContentType;
    }

    public void setShareContentType(TTShareContentType shareContentType) {
        mShareContentType = shareContentType;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in the model.
     */
    public ArrayList<String> getHashTagList() {
        return mHashTagList;
    }

    public void setHashTagList(ArrayList<String> hashTagList) {
        mHashTagList = hashTagList;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public TTDYMicroAppInfo getMicroAppInfo() {
        return mMicroAppInfo;
    }

    public void setMicroAppInfo(TTDYMicroAppInfo microAppInfo) {
        mMicroAppInfo = microAppInfo;
    }

    /**
     * Defaults to false, but both setters accept null, so a caller that unboxes the result to
     * boolean after setShareToPublish(null) gets a NullPointerException.
     */
    public Boolean getShareToPublish() {
        return shareToPublish;
    }

    public void setShareToPublish(Boolean shareToPublish) {
        this.shareToPublish = shareToPublish;
    }

    /**
     * 设置分享回调
     *
     * @param eventCallBack 分享回调
     */
    public void setEventCallBack(TTShareEventCallback eventCallBack) {
        mEventCallBack = eventCallBack;
    }

    /**
     * Returns the same JSONObject that was set, so edits made to it after setting change what the
     * model holds.
     */
    public JSONObject getGameExtra() {
        return gameExtra;
    }

    public void setGameExtra(JSONObject gameExtra) {
        this.gameExtra = gameExtra;
    }

    /**
     * Same field as setThumbnailUrl; see the example there.
     */
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public ArrayList<String> getVideoList() {
        return mVideoList;
    }

    /**
     * Stores the caller's list reference, not a copy; the same holds for every list setter here
     * and in Builder.
     */
    public void setVideoList(ArrayList<String> videoList) {
        mVideoList = videoList;
    }

    public ArrayList<String> getImageList() {
        return mImageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        mImageList = imageList;
    }

    public ArrayList<String> getImageVideoList() {
        return mImageVideoList;
    }

    public void setImageVideoList(ArrayList<String> imageVideoList) {
        this.mImageVideoList = imageVideoList;
    }

    /**
     * Private, so outside code must go through Builder, which can call it because it is nested in
     * this class.
     */
    private TTShareModel() {
    }

    /**
     * Writes straight into the private fields of one model it creates up front. No setter checks
     * its argument, so null values and any mix of fields are accepted.
     */
    public static class Builder {

        /**
         * Builder's own redirect, which each of its setters passes to PatchProxy.proxy with this
         * builder as the receiver.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Created once with the builder. build hands out this same object, so setter calls made
         * after build still change a model already returned, and two build calls give the same
         * instance.
         */
        private TTShareModel shareModel = new TTShareModel();

        /**
         * Each setter has this shape: ask PatchProxy with the argument, return its Builder result
         * if non-null, else assign the field and return this for chaining.
         */
        public Builder setImage(Bitmap image) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{image}, this, changeQuickRedirect, false,
                    "17be9f296d9a2518deed990394440b46");
            // When the proxy supplies a result, the field is left untouched and that result is
            // returned instead of this.
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mImage = image;
            return this;
        }

        public Builder setTitle(String title) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false,
                    "4b66ab59b8ac27da29e06217b6688684");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mTitle = title;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{linkUrl}, this, changeQuickRedirect, false,
                    "d14f383b2523587e719fa033bf94393b");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mLinkUrl = linkUrl;
            return this;
        }

        public Builder setText(String text) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false,
                    "8f5aea230c1791b2573d8da491a3dea2");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mContent = text;
            return this;
        }

        public Builder setShareType(TTShareItemType shareType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{shareType}, this, changeQuickRedirect, false,
                    "2c988eb27ef16dd029ae15a1551315fa");
            if (result != null) {
                return (Builder) result.result;
            }
            // Takes the enum directly; TTShareItemType.getShareItemType turns a channel string
            // into this value and gives null for unknown names.
            this.shareModel.mShareType = shareType;
            return this;
        }

        public Builder setShareContentType(TTShareContentType shareContentType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{shareContentType}, this, changeQuickRedirect, false,
                    "692ca0ceaa70655f15cdfdaff558e52f");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mShareContentType = shareContentType;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{imageUrl}, this, changeQuickRedirect, false,
                    "a22e8a26788fc106d34c387714223594");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mImageUrl = imageUrl;
            return this;
        }

        public Builder setHashTagList(ArrayList<String> hashTagList) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{hashTagList}, this, changeQuickRedirect, false,
                    "53f05b0339d7b14d7cc81742cea448be");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mHashTagList = hashTagList;
            return this;
        }

        public Builder setVideoList(ArrayList<String> videoList) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{videoList}, this, changeQuickRedirect, false,
                    "5929f251b4ae61cb7eaf233bd25eda9c");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mVideoList = videoList;
            return this;
        }

        public Builder setImageList(ArrayList<String> imageList) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{imageList}, this, changeQuickRedirect, false,
                    "a4b15a63d9983ce2bf5c7aff85c9fb4b");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mImageList = imageList;
            return this;
        }

        public Builder setImageVideoList(ArrayList<String> imageVideoList) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{imageVideoList}, this, changeQuickRedirect, false,
                    "4254021e44318150a1fbee65db808a1d");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mImageVideoList = imageVideoList;
            return this;
        }

        public Builder setState(String state) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false,
                    "67292b86545650e8aa0460c104204d05");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mState = state;
            return this;
        }

        public Builder setMicroAppInfo(TTDYMicroAppInfo microAppInfo) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{microAppInfo}, this, changeQuickRedirect, false,
                    "efbf02738cadd7363a0e365c7673fb1d");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mMicroAppInfo = microAppInfo;
            return this;
        }

        public Builder setGameExtra(JSONObject gameExtra) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{gameExtra}, this, changeQuickRedirect, false,
                    "83bd65dcd3420786d948c35927dd6636");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.gameExtra = gameExtra;
            return this;
        }

        /**
         * Accepts null, which replaces the false default; see getShareToPublish.
         */
        public Builder setShareToPublish(Boolean shareToPublish) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{shareToPublish}, this, changeQuickRedirect, false,
                    "378aa4a30ef6c7a7e4ec5207e05b20ce");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.shareToPublish = shareToPublish;
            return this;
        }

        /**
         * Overwrites any callback set earlier, like setEventCallBack on the model.
         */
        public Builder setEventCallBack(TTShareEventCallback eventCallBack) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{eventCallBack}, this, changeQuickRedirect, false,
                    "80c84be1a6e2179e3cae98989ea784a4");
            if (result != null) {
                return (Builder) result.result;
            }
            this.shareModel.mEventCallBack = eventCallBack;
            return this;
        }

        /**
         * Returns the builder's model with no copy, no check and no PatchProxy step, unlike the
         * setters.
         */
        public TTShareModel build() {
            return shareModel;
        }
    }

    /**
     * Lists every field in declaration order; objects print through their own toString, and null
     * fields print as null.
     */
    @Override
    public String toString() {
        // Passes new Object[0] because toString takes no arguments; a non-null proxy result is
        // returned as the string.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b501631706250d51669f62c8d5790542");
        if (result != null) {
            return (String) result.result;
        }
        return "TTShareModel{" +
                "mShareType=" + mShareType +
                ", mShareContentType=" + mShareContentType +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mLinkUrl='" + mLinkUrl + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mImage=" + mImage +
                ", mVideoList=" + mVideoList +
                ", mImageList=" + mImageList +
                ", mImageVideoList=" + mImageVideoList +
                ", mHashTagList=" + mHashTagList +
                ", mState='" + mState + '\'' +
                ", mMicroAppInfo=" + mMicroAppInfo +
                ", shareToPublish=" + shareToPublish +
                ", gameExtra=" + gameExtra +
                ", mEventCallBack=" + mEventCallBack +
                '}';
    }
}
