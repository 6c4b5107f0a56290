/*
 * Extends the base view contract with OK and Later click actions.
 */
package com.beltatec.batterylevelwatchface.ui;

public interface GrantWeatherPermissionsView extends BaseView {

    void clickOk();

    void clickLater();
}
