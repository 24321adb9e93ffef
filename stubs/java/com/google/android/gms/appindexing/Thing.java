// Stand-in for Play services' app indexing (not served by any reachable registry): a page
// description that is built and not used.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    /**
     * Keeps no name or URL, unlike Play services.
     */
    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
