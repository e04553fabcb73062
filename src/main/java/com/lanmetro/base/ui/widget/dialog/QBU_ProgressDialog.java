/*
 * Shows a progress dialog as a system alert window that can be moved into a status bar
 * notification and back. Callers store settings with setDialogParam and then call show, which
 * posts showDialog to the main thread. Later progress, message, completed and failed updates are
 * also posted to the main thread; they go to the dialog while mIsDialogShowing is true and to the
 * notification builder otherwise. Cancelling the dialog or pressing the positive button builds a
 * notification whose tap broadcasts NOTIFI_ACTION with the notification id, and the receiver
 * registered in the constructor matches that id and shows the dialog again. setDialogTerminated
 * unregisters the receiver, dismisses the dialog and cancels the notification, and every notify
 * call is skipped after it.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lanmetro.base.ui.R;
import com.lanmetro.debugtools.DebugLog;

public class QBU_ProgressDialog {

	public static final String  NOTIFI_ACTION = "com.android.qnap.Qsync.NotificationReceiver";
	public static final String  INTENT_EXTRA_NOTIFI_ID = "com.android.qnap.Qsync.intent_extra_notifi_id";
	public static final int     NOTIFI_ICON_COMPLETED = android.R.drawable.ic_input_get;

	private Context				mContext = null;
	private AlertDialog			mDialog = null;
	/**
	 * Chooses where updates go: showDialog and resumeDialog set it to true, while the cancel and
	 * dismiss listeners clear it.
	 */
	private boolean				mIsDialogShowing = false;
	private String				mTitle = "";
	private CharSequence		mMessage = "";
	private boolean				mIsShowProgress = true;
	private boolean				mIsProgressIndeterminate = true; //True means show Indeterminate Style.
	private boolean				mCanceledOnTouchOutside = false;
	/**
	 * Once set, every notify path is skipped, so runnables still queued when termination happens
	 * cannot bring the notification back.
	 */
	private boolean				mIsDialogTerminated = false;
	/**
	 * Last progress on a 0-100 scale, matching the notification bar maximum of 100; indeterminate
	 * mode forces it to 100.
	 */
	private int					mProgressValue = 0;
	/**
	 * Serves as the notify id, as the PendingIntent request code and as the broadcast extra; each
	 * instance's receiver compares against it, so instances need distinct ids to resume only their
	 * own dialog.
	 */
	private int				mNotificationId = 10001;
	private NotificationManager mNotificationManager = null;
	private android.support.v4.app.NotificationCompat.Builder mNotificationBuilder = null;

	private int					mPositiveButtonResId;
	private View.OnClickListener	mPositiveButtonOnClickListener;

	private int					mNegativeButtonResId;
	private View.OnClickListener	mNegativeButtonOnClickListener;

	private int					mNeutralButtonResId;
	private View.OnClickListener	mNeutralButtonButtonOnClickListener;

	private int					mNotificationIconResId;

	/**
	 * Registers the receiver here, so every instance needs a later setDialogTerminated to
	 * unregister it.
	 */
	public QBU_ProgressDialog(@NonNull Context context) {
		mContext = context;
		builder = new AlertDialog.Builder(context);
		//receiver dialog to notification
		IntentFilter intentFilter = new IntentFilter(NOTIFI_ACTION);
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Only stores values, which take effect on the next showDialog; a button resource id of 0 or
	 * less hides that button.
	 */
	public void setDialogParam(String title, String message,
				boolean isShowProgress, boolean isProgressIndeterminate,
				boolean canceledOnTouchOutside, int notificationId, int notificationIconResId,
				int posButtonResId, View.OnClickListener posButtonOnClickListener,
				int negButtonResId, View.OnClickListener negButtonOnClickListener,
				int neutralButtonResId, View.OnClickListener neutralButtonOnClickListener) {
		this.mTitle					= title;
		this.mMessage				= message;
		this.mIsShowProgress		= isShowProgress;
		this.mIsProgressIndeterminate = isProgressIndeterminate;
		this.mCanceledOnTouchOutside= canceledOnTouchOutside;
		this.mNotificationId		= notificationId;
		this.mNotificationIconResId = notificationIconResId;
		this.mPositiveButtonResId	= posButtonResId;
		this.mPositiveButtonOnClickListener = posButtonOnClickListener;
		this.mNegativeButtonResId	= negButtonResId;
		this.mNegativeButtonOnClickListener = negButtonOnClickListener;
		this.mNeutralButtonResId	= neutralButtonResId;
		this.mNeutralButtonButtonOnClickListener = neutralButtonOnClickListener;
	}

	@UiThread
	public void showDialog() {
		// Set before the dialog is built because setDialogProgress below posts its update and
		// reads this flag when it runs, after show.
		mIsDialogShowing = true;

		View v = View.inflate(mContext, R.layout.qbu_progress_dialog, null);

		final ViewGroup buttonPositiveLayout = (ViewGroup) v.findViewById(R.id.button_positive_layout);
		final ViewGroup buttonNegativeLayout = (ViewGroup) v.findViewById(R.id.button_negative_layout);
		final ViewGroup buttonNeutralLayout  = (ViewGroup) v.findViewById(R.id.button_neutral_layout);

		final Button buttonPositive = (Button) v.findViewById(R.id.button_positive);
		final Button buttonNegative = (Button) v.findViewById(R.id.button_negative);
		final Button buttonNeutral  = (Button) v.findViewById(R.id.button_neutral);

		// The positive button sends the task to the background: it dismisses, runs the caller's
		// listener and then posts the notification. The negative and neutral buttons only dismiss.
		if (mPositiveButtonResId > 0) {
			buttonPositive.setText(mPositiveButtonResId);
			buttonPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					if (mPositiveButtonOnClickListener != null) {
						mPositiveButtonOnClickListener.onClick(view);
					}
					showNotification();
				}
			});
			buttonPositiveLayout.setVisibility(View.VISIBLE);
		} else {
			buttonPositiveLayout.setVisibility(View.GONE);
		}

		if (mNegativeButtonResId > 0) {
			buttonNegative.setText(mNegativeButtonResId);
			buttonNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					if (mNegativeButtonOnClickListener != null) {
						mNegativeButtonOnClickListener.onClick(view);
					}
				}
			});
			buttonNegativeLayout.setVisibility(View.VISIBLE);
		} else {
			buttonNegativeLayout.setVisibility(View.GONE);
		}

		if (mNeutralButtonResId > 0) {
			buttonNeutral.setText(mNeutralButtonResId);
			buttonNeutral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					if (mNeutralButtonButtonOnClickListener != null) {
						mNeutralButtonButtonOnClickListener.onClick(view);
					}
				}
			});
			buttonNeutralLayout.setVisibility(View.VISIBLE);
		} else {
			buttonNeutralLayout.setVisibility(View.GONE);
		}

		// builder is cleared by setDialogTerminated, so after termination this inflates the view
		// but shows nothing.
		if (builder != null) {
			builder.setTitle(mTitle);
			builder.setMessage(mMessage);
			mDialog = builder.create();
			mDialog.setView(v);
			mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			setDialogProgress(mProgressValue);
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// Cancelling by back key or by an allowed outside touch moves the task to the
			// notification; a plain dismiss only clears the flag, so no notification follows it.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mIsDialogShowing = false;
					showNotification();
				}
			});
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDialogShowing = false;
				}
			});

			mDialog.show();
		}
	}

	/**
	 * Can be called from any thread because the dialog work is posted to the main looper.
	 */
	public void show() {
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
			@UiThread
			public void run() {
				showDialog();
			}
		});
	}

	/**
	 * Does nothing until showDialog has created mDialog, and in that case the value is not stored
	 * either.
	 */
	public final void setDialogProgress(final int value) {
		if (mDialog != null) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@UiThread
				public void run() {
					mProgressValue = value;
					if (mIsDialogShowing) {
						ProgressBar progressBar = null;
						if (mDialog != null) {
							progressBar = (ProgressBar) mDialog.findViewById(R.id.qbu_dialog_progressBar);
						}

						if (progressBar != null) {
							// Indeterminate mode stores 100 so that showNotification takes its 100
							// branch and draws an indeterminate bar.
							if (mIsProgressIndeterminate) {
								mProgressValue = 100;
								progressBar.setIndeterminate(true);
								progressBar.setProgress(100);
							} else {
								progressBar.setIndeterminate(false);
								progressBar.setProgress(value);
							}
							progressBar.setVisibility((mIsShowProgress) ? View.VISIBLE : View.GONE);
						}
					} else {
						if (mNotificationBuilder != null) {
							if (mIsShowProgress) {
								mNotificationBuilder.setProgress(100, value, mIsProgressIndeterminate);
							} else {
								// Progress of (0, 0) removes the bar from the notification when
								// progress is hidden.
								mNotificationBuilder.setProgress(0, 0, mIsProgressIndeterminate);
							}
							if (!mIsDialogTerminated) {
								mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Unlike the other updaters, this has no mDialog check, so a message set before show is stored
	 * and used when the dialog is built.
	 */
	public final void setDialogMessage(final CharSequence message) {
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
			@UiThread
			public void run() {
				mMessage = message;
				if (mIsDialogShowing) {
					if (mDialog != null) {
						mDialog.setMessage(message);
					}
				} else {
					if (mNotificationBuilder != null) {
						mNotificationBuilder.setContentText(message);
						if (!mIsDialogTerminated) {
							mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
						}
					}
				}
			}
		});
	}

	/**
	 * Marks the task done: progress becomes 100 and the notification icon switches to
	 * NOTIFI_ICON_COMPLETED. An indeterminate bar is hidden, and the notification bar is removed
	 * with (0, 0, false).
	 */
	public final void setDialogProgressCompleted(final String title, final String message, final boolean isShowProgress) {
		if (mDialog != null) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@UiThread
				public void run() {
					mTitle = title;
					mMessage = message;
					mProgressValue = 100;
					mIsShowProgress = isShowProgress;
					mNotificationIconResId = NOTIFI_ICON_COMPLETED;

					if (mIsDialogShowing) {
						mDialog.setTitle(title);
						mDialog.setMessage(message);
						ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.qbu_dialog_progressBar);
						if (progressBar != null) {
							if (mIsProgressIndeterminate) {
								progressBar.setVisibility(View.GONE);
							} else {
								progressBar.setProgress(mProgressValue);
								progressBar.setVisibility((isShowProgress) ? View.VISIBLE : View.GONE);
							}
						}
					} else {
						if (mNotificationBuilder != null) {
							mNotificationBuilder.setContentTitle(title);
							mNotificationBuilder.setContentText(message);
							mNotificationBuilder.setSmallIcon(mNotificationIconResId);
							mNotificationBuilder.setProgress(0, 0, false);
							if (!mIsDialogTerminated) {
								mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Leaves mProgressValue unchanged, so a determinate bar stays where it stopped, e.g. at 42,
	 * and the notification keeps its current icon.
	 */
	public final void setDialogProgressFailed(final String title, final String message, final boolean isShowProgress) {
		if (mDialog != null) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@UiThread
				public void run() {
					mTitle = title;
					mMessage = message;
					mIsShowProgress = isShowProgress;

					if (mIsDialogShowing) {
						mDialog.setTitle(title);
						mDialog.setMessage(message);
						ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.qbu_dialog_progressBar);
						if (progressBar != null) {
							if (mIsProgressIndeterminate) {
								progressBar.setVisibility(View.GONE);
							} else {
								progressBar.setProgress(mProgressValue);
								progressBar.setVisibility((isShowProgress) ? View.VISIBLE : View.GONE);
							}
						}
					} else {
						if (mNotificationBuilder != null) {
							mNotificationBuilder.setContentTitle(title);
							mNotificationBuilder.setContentText(message);
							mNotificationBuilder.setSmallIcon(mNotificationIconResId);
							// When progress is indeterminate or hidden, the bar is removed;
							// otherwise the last value is shown out of 100.
							if (mIsProgressIndeterminate || !isShowProgress) {
								mNotificationBuilder.setProgress(0, 0, false);
							} else {
								mNotificationBuilder.setProgress(100, mProgressValue, false);
							}
							if (!mIsDialogTerminated) {
								mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The flag is set first so that posted runnables still in the queue skip notify. The catch
	 * covers a second call, when the receiver is no longer registered.
	 */
	public final void setDialogTerminated() {
		mIsDialogTerminated = true;
		try {
			mContext.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (builder != null) {
			builder = null;
		}

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mNotificationId);
			mNotificationManager   = null;
			mNotificationBuilder   = null;
		}
	}

	/**
	 * Rebuilds the builder on each call from the stored title, message, icon and progress. With
	 * progress shown, a value of 100 gives no bar when determinate and an indeterminate bar
	 * otherwise, while a value such as 40 gives 40 of 100; with progress hidden there is no bar.
	 */
	private void showNotification() {
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationBuilder = new android.support.v4.app.NotificationCompat.Builder(mContext);
			mNotificationBuilder.setContentTitle(mTitle).setContentText(mMessage);
			mNotificationBuilder.setSmallIcon(mNotificationIconResId);
			if (mIsShowProgress) {
				if (mProgressValue == 100) {
					if (!mIsProgressIndeterminate) {
						mNotificationBuilder.setProgress(0, 0, false);
					} else {
						mNotificationBuilder.setProgress(100, mProgressValue, true);
					}
				} else {
					mNotificationBuilder.setProgress(100, mProgressValue, false);
				}
			}
			Intent notificationIntent = new Intent(NOTIFI_ACTION);
			notificationIntent.putExtra(INTENT_EXTRA_NOTIFI_ID, mNotificationId);
			// FLAG_UPDATE_CURRENT with the id as request code makes repeated calls update the
			// extras of the same pending intent.
			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, mNotificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationBuilder.setContentIntent(contentIntent);

			if (!mIsDialogTerminated) {
				mNotificationManager.notify(mNotificationId, mNotificationBuilder.build());
			}
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int notificationId = -1;
			if (intent != null) {
				// A missing extra or a null intent leaves -1, which a real id is assumed not to
				// match.
				notificationId = intent.getIntExtra(INTENT_EXTRA_NOTIFI_ID, -1);
			}
			if (notificationId == mNotificationId) {
				DebugLog.log("BroadcastReceiver, intent");
				if (mDialog != null) {
					resumeDialog();
				}
			}
		}
	};

	private AlertDialog.Builder builder;

	/**
	 * Cancels the notification and sets the showing flag before setDialogProgress, so the posted
	 * progress update goes to the dialog's bar and not back to a notification; the same dialog
	 * object is shown again.
	 */
	private void resumeDialog() {
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
			@UiThread
			public void run() {
				if (mNotificationManager != null) {
					mNotificationManager.cancel(mNotificationId);
				}

				mIsDialogShowing = true;
				if (mDialog != null) {
					mDialog.setTitle(mTitle);
					mDialog.setMessage(mMessage);
					setDialogProgress(mProgressValue);

					mDialog.show();
				}
			}
		});
	}
}
