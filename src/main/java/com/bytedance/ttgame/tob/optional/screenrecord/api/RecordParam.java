/*
 * Holds, in final fields, the recording quality and capture type that setRecordParams takes, and
 * is built through the nested Builder. On an instance, builder() reopens a Builder preloaded with
 * both values so that a modified copy can be made. defaultParams is a shared preset whose capture
 * type differs from the Builder's own default.
 */
package com.bytedance.ttgame.tob.optional.screenrecord.api;

import com.bytedance.ttgame.tob.optional.screenrecord.api.model.RecordCaptureType;
import com.bytedance.ttgame.tob.optional.screenrecord.api.model.RecordQuality;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RecordParam {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final RecordQuality quality;

    public final RecordCaptureType recordCaptureType;

    public RecordParam(RecordQuality quality, RecordCaptureType recordCaptureType) {
        this.quality = quality;
        this.recordCaptureType = recordCaptureType;
    }

    /**
     * Returns a fresh Builder on each call, so edits never touch this instance. For example,
     * params.builder().setRecordQuality(q).build() gives a new RecordParam that keeps this capture
     * type.
     */
    public Builder builder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d3daf030a8dbef9387d6a3b293464f0f");
        if (proxy != null) {
            return (Builder) proxy.result;
        }
        return Builder.builder()
                .setRecordCaptureType(recordCaptureType)
                .setRecordQuality(quality);
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "19b57f0a8afdb6c609d7466589191762");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return "RecordParam{" +
                "quality=" + quality +
                ", recordType=" + recordCaptureType +
                '}';
    }

    /**
     * Preset of AndroidScreenCapture at MEDIUM quality. The capture type is set explicitly because
     * an untouched Builder would yield GameEngineCapture.
     */
    public static RecordParam defaultParams = Builder.builder()
            .setRecordCaptureType(RecordCaptureType.AndroidScreenCapture)
            .setRecordQuality(RecordQuality.MEDIUM)
            .build();

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * These are the values used when a setter is never called: MEDIUM quality and
         * GameEngineCapture.
         */
        private RecordQuality quality = RecordQuality.MEDIUM;

        private RecordCaptureType recordCaptureType = RecordCaptureType.GameEngineCapture;

        public static Builder builder() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                    "b305bb1293f140a832f910e4e962d3c9");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            return new Builder();
        }

        /**
         * Stores the value as given, with no null check, and returns this for chaining.
         */
        public Builder setRecordQuality(RecordQuality quality) {
            this.quality = quality;
            return this;
        }

        public Builder setRecordCaptureType(RecordCaptureType recordCaptureType) {
            this.recordCaptureType = recordCaptureType;
            return this;
        }

        /**
         * Each call builds a new RecordParam from the current fields, so one Builder can produce
         * several independent instances.
         */
        public RecordParam build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "0a3644b6023950063e5e214c3fb782db");
            if (proxy != null) {
                return (RecordParam) proxy.result;
            }
            return new RecordParam(quality, recordCaptureType);
        }
    }
}
