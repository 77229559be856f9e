// Stand-in for Firebase App Indexing's indexable (an indexing service, not rebuilt): the stand-in
// index keeps it by its url; name and description are accepted and not kept.
package com.google.firebase.appindexing;

public interface Indexable {

    String getUrl();

    class Builder {
        private String url;

        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** An indexable needs a url. */
        public Indexable build() {
            if (url == null) {
                throw new IllegalArgumentException("url is required");
            }
            final String builtUrl = url;
            return () -> builtUrl;
        }
    }
}
