// Stand-in for the TapTap share SDK (com.taptap.sdk.share), which no registry serves: it gathers
// what the game shares and hands it to the tree's TapTapShare, which sends it to the TapTap app.
package com.taptap.sdk.share;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds a TapTap share. Title, contents, hashtag ids and group label id go to TapTap as one JSON
 * string (EXTRA_TEXT), the images as a list of URIs (EXTRA_STREAM).
 */
public class TapTapShareBuilder {

    private String title;
    private String contents;
    private String hashtagIds;
    private String groupLabelId;
    private ArrayList<Uri> imageUris;
    // The page TapTapShare opens when TapTap cannot take the share; unset, the service manager's.
    private String failUrl;

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        this.imageUris = footerImageUrls;
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        this.hashtagIds = hashtagIds;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShare build() {
        return new TapTapShare(this);
    }

    public String getFailUrl() {
        return failUrl;
    }

    public void setFailUrl(String failUrl) {
        this.failUrl = failUrl;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    /** The share's text fields as JSON, e.g. {"title":"t","contents":"c","hashtag_ids":"1"}; unset fields are left out. */
    public String getTapParamsString() {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("title", title);
            params.putOpt("contents", contents);
            params.putOpt("hashtag_ids", hashtagIds);
            params.putOpt("group_label_id", groupLabelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
