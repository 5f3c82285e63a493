/*
 * App widget provider whose update callback is empty, so update broadcasts leave its widgets
 * unchanged.
 */
package com.lanrarix.nrm.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class StreamWidgetReceiver extends AppWidgetProvider {


    public StreamWidgetReceiver(){
        super();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

}
