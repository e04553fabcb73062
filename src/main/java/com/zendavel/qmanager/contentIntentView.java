/*
 * A bare view whose only behaviour is showing a short toast when it is constructed.
 */
package com.zendavel.qmanager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class contentIntentView extends View {

	public contentIntentView(Context context) {
		super(context);
		Toast.makeText(context, "work!", Toast.LENGTH_SHORT).show();
	}
}
