/*
 * Stand-in for a GCM one-off task and its builder.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    OneoffTask(String service, String tag, Bundle extras) {
        super(service, tag, extras);
    }

    public static class Builder {

        private String service;
        private String tag;
        private Bundle extras = new Bundle();

        /**
         * The window is ignored; the real build() throws when none is set.
         */
        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras == null ? new Bundle() : new Bundle(extras);
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Ignored; each schedule here starts a new run, replacing none.
         */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(service, tag, extras);
        }
    }
}
