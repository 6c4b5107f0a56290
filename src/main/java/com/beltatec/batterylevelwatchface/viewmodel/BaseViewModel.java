/*
 * Common base for the app's view models, each bound to a BaseView subtype.
 */
package com.beltatec.batterylevelwatchface.viewmodel;

import com.beltatec.batterylevelwatchface.ui.BaseView;

import eu.inloop.viewmodel.AbstractViewModel;

public abstract class BaseViewModel<V extends BaseView> extends AbstractViewModel<V> {
}
