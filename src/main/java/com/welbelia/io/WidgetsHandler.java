/*
 * Lets the web layer refresh every to-do widget. load builds one UpdateWidget from the plugin
 * context, and updateTodoWidget calls it and then resolves with no data.
 */
package com.welbelia.io;

import com.welbelia.io.widgets.utils.UpdateWidget;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "WidgetsHandler")
public class WidgetsHandler extends Plugin {
    private UpdateWidget updateWidget;

    @Override
    public void load() {
        updateWidget = new UpdateWidget(this.getContext());
    }

    @PluginMethod
    public void updateTodoWidget(final PluginCall call) {
        updateWidget.updateAllTodoWidget();
        call.resolve();
    }

}
