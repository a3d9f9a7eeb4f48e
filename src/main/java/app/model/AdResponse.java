/*
 * Models an ad response envelope whose payload wraps one ad detail holding a heading, flags,
 * numeric settings and a list of ad items. The annotated public fields are filled from response
 * data. A detail can absorb another detail's set values through merge. Each item checks its expiry
 * against the server clock.
 */
package app.model;

import android.text.TextUtils;

import app.annotation.ValueAnnotation;
import app.core.HeartbeatTimer;
import app.protocol.Envelope;
import app.util.StringDecoder;

import java.util.List;

public class AdResponse extends Envelope<AdResponse.AdWrapper> {
    public class AdWrapper {
        @ValueAnnotation("")
        public AdDetail detail;
    }

    public class AdDetail {
        @ValueAnnotation("")
        public String heading;
        @ValueAnnotation("")
        public List<AdItem> items;
        @ValueAnnotation("")
        public int priority = Integer.MIN_VALUE;
        @ValueAnnotation("")
        public float weight = 0; //权重
        @ValueAnnotation("")
        public boolean enabled;
        /**
         * A negative ratio counts as unset; merge copies only values of zero or more.
         */
        @ValueAnnotation("")
        public float ratio = -1;


        // Takes over every value of the other detail that differs from its unset default
        public void merge(AdDetail other) {
            if (other.heading != null) {
                heading = other.heading;
            }
            if (other.items != null) {
                items = other.items;
            }
            if (other.priority != Integer.MIN_VALUE) {
                priority = other.priority;
            }
            // A weight of exactly zero is treated as unset, so merging can never reset this weight
            // back to zero.
            if (other.weight != 0) {
                weight = other.weight;
            }
            // A false value in other is never copied, so merging can switch enabled on but never
            // off.
            if (other.enabled) {
                enabled = other.enabled;
            }
            if (other.ratio >= 0) {
                ratio = other.ratio;
            }
        }

    }

    public class AdItem {
        @ValueAnnotation("")
        public String label;
        @ValueAnnotation("")
        public int count;
        @ValueAnnotation("")
        public String name;
        @ValueAnnotation("")
        public String id;
        @ValueAnnotation("")
        public int ttl;

        public boolean isValid() {
            // A ttl of zero means the item never expires.
            if (ttl == 0) {
                return true;
            }
            // ttl is multiplied by 1000L as a long, so large values cannot overflow int; for
            // example ttl 1700000000 gives 1700000000000, and the item stays valid while that
            // exceeds the server time.
            return ttl * 1000L > HeartbeatTimer.getInstance().getServerTime();
        }

        public boolean isPromoted() {
            // Checks whether id starts with a prefix produced by StringDecoder; id must be
            // non-null here, unlike in equals and hashCode.
            return id.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AdItem adItem = (AdItem) o;

            // Items are equal by id alone, and TextUtils.equals treats two null ids as equal,
            // which matches hashCode returning 0 for a null id.
            return TextUtils.equals(adItem.id, id);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}
