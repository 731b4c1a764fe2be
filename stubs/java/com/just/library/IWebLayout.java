// Stand-in for AgentWeb: a caller-built layout that holds the WebView AgentWeb drives.
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWeb();
}
