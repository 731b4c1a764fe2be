/*
 * Base for fragments that must expose a public loadData method.
 */
package com.zenbetra.benben.frgts;

import com.zenbetra.benben.base.BaseFragment;

public abstract class BaseLoadingFragment extends BaseFragment{
    public abstract void loadData();
}
