/*
 * Abstract View.OnClickListener that leaves onClick to subclasses.
 */
package com.valbevik.framework.click;

import android.view.View;

/**
 * 控件点击监听
 */
public abstract class OnViewClick implements View.OnClickListener {

    @Override
    public abstract void onClick(View v);
}
