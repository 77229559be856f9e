// Stand-in for Firebase App Indexing's user action (an indexing service, not rebuilt).
package com.google.firebase.appindexing;

public interface Action {

    String getUrl();
}
