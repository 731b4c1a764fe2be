/*
 * A single-method contract, so a holder can reload a page without knowing its type.
 */
package com.zenbetra.benben.callback;

/**
 * 可刷新的页面
 */
public interface Refreshable {

    void refresh();
}
