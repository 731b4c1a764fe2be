/*
 * Shows the user service agreement as a web page inside the container through AgentWeb, under a
 * fixed title. loadProtocolPage builds the AgentWeb instance with a WebLayout whose empty layout
 * shows an error view when loading fails. Tapping that error view destroys the current web
 * instance, clears the container and calls loadProtocolPage again. Key events go to AgentWeb
 * first, and pause, resume and destroy are forwarded to its web lifecycle.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.WebLayout;

public class UserProtecolActivity extends BaseActivity implements View.OnClickListener
{

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout container;
    /**
     * Replaced on every reload; the key and lifecycle methods act on whichever instance is
     * current.
     */
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded()
    {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        // Fixed title, since no WebChromeClient is set here to copy the page's title.
        titleView.setText("用户服务协议");
        loadProtocolPage();
    }


    /***
     * 加载用户服务协议
     */
    private void loadProtocolPage()
    {
        // Final so the error callback below can reach its empty layout.
        final WebLayout webLayout = new WebLayout(this);
        // The -1, -1 layout params are MATCH_PARENT for width and height, so the web view fills
        // the container.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .setWebViewClient(new CustomWebViewClient()
                {
                    @Override
                    public void onReceivedError(WebView webView, int i, String s, String s1)
                    {
                        super.onReceivedError(webView, i, s, s1);
                        // reload the page when the error view is tapped
                        webLayout.getEmptyLayout().showError(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The old instance is destroyed and the container emptied before
                                // loadProtocolPage adds a new web view, so two never sit in the
                                // container at once.
                                agentWeb.getWebLifeCycle().onDestroy();
                                container.removeAllViews();
                                loadProtocolPage();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go("http://api.company.example/webview/agreement.html");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When AgentWeb consumes the key the event stops here; otherwise the default handling
        // runs.
        if (agentWeb.handleKeyEvent(keyCode, event))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause()
    {
        // The web view is paused before the activity itself.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume()
    {
        // The web view is resumed before the activity itself.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // The web lifecycle is destroyed after super.onDestroy, using the current agentWeb
        // instance.
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.imgbtn_back)
        {
            finish();
        }
    }
}
