/*
 * Declares an activity that adds nothing beyond the platform Activity.
 */
package com.zendavel.qmanagerhd.activity.ServerLogin;

import android.app.Activity;

public class ServerLogin extends Activity
{
}
