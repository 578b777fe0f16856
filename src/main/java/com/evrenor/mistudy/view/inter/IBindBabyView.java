/*
 * BindBabyImpl calls bindSuccess after a check or bind succeeds, and bindFailed after a bind
 * fails.
 */
package com.evrenor.mistudy.view.inter;

/**
 * Screen side of binding a device to a baby: told when the device has its baby, or when binding
 * failed.
 */
public interface IBindBabyView {
    void bindSuccess();

    void bindFailed();
}
